/*
 * Shows a result page whose title, tip text and button label all come from intent extras. Tapping
 * the button opens the activity named in INTENT_EXTRA_ACTIVITY_NAME, returns RESULT_OK to the
 * caller and closes this page. The back button just closes the page.
 */
package com.dormerio.apartment.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

/**
 * @ Classname              ValidateResultActivity
 * @ Description            校验结果页
 */

public class ValidateResultActivity extends BaseActivity {
    private String mTitleStr;
    private String mTipsStr;
    private String mBtnStr;
    private String mClassStr;

    private Button mBtn;
    private TextView mTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentData();
        super.onCreate(savedInstanceState);

    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitleStr = intent.getStringExtra("activity_title");
        mBtnStr = intent.getStringExtra("INTENT_EXTRA_BUTTON_STRING");
        mTipsStr = intent.getStringExtra("INTENT_EXTRA_TIPS_STRING");
        mClassStr = intent.getStringExtra("INTENT_EXTRA_ACTIVITY_NAME");
    }

    @Override
    protected void initView() {
        mTips = (TextView) findViewById(R.id.fail_reason);
        mBtn = (Button) findViewById(R.id.auth_button);
        setView();
    }

    private void setView() {
        // Each extra is applied only when CommonUtils.isValid accepts it; otherwise the layout's
        // own text stays.
        if (CommonUtils.isValid(mTitleStr)) {
            mTitleBar.setTitle(mTitleStr);
        }
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                finish();
            }
        });
        if (CommonUtils.isValid(mTipsStr)) {
            mTips.setText(mTipsStr);
        }
        if (CommonUtils.isValid(mBtnStr)) {
            mBtn.setText(mBtnStr);
        }
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Class.forName needs the fully qualified name, e.g.
                // "com.dormerio.apartment.activitys.SplashActivity". A missing or unknown name
                // leaves the page open with nothing started.
                if (CommonUtils.isValid(mClassStr)) {
                    Class c = null;
                    try {
                        c = Class.forName(mClassStr);
                        Intent intent = new Intent(mContext, c);
                        // The result is set before finish() so that the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        startActivity(intent);
                        finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_validate_result;
    }
}
