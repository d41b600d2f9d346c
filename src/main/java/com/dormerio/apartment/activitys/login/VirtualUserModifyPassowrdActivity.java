/*
 * Lets a virtual member set a name and a new password, then sends the account back to the login
 * screen. The phone number comes from the launching intent; the name and both password fields are
 * checked locally first. The MD5 of the password is sent through WebProxy. Its callbacks post
 * messages to mHandler, which hides the waiting dialog and shows the result.
 */
package com.dormerio.apartment.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

/**
 * 虚拟用户修改姓名和密码
 */

public class VirtualUserModifyPassowrdActivity extends BaseActivity{
	
	private static final int RESET_PWD_SUCCESS = 1001;
	private static final int RESET_PWD_FAIL = 1002;
	private static final int PWD_NOT_SAME = 2001;
	private static final int PWD_FORMAT_WRONG = 2002;
	
	private EditText mName, mFirst, mSecond;
	private Button mConfirm;
	private String mIntentPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the intent before super.onCreate, so mIntentPhone is already set when the base
		// class setup runs.
		getIntentData();
		super.onCreate(savedInstanceState);
	}
	private void getIntentData() {
		// Stays null if the intent has no "phone_number" extra; that null is then returned as the
		// login account.
		mIntentPhone = getIntent().getStringExtra("phone_number");
	}
	@Override
	protected void initView() {
		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//完成修改
				editVirtualMemberInfo();
			}
		});
		
		/**
		 * 姓名和密码
		 */
		mName = (EditText) findViewById(R.id.name);
		
		mFirst = (EditText) findViewById(R.id.password);
		mSecond = (EditText) findViewById(R.id.password_repeat);
	}
	
	/**
	 * 检查姓名密码是否符合格式
	 * 
	 * @return true，符合标准；false，不符合
	 */
	private boolean checkMust() {
		String name = mName.getText().toString();
		String first = mFirst.getText().toString();
		String second = mSecond.getText().toString();
		
		boolean result = false;
		// The name must pass isValid and both passwords must pass isPwdValid; checking that the
		// two passwords match is left to the caller.
		if(CommonUtils.isValid(name) 
				&& CommonUtils.isPwdValid(first) && CommonUtils.isPwdValid(second)){
			result = true;
		}
		
		return result;
	}
	
	// 提交姓名和新密码
	private void editVirtualMemberInfo() {
		if (!checkMust()) {
			showCancelDialog(true, "错误", "请正确填写资料", "我知道了", null);

			return;
		}

		// The match is checked only after the format checks, so bad input shows the error dialog
		// instead of the mismatch notice.
		if (!mFirst.getText().toString().equals(mSecond.getText().toString())) {
			mHandler.sendEmptyMessage(PWD_NOT_SAME);
			return;
		}

		String userName = mName.getText().toString();
		// Either field would do here, since the two are equal at this point.
		String pwd = mSecond.getText().toString();

		showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));

		pwd = CommonUtils.getMD5(pwd);
		// 请求网络修改密码
		WebProxy.editVirtualMemberInfo(userName, pwd, new WebProxy.HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_SUCCESS, data));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_FAIL, res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_FAIL, "未知错误"));
			}
		});
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case RESET_PWD_SUCCESS:
				hideWaitingDialog();
				notice("修改密码成功");
				
				goToLoginRightNow();
				break;
			case RESET_PWD_FAIL:
				hideWaitingDialog();
				notice((String)msg.obj);
				break;
				
			case PWD_NOT_SAME:
				notice("两次输入密码不一致");
				break;
			case PWD_FORMAT_WRONG :
				notice("密码需要同时包含数字和字母至少6位");
				break;
			}
		}
	};
	private void goToLoginRightNow() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// The account returned is the phone from the intent, not the new name, and the password is
		// the plain text the user typed.
		intent.putExtra("INTERT_EXTRRA_ACCOUNT", mIntentPhone);
		intent.putExtra("INTERT_EXTRRA_PASSWORD", mSecond.getText().toString());
		
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected int getRootLayout() {
		return R.layout.activity_virtual_user_modify_passowrd;
	}
}
