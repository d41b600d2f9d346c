/*
 * Shows whether a bill payment succeeded or failed. onCreate reads the boolean "result" extra into
 * mResult before it calls initView, because initView uses mResult to choose which of the two
 * panels to show. The back-to-bill button and the title bar's back action both go through
 * onBackPressed. The home button opens Main2Activity instead.
 */
package com.dormerio.apartment.activitys.renter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.widget.TitleBar;

/**
 * RenterBillPayResult
 */
public class RenterBillPayResultActivity extends MyAutoLayoutActivity implements View.OnClickListener {

    private Context mContext;

    private Button mBtnBack;
    private Button mBtnHome;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_pay_result);

        mContext = this;
        // The launching intent must carry extras, or getExtras() returns null and this call
        // throws; a missing "result" key reads as false, which selects the fail panel.
        mResult = getIntent().getExtras().getBoolean("result");

        initView();
    }

    private LinearLayout mSuccess;
    private LinearLayout mFail;
    private boolean mResult;

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.back_bill);
        mBtnBack.setOnClickListener(this);

        mBtnHome = (Button) findViewById(R.id.back_home);
        mBtnHome.setOnClickListener(this);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
			@Override
			public void onBack() {
				RenterBillPayResultActivity.this.onBackPressed();
			}
		});

        mSuccess = (LinearLayout) findViewById(R.id.success);
        mFail = (LinearLayout) findViewById(R.id.fail);
        // Each branch sets both panels explicitly, so the screen does not depend on the visibility
        // each panel has in the layout.
        if(mResult){
            mSuccess.setVisibility(View.VISIBLE);
            mFail.setVisibility(View.GONE);
        }else{
            mFail.setVisibility(View.VISIBLE);
            mSuccess.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back_bill:// 返回账单按钮
                onBackPressed();
                break;
            case R.id.back_home:
                // No intent flags are set and finish() is not called, so this result screen stays
                // on the back stack under Main2Activity.
                startActivity(new Intent(mContext, Main2Activity.class));
                break;
        }
    }
}
