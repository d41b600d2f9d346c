/*
 * Shows the outcome of an authentication request, chosen by the integer extra validate_status. A
 * missing extra counts as 10, waiting. The fail reason and success tips are filled in from
 * GlobalData whatever the status, and showResult then makes only one of the three panels visible.
 * The single button's target depends on the same status. A failure sends the user back to role
 * choice, and the other two statuses go to the main screen. In every case this screen finishes.
 */
package com.dormerio.apartment.activitys.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.CommonUtils;

public class AuthResultActivity extends BaseActivity {
    private int mStatus;
    private TextView mResultTips;
    private Button mBtn;

    private TextView mFailReason;

    private RelativeLayout mWaitResult, mSuccess, mFail;

    private TextView mSuccessTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status is read before super.onCreate, so it is already set when initView calls
        // showResult.
        mStatus = getIntent().getIntExtra("validate_status", 10);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth_result;
    }

    @Override
    protected void initView() {
        // The back arrow is hidden, so leaving this screen goes through the button, which always
        // finishes this activity.
        mTitleBar.hideBack();
        mFailReason = (TextView) findViewById(R.id.fail_reason);
        // This is set even when the status is not a failure; it only shows when showResult makes
        // the fail panel visible.
        mFailReason.setText(GlobalData.getInstance().getFailReason());
        mWaitResult = (RelativeLayout) findViewById(R.id.wait_result);
        mSuccess = (RelativeLayout) findViewById(R.id.success);

        mFail = (RelativeLayout) findViewById(R.id.fail);
        mResultTips = (TextView) findViewById(R.id.auth_result_tips);
        mBtn = (Button) findViewById(R.id.auth_button);
        mBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.debug("AuthResultActivity " + mStatus);
                // 10: waiting, 20: failed, 30: succeeded
                switch (mStatus) {
                    case 10:
                        startActivity(new Intent(mContext, Main2Activity.class));
                        finish();
                        break;
                    case 20:
                        startActivity(new Intent(mContext,
                                AuthRoleChooseActivity.class));
                        finish();
                        break;
                    case 30:
                        startActivity(new Intent(mContext, Main2Activity.class));
                        finish();
                        break;
                }
            }
        });
        mSuccessTips = (TextView) findViewById(R.id.success_tips);
        mSuccessTips.setText(GlobalData.getInstance().getAuthSuccessTips());


        showResult(mStatus);
    }

    /**
     * The parameter hides the field of the same name, but it is always called with that field. An
     * unknown status leaves every panel in its layout default and the button text unchanged.
     */
    private void showResult(int mStatus) {
        switch (mStatus) {
            case 10:
                mBtn.setText(R.string.guangguang);
                mResultTips.setText(R.string.wait_tips);
                mWaitResult.setVisibility(View.VISIBLE);
                mSuccess.setVisibility(View.GONE);
                mFail.setVisibility(View.GONE);
                break;
            case 20:
                mBtn.setText(R.string.auth_again);
                mResultTips.setText(R.string.auth_fail_op);
                mWaitResult.setVisibility(View.GONE);
                mSuccess.setVisibility(View.GONE);
                mFail.setVisibility(View.VISIBLE);

                break;
            case 30:
                mBtn.setText(R.string.guangguang);
                mResultTips.setText(R.string.wait_tips);
                mWaitResult.setVisibility(View.GONE);
                mSuccess.setVisibility(View.VISIBLE);
                mFail.setVisibility(View.GONE);
                break;
        }
    }
}
