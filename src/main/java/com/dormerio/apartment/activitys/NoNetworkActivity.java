/*
 * Shows the no-network layout with an optional title from the activity_title extra, and finishes
 * on the back button.
 */
package com.dormerio.apartment.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

public class NoNetworkActivity extends BaseActivity {
    private String mTitleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which calls initView and so reads mTitleStr.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitleStr = intent.getStringExtra("activity_title");
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_no_network ;
    }

    @Override
    protected void initView() {
        setView();
    }

    private void setView() {
        if(CommonUtils.isValid(mTitleStr)){
            mTitleBar.setTitle(mTitleStr);
        }
        // Overrides the base onBackPressed wiring with finish(). A missing or invalid title extra
        // leaves the layout's own title.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
