/*
 * Shows one broadband plan that arrives as JSON: onCreate parses the intent extra into mData, then
 * initView binds the seven text views and setView fills them from the first entry of mData.data.
 * Dates arrive in seconds and are turned into milliseconds before formatting. If the bean or its
 * list is null, the resulting NullPointerException is caught in initView and a failure notice is
 * shown instead of the details.
 */
package com.dormerio.apartment.activitys.network;

import android.os.Bundle;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.GetCurrentTelecomInfoBean;
import com.dormerio.apartment.utils.AppHelper;

public class NetworkDetailActivity extends BaseActivity {

    private GetCurrentTelecomInfoBean mData;

    private TextView mStatus;
    private TextView mTips;
    private TextView mStart;
    private TextView mEnd;
    private TextView mType;
    private TextView mAccount;
    private TextView mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate so mData is already set if the base class's creation path
        // builds the views.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        String jsonstr = getIntent().getStringExtra("bundle_key");
        mData = GetCurrentTelecomInfoBean.newInstance(jsonstr);
    }

    @Override
    protected void initView() {
        mStatus = (TextView) findViewById(R.id.status);
        mTips = (TextView) findViewById(R.id.tips);
        mStart = (TextView) findViewById(R.id.start);
        mEnd = (TextView) findViewById(R.id.end);
        mType = (TextView) findViewById(R.id.type);
        mAccount = (TextView) findViewById(R.id.account);
        mPassword = (TextView) findViewById(R.id.password);

        // Null data anywhere in setView lands here; any fields filled before the throw keep their
        // text.
        try{
            setView();
        }catch (NullPointerException e){
            e.printStackTrace();
            notice("获取宽带套餐失败");
        }

    }

    private void setView() {
        // Only status 1 reads as active; every other value, including 0 or an unknown code, gets
        // the in-progress label. Both branches fill and colour the tips line the same way.
        if (1 == mData.data.get(0).telecomStatus) {
            mStatus.setText("已开通");
            mStatus.setTextColor(getResources().getColor(R.color.green));
            // The 1000L literal makes the product long, so a seconds value like 1700000000 becomes
            // 1700000000000 ms without int overflow.
            mTips.setText(AppHelper.formatDate(mData.data.get(0).telecomEndTime * 1000L) + "到期");
            mTips.setTextColor(getResources().getColor(R.color.green));
        }else{
            mStatus.setText("开通中");
            mStatus.setTextColor(getResources().getColor(R.color.green));
            mTips.setText(AppHelper.formatDate(mData.data.get(0).telecomEndTime * 1000L) + "到期");
            mTips.setTextColor(getResources().getColor(R.color.green));
        }
        mStart.setText(AppHelper.formatDate(mData.data.get(0).telecomStartTime * 1000L));
        mEnd.setText(AppHelper.formatDate(mData.data.get(0).telecomEndTime * 1000L));
        mType.setText(mData.data.get(0).telecomServiceDesc);
        mAccount.setText(mData.data.get(0).telecomAccount);
        mPassword.setText(mData.data.get(0).telecomPassword);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_network_detail;
    }
}
