/*
 * Sets a new password for a phone number whose SMS code arrives with it as intent extras; the user
 * only types the new password twice. For a matching, well-formed pair, the MD5 of the password
 * goes to WebProxy.findPassword. Its callbacks post to mHandler, which closes the waiting dialog
 * and then either opens LoginActivity or shows the server's message.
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

public class FindPasswordResetActivity extends BaseActivity {

    private static final int RESET_PWD_SUCCESS = 1;
    private static final int RESET_PWD_FAIL = 2;
    private static final int PWD_NOT_SAME = 3;
    private static final int PWD_FORMAT_WRONG = 4;

    private Button mBtn;
    private EditText mFirst;
    private EditText mSecond;
    private TextView mPwdStrength;

    private String mNewPwd;

    private String mPhoneNumber;
    private String mSmsCode;

    /**
     * Created at field initialisation and so bound to the creating thread's looper; WebProxy
     * results reach the UI only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESET_PWD_SUCCESS:
                    hideWaitingDialog();
                    Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT).show();
                    // After success the user goes to LoginActivity and this screen finishes, so
                    // back does not return to it.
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
        // Both values are needed by sendResetPwd. A launch without extras makes getExtras return
        // null, and this line throws. A missing key instead leaves the field null.
        mPhoneNumber = getIntent().getExtras().getString("phone_number");
        mSmsCode = getIntent().getExtras().getString("sms_code");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mPwdStrength = findViewById(R.id.pwd_strength);
        mBtn = findViewById(R.id.btn);
        mFirst = findViewById(R.id.find_password_reset_first);
        mSecond = findViewById(R.id.find_password_reset_second);

        mFirst.addTextChangedListener(new MyTextWatcher());

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first = mFirst.getText().toString();
                String second = mSecond.getText().toString();
                // Mismatch is reported before format, so two different invalid passwords produce
                // only the mismatch toast.
                if (!first.equals(second)) {
                    mHandler.sendEmptyMessage(PWD_NOT_SAME);
                    return;
                } else if (!CommonUtils.isPwdValid(first)) {
                    mHandler.sendEmptyMessage(PWD_FORMAT_WRONG);
                    return;
                } else {
                    // Matching, well-formed input is the only path that reaches the network.
                    sendResetPwd(first);
                }
            }
        });
    }

    private void sendResetPwd(String pwd) {
        // The dialog stays up until a callback's message reaches mHandler, where both outcomes
        // hide it.
        showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
        String md5Pwd = CommonUtils.getMD5(pwd);
        WebProxy.findPassword(md5Pwd, mPhoneNumber, mSmsCode, new WebProxy.HttpCallBack() {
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
                // Exceptions become a fixed message, so RESET_PWD_FAIL shows a set text rather
                // than exception details.
                mHandler.sendMessage(mHandler.obtainMessage(RESET_PWD_FAIL, "未知错误"));
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_find_password_reset;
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
            // Strength feedback starts once the first field holds 6 or more characters; shorter
            // text does not update mPwdStrength.
            if (editable == null || "".equals(editable.toString())) {
                return;
            }
            if (editable.length() > 5) {
                CommonUtils.getPwdStrength(mContext, editable.toString(), mPwdStrength);
            }
        }
    }
}
