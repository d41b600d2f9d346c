/*
 * Runs the login screen, which supports two modes: phone plus password ("account") and phone plus
 * SMS code. Click handlers check the input and call WebProxy. WebProxy callbacks only post message
 * codes to mHandler, so every UI change, every credential write through CommonUtils and every
 * navigation decision runs in handleMessage. mIsSavePwd and the save-password checkbox decide
 * whether the phone and password stored by CommonUtils are kept, cleared on stop or used for
 * auto-login. After a successful login the GlobalData role flags choose the next screen: the agent
 * main screen, the main screen, a business-owner info fetch before main, or the role chooser.
 */
package com.dormerio.apartment.activitys.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.auth.AuthRoleChooseActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.beans.BoBankBean;
import com.dormerio.apartment.beans.GetBOInfoBean;
import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

/**
 * Also serves as the click listener for the switch, delete, SMS-code and login views, and as the
 * checked-change listener for the save-password checkbox.
 */
public class LoginActivity extends MyAutoLayoutActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Created in onCreate on the UI thread, so messages posted from WebProxy callbacks are handled
     * on that thread.
     */
    private Handler mHandler;
    private boolean mIsAccountLogin = true;
    private EditText mPhone;
    private EditText mSms;
    private EditText mPwd;
    private TextView mGetSMSCode;
    private TextView mSwitchAccount;
    private TextView mSwitchPhone;
    private ImageView mLeftTrangle;
    private ImageView mRightTrangle;
    private ImageView mDelPhone;
    private Button mLogin;
    private TextView mWrongTips;
    private TextView mFindPassword;
    private Button mBtnRegister;
    /**
     * True only when the launching intent carried INTENT_EXTRA_JPUSH as true; goToMain then
     * forwards mIntentBundle to the main screen.
     */
    private boolean mIsJpush;
    private Bundle mIntentBundle;
    private Context mContext;
    private CheckBox mSavePwd;
    /**
     * Mirrors the save-password checkbox; onCheckedChanged and the LOGIN_SUCCESS branch update it,
     * and onStop and loginAccount read it.
     */
    private boolean mIsSavePwd = false;
    /**
     * Delay in milliseconds between countdown TICK messages.
     */
    private int TIME = 1000;
    /**
     * Starting value of the SMS resend countdown, in ticks of TIME.
     */
    private final int TIME_LIMIT = 90;
    /**
     * Static handle to the live instance, cleared in onDestroy only if it still points at this
     * activity, so a newer instance is not wiped by an older one.
     */
    public static Activity mInstance;
    /**
     * Message codes for mHandler. The values only need to be distinct among themselves.
     */
    private static final int LOGIN_SUCCESS = 1001;
    private static final int GET_SMS_CODE_SUCCESS = 1002;
    private static final int GET_SMS_CODE_FAIL = 2001;
    private static final int LOGIN_FAIL = 2002;
    private static final int PHONE_NUMBUER_WRONG = 3001;
    private static final int PWD_WRONG = 3002;
    private static final int SMS_WRONG = 3003;
    private static final int TIME_OUT = 5005;
    private static final int TICK = 5006;
    private static final int JUST_LOGIN = 6001;
    private static final int REQUEST_CODE_REGIST = 7001;
    private static final int GET_BO_INFO_SUCCESS = 4001;
    private static final int GET_BO_INFO_FAIL = 4002;
    private static final int IS_VIRTUAL_RENTER = 9002;

    /**
     * Backing out of login closes any live main screen, agent or normal, so the app does not fall
     * back to it without a login.
     */
    @Override
    public void onBackPressed() {
        if (Main2Activity.mInstance != null)
            Main2Activity.mInstance.finish();

        if (AgentMainActivity.mInstance != null)
            AgentMainActivity.mInstance.finish();
        super.onBackPressed();
        // Runs after the activity has started finishing and tells the Umeng analytics SDK that the
        // process is ending.
        MobclickAgent.onKillProcess(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so mIsJpush and mIntentBundle are already filled in for
        // anything that runs during creation.
        getIntentData();
        mInstance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        initHandler();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so no TICK or TIME_OUT reaches the handler and touches
        // views after the activity is gone.
        mHandler.removeMessages(TICK);
        mHandler.removeMessages(TIME_OUT);
        if (mInstance == this)
            mInstance = null;
        super.onDestroy();
    }

    /**
     * Leaves mIsJpush false when the intent has no extras.
     */
    private void getIntentData() {
        mIntentBundle = getIntent().getExtras();
        if (mIntentBundle != null) {
            mIsJpush = mIntentBundle.getBoolean("INTENT_EXTRA_JPUSH");
        }
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(getString(R.string.copyright) + " "+ AppHelper.getAppVersionName());
        mSms = (EditText) findViewById(R.id.login_sms_code);
        mWrongTips = (TextView) findViewById(R.id.wrong_tips);
        mWrongTips.setVisibility(View.GONE);
        mBtnRegister = (Button) findViewById(R.id.register);
        initListener();
        mFindPassword = (TextView) findViewById(R.id.find_password);
        mFindPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FindPasswordActivity.class));
            }
        });
        mPhone = (EditText) findViewById(R.id.phone);
        mPwd = (EditText) findViewById(R.id.pwd);
        mSwitchAccount = (TextView) findViewById(R.id.switch_account);
        mSwitchPhone = (TextView) findViewById(R.id.switch_phone);
        mLeftTrangle = (ImageView) findViewById(R.id.left_trangle);
        mRightTrangle = (ImageView) findViewById(R.id.right_trangle);
        mGetSMSCode = (TextView) findViewById(R.id.get_sms_code);
        mDelPhone = (ImageView) findViewById(R.id.login_del_phone);
        mSavePwd = (CheckBox) findViewById(R.id.save_pwd);
        mSavePwd.setOnCheckedChangeListener(this);
        mDelPhone.setOnClickListener(this);
        mSwitchAccount.setOnClickListener(this);
        mSwitchPhone.setOnClickListener(this);
        mGetSMSCode.setOnClickListener(this);
        mLogin = (Button) findViewById(R.id.login);
        mLogin.setOnClickListener(this);

        // If saving was enabled last time, the fields are filled with the stored phone and
        // password. The checkbox listener is already attached, so checking the box here also sets
        // mIsSavePwd through onCheckedChanged.
        mIsSavePwd = CommonUtils.getIsSavePwd();
        CommonUtils.debug("LoginActivity onCreate mIsSavePwd = " + mIsSavePwd);
        mSavePwd.setChecked(mIsSavePwd);
        if (mIsSavePwd) {
            CommonUtils.debug("LoginActivity set " + CommonUtils.getPhone());
            mPhone.setText(CommonUtils.getPhone());
            mPwd.setText(CommonUtils.getPwd());
        }
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The account-login server said this member is virtual. The user sees a tip
                    // and the screen switches to SMS-code login.
                    case IS_VIRTUAL_RENTER:
                        hideWaitingDialog();
                        showWrongTips("请用验证码登录");
                        showPhoneLogin();
                        break;
                    // GlobalData is filled first because every later branch reads role and user
                    // flags from it.
                    case LOGIN_SUCCESS:
                        hideWaitingDialog();
                        GlobalData.getInstance().setLoginData(msg.obj);
                        // A virtual user must change the password first. Auto-login is cleared and
                        // the new screen gets the typed phone number. The break skips saving and
                        // all further navigation.
                        if (GlobalData.getInstance().isVirtualUser()) {
                            CommonUtils.clearAutoLogin();
                            Intent intent = new Intent(mContext, VirtualUserModifyPassowrdActivity.class);
                            intent.putExtra("phone_number", mPhone.getText().toString());
                            startActivity(intent);
                            break;
                        }
                        String phone = mPhone.getText().toString();
                        String pwd = mPwd.getText().toString();
                        // Any login whose phone and password fields both pass validation forces
                        // saving on and stores them. In SMS mode this uses whatever the hidden
                        // password field holds.
                        if (CommonUtils.isPhoneValid(phone) && CommonUtils.isPwdValid(pwd)) {
                            mSavePwd.setChecked(true);
                            mIsSavePwd = true;
                            CommonUtils.saveLogin(phone, pwd);
                        }
                        // Auto-login is turned on only if saving is on and a role is already set.
                        // Otherwise the stored credentials are cleared, so an unchecked box leaves
                        // nothing behind.
                        if (mSavePwd.isChecked() && GlobalData.getInstance().hasSetRole()) {
                            CommonUtils.setAutoLogin();
                        } else {
                            CommonUtils.clearLogin();
                        }
                        // A push alias is registered only when the user has a non-empty app id.
                        // Results come back in mJpushxetCallback.
                        if (!AppHelper.isEmptyString(GlobalData.getInstance().getUserAppId())) {
                            JPushInterface.setAlias(mContext, GlobalData.getInstance().getUserAppId(), mJpushxetCallback);
                        }

                        // A validated business owner who has a role and is not a renter must fetch
                        // owner info first. goToMain is then reached from GET_BO_INFO_SUCCESS or
                        // GET_BO_INFO_FAIL instead of here.
                        if (GlobalData.getInstance().hasSetRole()
                                && !GlobalData.getInstance().mIsRenter
                                && GlobalData.getInstance().getBusinessOwner() != null) {
                            if (GlobalData.getInstance().isValidated()) {
                                getBoInfo();
                                return;
                            }
                        }
                        // Agents go to the main screen even without a role. Users with neither a
                        // role nor agent status fall through to the role chooser.
                        if (GlobalData.getInstance().hasSetRole() || GlobalData.getInstance().isAgent()) {
                            goToMain();
                            return;
                        }
                        startActivity(new Intent(mContext,
                                AuthRoleChooseActivity.class));
                        break;
                    case GET_SMS_CODE_SUCCESS:
                        Toast.makeText(mContext, R.string.login_already_send_sms_code, Toast.LENGTH_SHORT).show();
                        disableBtnSms(true);
                        break;
                    case GET_SMS_CODE_FAIL:
                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        enableBtnSms();
                        break;
                    case LOGIN_FAIL:
                        CommonUtils.clearAutoLogin();
                        hideWaitingDialog();

                        Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    case PHONE_NUMBUER_WRONG:
                        showWrongTips(getString(R.string.login_phone_wrong));
                        break;
                    case PWD_WRONG:
                        showWrongTips(getString(R.string.PWD_WRONG));
                        break;
                    case SMS_WRONG:
                        showWrongTips(getString(R.string.SMS_WRONG));
                        break;
                    // Ends the countdown. enableBtnSms makes the button usable again and labels it
                    // for another request.
                    case TIME_OUT:
                        enableBtnSms();
                        break;
                    // Each tick shows the current count and schedules the next one. Trace:
                    // disableBtnSms(true) shows 90 and sets mCur to 89. Ticks show 89 down to 0,
                    // leaving mCur at -1, and the next tick sends TIME_OUT. The countdown
                    // therefore lasts about 91 seconds.
                    case TICK:
                        if (mCur < 0) {
                            mHandler.sendEmptyMessage(TIME_OUT);
                            break;
                        }
                        disableBtnSms(false);
                        break;
                    case JUST_LOGIN:
                        goToMain();
                        break;
                    // Caches the first bank account of the fetched owner info under the user's
                    // phone. A null anywhere in the chain or an empty list throws, gets caught and
                    // logged, and the user still reaches the main screen.
                    case GET_BO_INFO_SUCCESS:
                        try {
                            BoBankBean bankBean = GlobalData.getInstance().mBoInfoBean.data.bo.boBank.get(0);
                            if (bankBean != null) {
                                CommonUtils.setBankAccount(GlobalData.getInstance().getPhone(),
                                        bankBean.bankAccountName, bankBean.bankNum, bankBean.bankName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        goToMain();
                        break;
                    // A failed owner-info fetch shows the error in a dialog but does not block
                    // navigation.
                    case GET_BO_INFO_FAIL:
                        CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                        goToMain();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the credentials returned by registration. Login starts only if both are valid. It
     * always uses password login, whichever mode the screen is in.
     */
    private void getRegisterIntent(Intent data) {
        String account = data.getStringExtra("INTERT_EXTRRA_ACCOUNT");
        String pwd = data.getStringExtra("INTERT_EXTRRA_PASSWORD");
        if (CommonUtils.isPhoneValid(account) && CommonUtils.isPwdValid(
                pwd)) {
            mPhone.setText(account);
            mPwd.setText(pwd);
            loginAccount();
        }
    }

    /**
     * Called only from the LOGIN_SUCCESS branch. On success the raw response is parsed into
     * GlobalData.mBoInfoBean before the handler is told. Error and non-success results both become
     * GET_BO_INFO_FAIL with a message.
     */
    private void getBoInfo() {
        WebProxy.getBOInfo(new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                GlobalData.getInstance().mBoInfoBean = GetBOInfoBean.newInstance((String) data);
                mHandler.sendEmptyMessage(GET_BO_INFO_SUCCESS);
            }

            @Override
            public void onError(Exception e, int id) {
                String result = "获取屋主信息失败 " + e.toString();
                mHandler.sendMessage(mHandler.obtainMessage(GET_BO_INFO_FAIL, result));
            }

            @Override
            public void onResult(String result) {
                result = "获取屋主信息失败 " + result;
                mHandler.sendMessage(mHandler.obtainMessage(GET_BO_INFO_FAIL, result));
            }
        });
    }

    /**
     * The target class comes only from isAgent; the Main2Activity set in the constructor is
     * replaced in either branch. This activity is not finished here.
     */
    private void goToMain() {
        hideWaitingDialog();
        Intent mainIntent = new Intent(mContext, Main2Activity.class);
        if (GlobalData.getInstance().isAgent()) {
            mainIntent.setClass(mContext, AgentMainActivity.class);
        } else {
            mainIntent.setClass(mContext, Main2Activity.class);
        }
        // mIntentBundle is non-null whenever mIsJpush is true, because mIsJpush is only read from
        // that bundle.
        if (mIsJpush) {
            mIntentBundle.putBoolean("INTENT_EXTRA_JPUSH", true);
            mainIntent.putExtras(mIntentBundle);
        }
        startActivity(mainIntent);
    }

    /**
     * Used after an SMS request fails and when the countdown ends.
     */
    private void enableBtnSms() {
        mGetSMSCode.setClickable(true);
        mGetSMSCode.setBackgroundResource(R.drawable.sms_green_radius_background);
        // Setting mCur to -1 makes any TICK that is still queued go straight to TIME_OUT instead
        // of continuing the countdown.
        mCur = -1;
        mGetSMSCode.setText("重新获取");
    }

    /**
     * Shared countdown state between disableBtnSms, enableBtnSms and the TICK case.
     */
    private int mCur = TIME_LIMIT;

    /**
     * isFirst restarts the count at TIME_LIMIT. Later ticks pass false and keep counting down. The
     * label shows mCur before it is decremented.
     */
    private void disableBtnSms(boolean isFirst) {
        if (isFirst) {
            mCur = TIME_LIMIT;
        }
        mGetSMSCode.setClickable(false);
        mGetSMSCode.setBackgroundResource(R.drawable.grey_999_small_btn);
        mGetSMSCode.setText(mCur + "秒后再来");
        // Each call schedules exactly one TICK, so the countdown continues one message at a time
        // until TICK sees a negative count.
        mHandler.sendEmptyMessageDelayed(TICK, TIME);
        mCur--;
    }

    private void showWrongTips(String tips) {
        mWrongTips.setText(tips);
        mWrongTips.setVisibility(View.VISIBLE);
    }

    private void hideWrongTips() {
        mWrongTips.setVisibility(View.GONE);
    }

    /**
     * mIsAccountLogin decides whether the login button calls loginAccount or loginPhone. These two
     * methods switch the visible fields and the mode arrow together.
     */
    private void showAccountLogin() {
        mIsAccountLogin = true;
        mPwd.setVisibility(View.VISIBLE);
        mSms.setVisibility(View.GONE);
        mGetSMSCode.setVisibility(View.GONE);
        mLeftTrangle.setVisibility(View.VISIBLE);
        mRightTrangle.setVisibility(View.GONE);
    }

    private void showPhoneLogin() {
        mIsAccountLogin = false;
        mSms.setVisibility(View.VISIBLE);
        mPwd.setVisibility(View.GONE);
        mGetSMSCode.setVisibility(View.VISIBLE);
        mLeftTrangle.setVisibility(View.GONE);
        mRightTrangle.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        mBtnRegister.setOnClickListener(new RegisterOnClickListener());
    }

    @Override
    public void onClick(View v) {
        String phone;
        switch (v.getId()) {
            case R.id.switch_account:
                showAccountLogin();
                break;
            case R.id.switch_phone:
                showPhoneLogin();
                break;
            case R.id.login_del_phone:
                mPhone.setText("");
                break;
            // The button is made unclickable before the request so repeated taps cannot send more
            // SMS requests. It stays disabled until the countdown ends or the request fails.
            case R.id.get_sms_code://发送登陆验证码
                phone = mPhone.getText().toString();
                if (CommonUtils.isPhoneValid(phone)) {
                    mGetSMSCode.setClickable(false);
                    hideWrongTips();
                    WebProxy.sendLoginSMS(phone, new WebProxy.HttpCallBack() {

                        @Override
                        public void onError(Exception e, int id) {
                            String result = "获取验证码失败 " + e.toString();
                            mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, result));
                        }

                        @Override
                        public void onResult(String result) {
                            mHandler.sendMessage(mHandler.obtainMessage(GET_SMS_CODE_FAIL, result));
                        }

                        @Override
                        public void onSuccess(Object data) {
                            mHandler.sendEmptyMessage(GET_SMS_CODE_SUCCESS);
                        }
                    });
                } else {
                    mHandler.sendEmptyMessage(PHONE_NUMBUER_WRONG);
                }
                break;
            case R.id.login:
                if (mIsAccountLogin) {
                    loginAccount();
                } else {
                    loginPhone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The SMS code is checked with the same validator used for passwords. The phone is checked
     * first, so only one tip is shown even when both inputs are invalid.
     */
    private void loginPhone() {
        String phone = mPhone.getText().toString();
        String sms = mSms.getText().toString();
        if (CommonUtils.isPhoneValid(phone) && CommonUtils.isPwdValid(sms)) {
            showWaitingDialog("", "");
            WebProxy.loginPhone(phone, sms, new WebProxy.HttpCallBack() {

                @Override
                public void onError(Exception e, int id) {
                    String result = "登录未知错误";
                    mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, result));
                }

                @Override
                public void onResult(String result) {
                    mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, result));
                }

                @Override
                public void onSuccess(Object data) {
                    mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS, data));
                }
            });
        } else {
            if (!CommonUtils.isPhoneValid(phone)) {
                mHandler.sendEmptyMessage(PHONE_NUMBUER_WRONG);
            } else if (!CommonUtils.isPwdValid(sms)) {
                mHandler.sendEmptyMessage(SMS_WRONG);
            }
        }
    }

    /**
     * Credentials are stored before the request when saving is on. The request sends
     * CommonUtils.getMD5(pwd), not the typed text.
     */
    private void loginAccount() {
        String phone = mPhone.getText().toString();
        String pwd = mPwd.getText().toString();
        if (CommonUtils.isPhoneValid(phone) && CommonUtils.isPwdValid(pwd)) {
            showWaitingDialog("", "");
            if (mIsSavePwd) {
                CommonUtils.saveLogin(phone, pwd);
            }
            WebProxy.loginAccount(phone, CommonUtils.getMD5(pwd),
                    new WebProxy.HttpCallBack() {

                        @Override
                        public void onError(Exception e, int id) {
                            String result = "登录未知错误";
                            mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, result));
                        }

                        @Override
                        public void onResult(String result) {
                            // A non-success result is first tried as a LoginSuccessBean to detect
                            // a virtual member. A parse failure is logged and the raw result
                            // becomes the LOGIN_FAIL toast text.
                            try {
                                LoginSuccessBean loginSuccessBean = new Gson().fromJson(result, LoginSuccessBean.class);
                                if (loginSuccessBean != null && 1 == loginSuccessBean.memberIsVirtual) {
                                    mHandler.sendEmptyMessage(IS_VIRTUAL_RENTER);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, result));
                        }

                        @Override
                        public void onSuccess(Object data) {
                            mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS, data));
                        }
                    });
        } else {
            if (!CommonUtils.isPhoneValid(phone)) {
                mHandler.sendEmptyMessage(PHONE_NUMBUER_WRONG);
            } else if (!CommonUtils.isPwdValid(pwd)) {
                mHandler.sendEmptyMessage(PWD_WRONG);
            }
        }
    }

    private class RegisterOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(mContext,
                    RegisterActivity.class), REQUEST_CODE_REGIST);
        }
    }

    /**
     * If saving is off when the screen leaves the foreground, the stored login is cleared.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!mIsSavePwd) {
            CommonUtils.clearLogin();
        }
    }

    /**
     * Result handler for push alias registration. Code 0 does nothing, 6002 schedules a retry, and
     * any other code shows a dialog.
     */
    private final TagAliasCallback mJpushxetCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int responseCode, final String alias, final Set<String> tags) {
            Log.d("TagAliasCallback", "requestcode:" + responseCode + "," + "alias:"
                    + alias);
            switch (responseCode) {
                case 0:

                    break;
                case 6002:
                    // retry after a short delay
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.currentThread().sleep(150);
                                // The retry reuses this callback, so it repeats for as long as the
                                // same code keeps coming back, each time on a new thread after 150
                                // ms.
                                JPushInterface.setAliasAndTags(mContext, alias, tags, mJpushxetCallback);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                default:
                    CommonUtils.showMessageDialog(mContext, "消息功能无法启动");
                    break;
            }
        }
    };

    /**
     * The push SDK is told when this screen resumes and pauses, as the paired calls in onResume
     * and onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Unchecking the box clears both the auto-login flag and the stored credentials right away.
     * Checking it only sets the flag; saving happens at login.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mIsSavePwd = isChecked;
        if (!mIsSavePwd) {
            CommonUtils.clearAutoLogin();
            CommonUtils.clearLogin();
        }
    }

    /**
     * Only a RESULT_OK from the registration request triggers an automatic login. Any other result
     * or request code is passed to super unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_REGIST:
                    getRegisterIntent(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
