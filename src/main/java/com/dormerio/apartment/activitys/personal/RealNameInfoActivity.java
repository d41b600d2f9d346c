/*
 * Shows the real-name details passed in by the caller. A tips panel appears only when GlobalData
 * reports that the ID card can open the door.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.data.GlobalData;

public class RealNameInfoActivity extends BaseActivity {

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // getExtras returns null when the launching intent has no extras, so callers must supply a
        // bundle or the getString calls below will fail.
        Bundle bundle = intent.getExtras();

        TextView name = (TextView)findViewById(R.id.realname_name);
        TextView id = (TextView)findViewById(R.id.realname_id);
        LinearLayout tipsLayout =(LinearLayout) findViewById(R.id.tips_layout);
        // The extras under "floorName" and "communityID" fill the name and id text views.
        name.setText(bundle.getString("floorName"));
        id.setText(bundle.getString("communityID"));
        if(GlobalData.getInstance().isIdCardCanOpenDoor()){
            tipsLayout.setVisibility(View.VISIBLE);
        }else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_real_name_info;
    }
}
