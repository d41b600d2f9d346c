/*
 * Shows a fixed blank layout with an optional title taken from the launching intent's
 * activity_title extra.
 */
package com.dormerio.apartment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

public class BlankActivity extends BaseActivity {

    private ImageView mImage;
    private TextView mTipsTv;
    private String mTitleStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base class calls initView, and so setView, from
        // inside its own onCreate.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitleStr = intent.getStringExtra("activity_title");
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_blank ;
    }

    @Override
    protected void initView() {
        mTipsTv = (TextView) findViewById(R.id.tips);
        mImage = (ImageView) findViewById(R.id.image);
        setView();
    }

    private void setView() {
        // A missing or invalid extra keeps whatever title the layout already defines.
        if(CommonUtils.isValid(mTitleStr)){
            mTitleBar.setTitle(mTitleStr);
        }
        // Replaces the base back action (onBackPressed) with a plain finish().
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
