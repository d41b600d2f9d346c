/*
 * Lets a signed-in user change their password after confirming it with an SMS code. One button
 * asks for the code; the other checks the form, hashes both passwords with MD5 and submits them
 * through WebProxy. Each network callback and validation result becomes a message for mHandler, so
 * toasts, dialogs and button changes all happen in handleMessage and not in the callbacks. The SMS
 * button runs a 90-second countdown driven by TICK messages that disableBtnSms keeps re-posting.
 * mCur is the shared counter, and enableBtnSms forces it below zero to stop the countdown.
 */
package com.dormerio.apartment.activitys.personal;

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

public class ModifyPasswordActivity extends BaseActivity {

	/**
	 * Message codes for mHandler. Only the `what` value matters, except for GET_SMS_CODE_FAIL,
	 * whose obj carries the text to show.
	 */
	private final static int MODIFY_PWD_SUCCESS = 1001;
	private final static int MODIFY_PWD_FAIL = 1002;

    private final static int GET_SMS_CODE_FAIL = 2001;
    private final static int GET_SMS_CODE_SUCCESS = 2002;

    private final static int PWD_NOT_SAME = 3001;
    private final static int FORMAT_FAIL = 3002;

    private final static int TICK = 10001;
    private final static int TIME_OUT = 10002;

    /**
     * Delay in milliseconds between countdown TICK messages, so mCur drops by one each second.
     */
    private int TIME = 1000;

    private Button mGetSmsCode;
    private EditText mSms;
    private EditText mPwd;
    private EditText mNew;
    private EditText mRepeat;
    private TextView mPwdStrength;
    private Button mBtn;
    /**
     * Seconds shown when the countdown starts. mCur is the value shown on the next tick, and it
     * goes negative once the countdown ends or is cancelled.
     */
    private final int TIME_LIMIT = 90;
    private int mCur = TIME_LIMIT;

