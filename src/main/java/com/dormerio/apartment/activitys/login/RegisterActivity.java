/*
 * Drives the registration screen: the user enters phone, nickname, SMS code and a password typed
 * twice, then submits. Clicking the SMS button checks the phone and asks WebProxy to send a code.
 * Every WebProxy callback and every local validation result becomes a message on mHandler, so
 * toasts, dialogs and button changes run on the handler's thread. The handler also drives the
 * resend countdown through repeated TICK messages that count mCur down. On success the activity
 * returns the phone and plain password to its caller and finishes.
 */
package com.dormerio.apartment.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Message codes handled by mHandler: the 1xxx codes are successes, the 2xxx codes are server
	 * or network failures, and the rest are local checks or countdown steps.
	 */
	private static final int REGIST_SUCCESS = 1001;
	private static final int GET_SMS_CODE_SUCCESS = 1002;

	private static final int GET_SMS_CODE_FAIL = 2001;
	private static final int REGIST_FAIL= 2002;
	private static final int PWD_NOT_SAME = 3001;
	private static final int FORMAT_FAIL = 4001;
	private static final int GET_SMS_PHONE_ERROR = 5001;
	private static final int TICK = 5006;
	private static final int TIME_OUT = 5005;
	
	private TextView mPwdStrength;
	private EditText mNickName, mSmsCode, mPhone, mPwd, mRepeat;
	private Button mBtnConfirm, mBtnSms;

	/**
	 * Delay in milliseconds between countdown TICK messages.
	 */
	private int TIME = 1000;
	private final int TIME_LIMIT = 90;

	/**
	 * Seconds left on the SMS countdown; -1 means the countdown is stopped.
	 */
	private int mCur = TIME_LIMIT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops pending TICK and delayed REGIST_SUCCESS messages so they cannot update views or
		// finish the activity after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initView() {
		mPwdStrength = (TextView) findViewById(R.id.pwd_strength);
		mNickName = (EditText) findViewById(R.id.register_nickname);
		mSmsCode = (EditText) findViewById(R.id.register_sms_code);
		mPhone = (EditText) findViewById(R.id.register_phone);
		mPwd = (EditText) findViewById(R.id.register_pwd);
		mRepeat = (EditText) findViewById(R.id.register_repeat_pwd);
		
		mBtnConfirm = (Button) findViewById(R.id.confirm);
		mBtnConfirm.setOnClickListener(new ConfirmListener());

		// Updates the password strength label as the password changes.
		mPwd.addTextChangedListener(new MyTextWatcher());

		// 验证码
		mBtnSms = (Button) findViewById(R.id.register_btn_sms);
		mBtnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString();
				if (CommonUtils.isPhoneValid(phone)) {
					// Blocks repeat taps while the request is pending; the handler turns the
					// button back on when the request fails.
					mBtnSms.setClickable(false);
					WebProxy.sendRegistSMS(phone, new WebProxy.HttpCallBack() {

						@Override
						public void onSuccess(Object data) {
							mHandler.sendEmptyMessage(GET_SMS_CODE_SUCCESS);
						}

						@Override
						public void onResult(String res) {
							Message msg = mHandler.obtainMessage(GET_SMS_CODE_FAIL, res);
							mHandler.sendMessage(msg);
						}

						@Override
						public void onError(Exception e, int id) {
							Message msg = mHandler.obtainMessage(GET_SMS_CODE_FAIL, "发送验证码未知错误");
							mHandler.sendMessage(msg);
						}
					});
				} else {
					mHandler.sendEmptyMessage(GET_SMS_PHONE_ERROR);
				}
			}
		});
	}

	/**
	 * The Handler is built without a Looper argument, so it uses the looper of the thread that
	 * builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGIST_SUCCESS:
				hideWaitingDialog();
				Toast.makeText(RegisterActivity.this.mContext, "注册成功", Toast.LENGTH_SHORT).show();
				goToLoginRightNow();
				break;
			case GET_SMS_CODE_SUCCESS:
				Toast.makeText(RegisterActivity.this.mContext, "发送验证码成功", Toast.LENGTH_SHORT).show();
				
				// Starts a fresh countdown from TIME_LIMIT.
				disableBtnSms(true);
				break;
			case GET_SMS_CODE_FAIL:
				Toast.makeText(RegisterActivity.this.mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// A failed send ends any countdown at once and lets the user retry.
				enableBtnSms();
				break;
			case REGIST_FAIL:
				hideWaitingDialog();
				Toast.makeText(RegisterActivity.this.mContext, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case PWD_NOT_SAME:
				Toast.makeText(RegisterActivity.this.mContext, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				break;
			case FORMAT_FAIL:
				Toast.makeText(RegisterActivity.this.mContext, "<^V^>注册资料有误，请按要求填写", Toast.LENGTH_SHORT).show();
				break;
			case GET_SMS_PHONE_ERROR:
				Toast.makeText(RegisterActivity.this.mContext, "手机号码错误", Toast.LENGTH_SHORT).show();
				break;
			case TIME_OUT:
				enableBtnSms();
				break;
			case TICK:
				// mCur drops below zero only after the label "0秒后再来" has been shown, or after
				// enableBtnSms has set it to -1.
				if(mCur < 0){
					mHandler.sendEmptyMessage(TIME_OUT);
				}else{
					disableBtnSms(false);
				}
				break;
			}
		}

	};

	private void goToLoginRightNow() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Passes the phone and the typed plain password, not the MD5 hash, back to the caller as
		// the login account and password.
		intent.putExtra("INTERT_EXTRRA_ACCOUNT", mPhone.getText().toString());
		intent.putExtra("INTERT_EXTRRA_PASSWORD", mPwd.getText().toString());
		
		setResult(RESULT_OK, intent);
		finish();
	}

	
	/**
	 * 启用获取验证码按钮
	 */
	private void enableBtnSms(){
		mBtnSms.setClickable(true);
		mBtnSms.setBackgroundResource(R.drawable.sms_green_radius_background);
		// Setting mCur to -1 makes any TICK still queued send TIME_OUT instead of going on with
		// the countdown.
		mCur = -1;
		mBtnSms.setText("重新获取");
	}
	
	/**
	 * 开始倒计时，禁用获取验证码按钮
	 * @param reset true 时重新从最大秒数开始倒计时
	 */
	private void disableBtnSms(boolean reset){
		// With reset the count restarts at 90; without it the current value is used. Example: the
		// labels go 90, 89, … 0, one per second; the next TICK sees -1 and sends TIME_OUT.
		if(reset){
			mCur = TIME_LIMIT;
		}
		
		mBtnSms.setClickable(false);
		mBtnSms.setBackgroundResource(R.drawable.grey_999_small_btn);
		mBtnSms.setText(mCur + "秒后再来");
		
		// Each call queues the next TICK, so the countdown keeps going by itself until mCur goes
		// below zero.
		mHandler.sendEmptyMessageDelayed(TICK, TIME);
		mCur--;
	}
	
	@Override
	protected int getRootLayout() {
		return R.layout.activity_register;
	}
	
	private class ConfirmListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			String phone = mPhone.getText().toString();
			String pwd = mPwd.getText().toString();
			String nickName = mNickName.getText().toString();
			String smsCode = mSmsCode.getText().toString();
			String repeat = mRepeat.getText().toString();
			
			// All four fields must pass their format checks before the repeated password is
			// compared.
			if(CommonUtils.isPhoneValid(phone) && CommonUtils.isPwdValid(pwd) && CommonUtils.isNickNameValid(nickName) 
					&& CommonUtils.isSmsCodeValid(smsCode)){
				Log.w("", "shy "+phone+", "+nickName);
				if(!repeat.equals(pwd)){
					mHandler.sendEmptyMessage(PWD_NOT_SAME);
					return;
				}
				
				showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
				//注册
				pwd = CommonUtils.getMD5(pwd);
				final String userName = phone;
				WebProxy.regist(userName, pwd, nickName, smsCode, new WebProxy.HttpCallBack() {

					@Override
					public void onSuccess(Object data) {
						// Waits 500 ms before the success toast and leaving the screen.
						mHandler.sendEmptyMessageDelayed(REGIST_SUCCESS, 500);
					}

					@Override
					public void onResult(String res) {
						mHandler.sendMessage(mHandler.obtainMessage(REGIST_FAIL, res));
					}

					@Override
					public void onError(Exception e, int id) {
						mHandler.sendMessage(mHandler.obtainMessage(REGIST_FAIL, "未知错误"));
					}
				});
			}else{
				mHandler.sendEmptyMessage(FORMAT_FAIL);
			}
		}
		
	}
	
	
class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The strength is worked out only once the password has 6 or more characters; shorter
			// input leaves the label unchanged.
			if (null != s && !"".equals(s.toString())) {
				if (s.length() > 5) {
					CommonUtils.getPwdStrength(mContext, s.toString(),
							mPwdStrength);
				}
			}
		}

	}
	
}
