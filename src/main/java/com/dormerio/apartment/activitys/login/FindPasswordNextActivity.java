/*
 * Second recovery step: shows the phone number passed in, runs a countdown on the resend-code
 * button, and submits a new password together with the SMS code. A single mHandler carries both
 * the one-second countdown ticks and the results of the WebProxy calls, so all button and toast
 * updates run on its thread. The countdown starts as soon as the view is built, because the
 * previous screen has just sent a code. mCur is shared by disableBtnSms, enableBtnSms and the TICK
 * case, and it decides when the resend button comes back.
 */
package com.dormerio.apartment.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

public class FindPasswordNextActivity extends BaseActivity {

    private static final int TICK = 1;
    private static final int TIME_OUT = 2;
    private static final int GET_SMS_CODE_SUCCESS = 3;
    private static final int GET_SMS_CODE_FAIL = 4;
    private static final int SMS_CODE_WRONG = 5;
    private static final int RESET_PWD_SUCCESS = 6;
    private static final int RESET_PWD_FAIL = 7;
    private static final int PWD_NOT_SAME = 8;
    private static final int PWD_FORMAT_WRONG = 9;
    /**
     * Delay between countdown ticks, in milliseconds.
     */
    private int TIME = 1000;

    private EditText mSmsCode;
    private Button mBtn;
    private TextView mPhone;
    private Button mGetSmsCode;
    private EditText mFirst;
    private EditText mSecond;
    private TextView mPwdStrength;

    private String mPhoneNumber;

    private String mPhoneNumberStr;

    private final int TIME_LIMIT = 90;

    /**
     * Seconds left on the resend countdown; -1 means the countdown is over and the button is
     * enabled.
     */
    private int mCur = TIME_LIMIT;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TICK:
                    // Trace with TIME_LIMIT 90: the label shows 90 down to 0 once a second, the
                    // tick after showing 0 finds mCur at -1, and TIME_OUT re-enables the button
                    // about 91 seconds after the start.
                    if (mCur < 0) {
                        mHandler.sendEmptyMessage(TIME_OUT);
                    } else {
                        disableBtnSms(false);
                    }
                    break;
                case TIME_OUT:
                    enableBtnSms();
                    break;
                case GET_SMS_CODE_SUCCESS:
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    // A newly sent code restarts the countdown from TIME_LIMIT; the button was
                    // made unclickable at the tap, so it stayed disabled while the request ran.
                    disableBtnSms(true);
                    break;
                case GET_SMS_CODE_FAIL:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Re-enables the button right away so the user can ask for a code again.
                    enableBtnSms();
                    break;
                case SMS_CODE_WRONG:
                    Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
                    break;
                case RESET_PWD_SUCCESS:
                    hideWaitingDialog();
                    Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                    break;
                case RESET_PWD_FAIL:
                    hideWaitingDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case PWD_NOT_SAME:
                    Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                case PWD_FORMAT_WRONG:
                    Toast.makeText(mContext, "密码需要同时包含数字和字母至少6位", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Precondition: the starting intent must carry extras with "phone_number", as
        // FindPasswordActivity.goToNext provides. getExtras returns null otherwise, and this line
        // throws. The value is read before super.onCreate so the number is set by the time
        // initView shows it and sends it.
        mPhoneNumberStr = getIntent().getExtras().getString("phone_number");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops pending TICK messages and queued results, so the handler stops touching the views
        // of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mSmsCode = findViewById(R.id.find_pwd_next_sms_code);
        mBtn = findViewById(R.id.btn);
        mPhone = findViewById(R.id.reset_pwd_phone);
        mGetSmsCode = findViewById(R.id.find_pwd_next_btn_sms);
        mFirst = findViewById(R.id.find_password_reset_first);
        mSecond = findViewById(R.id.find_password_reset_second);
        mPwdStrength = findViewById(R.id.pwd_strength);

        mFirst.addTextChangedListener(new MyTextWatcher());

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = mFirst.getText().toString();
                String second = mSecond.getText().toString();
                String smsCode = mSmsCode.getText().toString();
                // Checks run in order and stop at the first failure: the passwords must match,
                // then pass CommonUtils.isPwdValid, then a code must pass CommonUtils.isValid.
                // Only one toast appears.
                if (!first.equals(second)) {
                    mHandler.sendEmptyMessage(PWD_NOT_SAME);
                    return;
                }
                if (!CommonUtils.isPwdValid(first)) {
                    mHandler.sendEmptyMessage(PWD_FORMAT_WRONG);
                    return;
                }
                if (!CommonUtils.isValid(smsCode)) {
                    mHandler.sendEmptyMessage(SMS_CODE_WRONG);
                    return;
                }
                sendResetPwd(first, smsCode);
            }
        });
        mPhone.setText("+86 " + mPhoneNumberStr);

        mGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot send several; the handler
                // re-enables it on failure or restarts the countdown on success.
                mGetSmsCode.setClickable(false);
                WebProxy.sendFindSMS(mPhoneNumberStr, new WebProxy.HttpCallBack() {
                    @Override
                    public void onSuccess(Object json) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_SUCCESS, json));
                    }

                    @Override
                    public void onResult(String error) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, error));
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, "未知错误"));
                    }
                });
            }
        });
        // Starts the countdown at once because FindPasswordActivity sent a code just before
        // opening this screen.
        disableBtnSms(true);
    }

    private void enableBtnSms() {
        mGetSmsCode.setClickable(true);
        mGetSmsCode.setBackgroundResource(R.drawable.sms_green_radius_background);
        // Marks the countdown finished, so any TICK still queued turns into TIME_OUT instead of
        // redrawing a count.
        mCur = -1;
        mGetSmsCode.setText("重新获取");
    }

    /**
     * Shows the current count, schedules the next TICK after TIME ms, then decrements, so each
     * call draws one value. reset true restarts from TIME_LIMIT; false continues from mCur.
     */
    private void disableBtnSms(boolean reset) {
        if (reset) {
            mCur = TIME_LIMIT;
        }
        mGetSmsCode.setClickable(false);
        mGetSmsCode.setBackgroundResource(R.drawable.grey_999_small_btn);
        mGetSmsCode.setText(mCur + "秒后重新获取");
        mHandler.sendEmptyMessageDelayed(TICK, TIME);
        --mCur;
    }

    private void sendResetPwd(String pwd, String smsCode) {
        showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
        // Only the hash from CommonUtils.getMD5 is passed to WebProxy.findPassword, together with
        // the stored phone number and the typed code.
        String md5Pwd = CommonUtils.getMD5(pwd);
        WebProxy.findPassword(md5Pwd, mPhoneNumberStr, smsCode, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object json) {
                mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_SUCCESS, json));
            }

            @Override
            public void onResult(String error) {
                mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_FAIL, error));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_FAIL, "未知错误"));
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_find_password_next;
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Strength is rated only at 6 or more characters; shorter or empty input leaves
            // mPwdStrength as it was.
            if (editable == null || "".equals(editable.toString())) {
                return;
            }
            if (editable.length() > 5) {
                CommonUtils.getPwdStrength(mContext, editable.toString(), mPwdStrength);
            }
        }
    }
}