	/**
	 * Created along with the activity on the main thread, so posting here moves work from WebProxy
	 * callbacks onto the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODIFY_PWD_SUCCESS:
                // Overwrites the remembered login only if the user chose to save the password. It
                // stores the new plain-text password read back from the field.
                if(CommonUtils.getIsSavePwd()){
                    CommonUtils.saveLogin(CommonUtils.getPhone(), mNew.getText().toString());
                }
				Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
				hideWaitingDialog();
				finish();
				break;
			case MODIFY_PWD_FAIL:
				hideWaitingDialog();
                Toast.makeText(mContext, "修改密码失败", Toast.LENGTH_SHORT).show();
				break;
            case GET_SMS_CODE_SUCCESS:
                Toast.makeText(mContext, "发送验证码成功", Toast.LENGTH_SHORT).show();
                disableBtnSms(true);
                break;
            case GET_SMS_CODE_FAIL:
                // Shows the server's text or a generic message, then makes the button tappable
                // again, since the click handler disabled it before the request.
                Toast.makeText(mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
                enableBtnSms();
                break;
            case PWD_NOT_SAME:
                Toast.makeText(mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
                break;
            case FORMAT_FAIL:
                Toast.makeText(mContext, "<^V^>资料有误，请按要求填写", Toast.LENGTH_SHORT).show();
                break;
			// One countdown step. When the button reads "0秒后重新获取", mCur has become -1, so the next
			// tick goes to TIME_OUT and restores the button.
			case TICK:
				if(mCur < 0){
					mHandler.sendEmptyMessage(TIME_OUT);
				}else{
					disableBtnSms(false);
				}
				break;
			case TIME_OUT:
				enableBtnSms();
				break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that no queued tick touches the views after the activity is
        // destroyed.
        mHandler.removeMessages(TICK);
        mHandler.removeMessages(TIME_OUT);
        super.onDestroy();
    }

    @Override
	protected void initView() {
        mPwdStrength = (TextView) findViewById(R.id.pwd_strength);
        mGetSmsCode = (Button) findViewById(R.id.modify_password_btn_sms);
        mSms = (EditText) findViewById(R.id.modify_password_sms_code);
        mPwd = (EditText) findViewById(R.id.modify_password_old_pwd);
        mNew = (EditText) findViewById(R.id.modify_password_new_pwd);
        mRepeat = (EditText) findViewById(R.id.modify_password_repeat_new_pwd);
        // Only the new-password field drives the strength label.
        mNew.addTextChangedListener(new MyTextWatcher());
        mBtn = (Button) findViewById(R.id.btn);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sms = mSms.getText().toString();
                String old = mPwd.getText().toString();
                String newP = mNew.getText().toString();
                String repeat = mRepeat.getText().toString();
                // Checks run in this order, so a bad SMS code is reported before a mismatch, and
                // only the first failing check shows a toast.
                if(!CommonUtils.isSmsCodeValid(sms)){
                    mHandler.sendEmptyMessage(FORMAT_FAIL);
                }else if(!newP.equals(repeat)){
                    mHandler.sendEmptyMessage(PWD_NOT_SAME);
                }else if(!CommonUtils.isPwdValid(sms) || !CommonUtils.isPwdValid(old) || !CommonUtils.isPwdValid(newP)){
                    mHandler.sendEmptyMessage(FORMAT_FAIL);
                }else{
                    // Both passwords are sent as MD5 digests. mNew still holds the plain text that
                    // saveLogin reads on success.
                    old = CommonUtils.getMD5(old);
                    newP = CommonUtils.getMD5(newP);
                    showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
                    WebProxy.resetPassword(newP, old, sms, new WebProxy.HttpCallBack() {
                        @Override
                        public void onSuccess(Object results) {
                            // Success is posted 500 ms later, so the waiting dialog stays up
                            // briefly before the toast and finish.
                            mHandler.sendEmptyMessageDelayed(MODIFY_PWD_SUCCESS, 500);
                        }

                        @Override
                        public void onError(Exception e, int id) {
                            mHandler.sendEmptyMessage(MODIFY_PWD_FAIL);
                        }

                        @Override
                        public void onResult(String results) {
                            // A result string arriving here is handled like an error: the waiting
                            // dialog is hidden and the failure toast is shown.
                            mHandler.sendEmptyMessage(MODIFY_PWD_FAIL);
                        }
                    });
                }
            }
        });

        mGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while the request is in flight. The button is released by
                // enableBtnSms, either on failure or when the countdown runs out.
                mGetSmsCode.setClickable(false);
                WebProxy.sendResetPasswordSMS(new WebProxy.HttpCallBack() {
                    @Override
                    public void onSuccess(Object results) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_SUCCESS, results));
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String results) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, results));
                    }
                });
            }
        });
	}

    /**
     * Ends the countdown. Setting mCur to -1 makes any tick still queued turn into TIME_OUT
     * instead of drawing a number.
     */
    private void enableBtnSms() {
        mGetSmsCode.setClickable(true);
        mGetSmsCode.setBackgroundResource(R.drawable.sms_green_radius_background);
        mCur = -1;
        mGetSmsCode.setText("重新获取");
    }

    /**
     * Shows the current count and schedules the next tick. With reset true it restarts from
     * TIME_LIMIT: for example, 90 is shown, then mCur becomes 89 for the tick one second later.
     */
    private void disableBtnSms(boolean reset){
        if(reset){
            mCur = TIME_LIMIT;
        }
        mGetSmsCode.setClickable(false);
        mGetSmsCode.setBackgroundResource(R.drawable.grey_999_small_btn);
        mGetSmsCode.setText(mCur + "秒后重新获取");
        mHandler.sendEmptyMessageDelayed(TICK, TIME);
        mCur--;
    }
    
    @Override
	protected int getRootLayout() {
		return R.layout.activity_modify_password;
	}

    class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty input returns early. Fewer than six characters leave the strength label as it
            // was.
            if(s == null || "".equals(s.toString()))
                return;
            if(s.length() > 5){
                CommonUtils.getPwdStrength(mContext, s.toString(), mPwdStrength);
            }
        }
    }
}
