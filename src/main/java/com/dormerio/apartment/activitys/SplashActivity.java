/*
 * Shows the launch screen and decides where the user goes next: a first-run welcome carousel that
 * waits for the Start tap, an automatic login with saved credentials, or a jump to the login
 * screen after a short delay. Network callbacks never navigate directly; they post result codes to
 * mHandler, which stores the login data, registers the push alias and then opens owner-info
 * loading, the role chooser or the main screen. A push flag read from the launching intent is
 * carried forward so the next screen receives the same extras.
 */
package com.dormerio.apartment.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.agent.AgentMainActivity;
import com.dormerio.apartment.activitys.auth.AuthRoleChooseActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.beans.BoBankBean;
import com.dormerio.apartment.beans.GetBOInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Set;

/**
 * @ Classname              SplashActivity
 * @ Description            启动/欢迎页面
 */
public class SplashActivity extends MyAutoLayoutActivity {

    /**
     * GO_TO_LOGIN is sent after TIME_OUT (2000 ms) only on the path with neither the welcome
     * carousel nor auto-login; elsewhere it is sent at once.
     */
    private final static int GO_TO_LOGIN            = 1001;
    private final static long TIME_OUT              = 2000;

    /**
     * Result codes posted from the login callbacks to mHandler; LOGIN_SUCCESS carries the raw
     * response in msg.obj and LOGIN_FAIL carries a text.
     */
    private final static int LOGIN_SUCCESS          = 2001;
    private final static int LOGIN_FAIL             = 2002;

    /**
     * Posted by getBoInfo; the failure code carries the toast text in msg.obj.
     */
    private final static int GET_BO_INFO_SUCCESS        = 3001;
    private final static int GET_BO_INFO_FAIL           = 3002;

