/*
 * Starts password recovery: the user enters a phone number, a valid one triggers a request for a
 * recovery SMS code, and on success the number is passed to FindPasswordNextActivity while this
 * screen closes. WebProxy callbacks only post messages to mHandler, whose switch shows the toasts
 * and moves on, so that screen work runs on the handler's thread.
 */
package com.dormerio.apartment.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

public class FindPasswordActivity extends BaseActivity {

    private final int GET_SMS_CODE_SUCCESS = 1;
    private final int GET_SMS_CODE_FAIL = 2;
    private final int PHONE_WRONG = 3;

    private EditText mPhone;
    private Button mButton;
    private String mPhoneNumber;

    /**
     * Built during field initialisation, so it is tied to the looper of the thread that creates
     * the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_SMS_CODE_SUCCESS:
                    hideWaitingDialog();
                    Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                    goToNext();
                    break;
                // Failure closes the waiting dialog and keeps the user on this screen to correct
                // the number or retry.
                case GET_SMS_CODE_FAIL:
                    hideWaitingDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    mButton.setClickable(true);
                    break;
                // An invalid number is caught before any dialog opens, so nothing needs hiding
                // here.
                case PHONE_WRONG:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mPhone = findViewById(R.id.find_password_phone);
        mButton = findViewById(R.id.btn_get_code);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in a field because goToNext reads it later, after the asynchronous
                // request succeeds.
                mPhoneNumber = mPhone.getText().toString();
                // Only numbers that CommonUtils.isPhoneValid accepts reach the network; others get
                // the PHONE_WRONG toast.
                if (CommonUtils.isPhoneValid(mPhoneNumber)) {
                    showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
                    WebProxy.sendFindSMS(mPhoneNumber, new WebProxy.HttpCallBack() {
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
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(PHONE_WRONG, "手机号码格式不对"));
                }
            }
        });
    }

    private void goToNext() {
        Intent intent = new Intent(mContext, FindPasswordNextActivity.class);
        // FindPasswordNextActivity reads this "phone_number" extra in its onCreate, so the key
        // must match there.
        intent.putExtra("phone_number", mPhoneNumber);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the next step does not
        // return here.
        finish();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_find_password;
    }
}