    private Context mContext;
    private Banner mBanner;
    private ImageView mSplash;
    private TextView mStart;
    /**
     * Kept so the same launching extras can be forwarded by goToMain and goToLogin.
     */
    private Bundle mIntentBundle;
    /**
     * Stays false when the activity was started without extras.
     */
    private boolean mIsJpush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentData();
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        setContentView(getRootLayout());
        initView();
        // The version code is saved before the carousel is shown, and nothing navigates on this
        // path until the Start view is tapped.
        if (CommonUtils.shouldShowWelcome()) {
            CommonUtils.saveVersionCode();
            mSplash.setVisibility(View.GONE);
            mStart.setVisibility(View.VISIBLE);
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setVisibility(View.VISIBLE);
            ArrayList<Integer> images = new ArrayList<>();
            images.add(R.drawable.welcom_1);
            images.add(R.drawable.welcom_2);
            images.add(R.drawable.welcom_3);
            images.add(R.drawable.welcom_4);
            images.add(R.drawable.welcom_5);
            // Auto-play is off, so the five welcome pages only change when the user swipes.
            mBanner.isAutoPlay(false);
            mBanner.setImages(images);
            mBanner.start();
        } else if (CommonUtils.isAutoLogin()){
            loginAccount();
        } else {
            mHandler.sendEmptyMessageDelayed(GO_TO_LOGIN, TIME_OUT);
        }
    }

    private void getIntentData() {
        // getExtras() returns null when the intent has no extras, so mIsJpush is only read when a
        // bundle exists.
        mIntentBundle = getIntent().getExtras();
        if (mIntentBundle != null) {
            mIsJpush = mIntentBundle.getBoolean("INTENT_EXTRA_JPUSH");
        }
    }

    protected void initView() {
        mSplash = (ImageView) findViewById(R.id.splash);
        mBanner = (Banner) findViewById(R.id.banner);
        mStart = (TextView) findViewById(R.id.start);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the Start view first keeps a second tap from starting a second login
                // or a second navigation.
                mStart.setClickable(false);
                if (CommonUtils.isAutoLogin()){
                    loginAccount();
                } else {
                    mHandler.sendEmptyMessage(GO_TO_LOGIN);
                }
            }
        });
    }

    private void goToMain(){
        clearBanner();
        Intent intent = new Intent(mContext, Main2Activity.class);
        // The class passed to the constructor is always replaced here, so the agent check alone
        // picks the target screen.
        if (GlobalData.getInstance().isAgent()) {
            intent.setClass(mContext, AgentMainActivity.class);
        } else {
            intent.setClass(mContext, Main2Activity.class);
        }
        // mIsJpush can only be true when mIntentBundle was non-null, so the bundle is safe to
        // write here. The whole launching bundle is forwarded, not just the flag.
        if (mIsJpush) {
            mIntentBundle.putBoolean("INTENT_EXTRA_JPUSH", true);
            intent.putExtras(mIntentBundle);
        }
        startActivity(intent);
        finish();
    }

    private void goToLogin(){
        clearBanner();
        Intent intent = new Intent(mContext, LoginActivity.class);
        if (mIsJpush) {
            mIntentBundle.putBoolean("INTENT_EXTRA_JPUSH", true);
            intent.putExtras(mIntentBundle);
        }
        startActivity(intent);
        finish();
    }

    private void getBoInfo() {
        // Both onError and onResult count as failure; only onSuccess parses the response and
        // stores the bean in GlobalData before posting success, so the handler can read it.
        WebProxy.getBOInfo(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BO_INFO_FAIL, "获取屋主信息失败 " + e.toString()));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BO_INFO_FAIL, "获取屋主信息失败 " + res));
            }

            @Override
            public void onSuccess(Object data) {
                GlobalData.getInstance().mBoInfoBean = GetBOInfoBean.newInstance((String) data);
                mHandler.sendEmptyMessage(GET_BO_INFO_SUCCESS);
            }
        });
    }

    /**
     * 登录账号
     */
    private void loginAccount() {
        final String user = CommonUtils.getPhone();
        String pwd = CommonUtils.getPwd();
        // Saved credentials that fail the local checks skip the network and go straight to the
        // login screen.
        if (!CommonUtils.isPhoneValid(user) || !CommonUtils.isPwdValid(pwd)) {
            mHandler.sendEmptyMessage(GO_TO_LOGIN);
            return;
        }
        // Only the MD5 hash of the password is sent.
        pwd = CommonUtils.getMD5(pwd);

        // Every outcome is turned into a message for mHandler, so screen changes and toasts run in
        // the handler rather than inside the callback.
        WebProxy.loginAccount(user, pwd, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, "登录未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(LOGIN_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendMessage(mHandler.obtainMessage(LOGIN_SUCCESS, data));
            }
        });
    }

    /**
     * Called just before leaving, by both goToMain and goToLogin.
     */
    private void clearBanner() {
        if (mBanner != null) {
            mBanner.destroyDrawingCache();
        }
    }

    /**
     * Jpush注册监听器
     */
    private final TagAliasCallback mJpushxetCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int requestcode, String alias, Set<String> tags) {
            // 根据返回值设置回调,如果返回值不成功简单处理一下;
            Log.d("TagAliasCallback", "requestcode:" + requestcode + ",alias:" + alias);
            // Code 0 needs no action. A 6002 retry passes this same callback again, so each
            // further 6002 result schedules another retry with no limit. Any other code shows a
            // dialog.
            if (requestcode != 0) {
                switch (requestcode){
                    case 6002:
                        // 返回码 6002 时延时后重新设置
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(150);
                                    JPushInterface.setAliasAndTags(mContext, alias, tags, mJpushxetCallback);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    default:
                        CommonUtils.showMessageDialog(mContext, "消息功能无法启动");
                }
            }
        }
    };


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GO_TO_LOGIN:
                    goToLogin();
                    break;
                case LOGIN_SUCCESS:
                    //保存登录信息
                    GlobalData.getInstance().setLoginData(msg.obj);
                    //设置jpush别名
                    if (!AppHelper.isEmptyString(GlobalData.getInstance().getUserAppId())) {
                        JPushInterface.setAlias(mContext, GlobalData.getInstance().getUserAppId(), mJpushxetCallback);
                    }
                    // An owner who has a role, is not a renter, has a business owner record and is
                    // validated loads owner info before going to main. A user with no role who is
                    // not an agent goes to role selection. Everyone else goes straight to main.
                    if (GlobalData.getInstance().hasSetRole() && !GlobalData.getInstance().mIsRenter && GlobalData.getInstance().getBusinessOwner() != null && GlobalData.getInstance().isValidated()) {
                        getBoInfo();
                    } else if (!GlobalData.getInstance().hasSetRole() && !GlobalData.getInstance().isAgent()) {
                        startActivity(new Intent(mContext, AuthRoleChooseActivity.class));
                        finish();
                    } else {
                        goToMain();
                    }
                    break;
                case LOGIN_FAIL:
                    goToLogin();
                    break;

                case GET_BO_INFO_SUCCESS:
                    try {
                        // Only the first bank entry is saved, keyed by phone. Any exception, such
                        // as a null link in the chain or an empty list, is swallowed so the user
                        // still reaches main.
                        BoBankBean bankBean = GlobalData.getInstance().mBoInfoBean.data.bo.boBank.get(0);
                        CommonUtils.setBankAccount(GlobalData.getInstance().getPhone(), bankBean.bankAccountName, bankBean.bankNum, bankBean.bankName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    goToMain();
                    break;
                case GET_BO_INFO_FAIL:
                    // The failure is only reported; navigation continues to the main screen.
                    Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_LONG).show();
                    goToMain();
                    break;

                default: break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        //极光推送统计
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //极光推送统计
        JPushInterface.onPause(this);
    }

    protected int getRootLayout() {
        return R.layout.activity_splash;
    }


}
