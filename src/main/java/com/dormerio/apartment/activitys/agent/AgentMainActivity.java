/*
 * Serves as the agent's main screen. A home page and a personal center page share one layout, and
 * a bottom bar shows one of them and highlights its tab. On creation or a new intent it reads the
 * push extras, rebuilds the views, shows the home page and, for a push launch, opens the activity
 * the push named. Logout shows a waiting dialog and asks the server to log out. It then ends
 * through mHandler, which starts the core service's logout action, clears global data and returns
 * to the login screen. The static mInstance lets other screens reach the live instance.
 */
package com.dormerio.apartment.activitys.agent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.personal.MoreSettingActivity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.CommonUtils;

public class AgentMainActivity extends BaseNoTitleBarActivity implements View.OnClickListener {

    /**
     * Extras of the intent that last started or reached this activity; they are forwarded whole to
     * the push target.
     */
    private Bundle mIntentBundle;
    /**
     * True only when the extras carry the push flag; it decides whether initView opens a push
     * target.
     */
    private boolean mIsJpush;

    /**
     * Handler message sent 500 ms after any logout reply, whether error, plain result or success.
     */
    private static final int LOGOUT = 1002;
    /**
     * Fallback message that ends logout if no reply has come within LOGOUT_ANYWAY_TIMEOUT
     * milliseconds.
     */
    private static final int LOGOUT_ANYWAY = 9527;
    private static final long LOGOUT_ANYWAY_TIMEOUT = 5000;

    private RelativeLayout mMoreSetting;
    private RelativeLayout mQuit;
    private RelativeLayout mData;

    private TextView mPhone;

    private RelativeLayout mBarHome;
    private RelativeLayout mBarQuery;
    private RelativeLayout mBarData;
    private RelativeLayout mBarCenter;

    private ImageView mHomePic;
    private TextView mHomeText;

    private ImageView mQueryPic;
    private TextView mQueryText;

    private ImageView mDataPic;
    private TextView mDataText;

    private ImageView mCenetrPic;
    private TextView mCenterText;

    /**
     * Points at the most recently created instance; onDestroy clears it only while it still points
     * at the one being destroyed.
     */
    public static AgentMainActivity mInstance;

    private RelativeLayout mQuery;

    private RelativeLayout mMainHome;
    private RelativeLayout mMainCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read and the static reference set before super.onCreate, so both are in place
        // for whatever setup the base class runs there.
        getIntentData();

        mInstance = this;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The check keeps an older instance that is destroyed after a newer one was created from
        // clearing the newer reference.
        if (mInstance == this)
            mInstance = null;
        super.onDestroy();
    }

    private void getIntentData() {
        mIntentBundle = getIntent().getExtras();
        if (mIntentBundle != null) {
            mIsJpush = mIntentBundle.getBoolean("INTENT_EXTRA_JPUSH");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void initView() {
        // Closes the login screen if it is still open, so going back cannot return to it.
        if (LoginActivity.mInstance != null) {
            LoginActivity.mInstance.finish();
        }

        initMain();

        initMainGrid();

        initNavigationBar();

        // Every call, including the one from onNewIntent, resets the screen to the home page.
        switchToHome();

        goToJpushCall();
    }

    private void goToJpushCall() {
        try {
            // The target class name comes from the BOOT_ACTIVITY extra, and the full bundle is
            // forwarded so the target gets the same push data; any failure here is only logged by
            // the outer catch.
            if (mIsJpush) {
                Class bootActivity = null;
                String bootName = mIntentBundle.getString("BOOT_ACTIVITY");
                try {
                    bootActivity = Class.forName(bootName);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(mContext, bootActivity);
                intent.putExtras(mIntentBundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CommonUtils.debug("AgentMainActivity onNewIntent");

        // setIntent makes getIntent return the new intent, so getIntentData reads its extras
        // instead of the first launch's; initView then rebuilds the screen from them.
        setIntent(intent);
        getIntentData();
        initView();
    }

    /**
     * Shows the home page and highlights only its tab; in both switch methods the query and data
     * tabs keep their normal icons and text color.
     */
    private void switchToHome() {
        mMainHome.setVisibility(View.VISIBLE);
        mMainCenter.setVisibility(View.GONE);

        mHomePic.setImageResource(R.drawable.shouye_select);
        mQueryPic.setImageResource(R.drawable.agent_bottom_net_query_normal);
        mDataPic.setImageResource(R.drawable.agent_bottom_data_normal);
        mCenetrPic.setImageResource(R.drawable.geren);

        mHomeText.setTextColor(getResources().getColor(R.color.main_bar_text_select_color));
        mQueryText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        mDataText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        mCenterText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
    }

    /**
     * Mirror of switchToHome that shows the personal center page and highlights its tab instead.
     */
    private void switchToCenter() {
        mMainHome.setVisibility(View.GONE);
        mMainCenter.setVisibility(View.VISIBLE);

        mHomePic.setImageResource(R.drawable.shouye);
        mQueryPic.setImageResource(R.drawable.agent_bottom_net_query_normal);
        mDataPic.setImageResource(R.drawable.agent_bottom_data_normal);
        mCenetrPic.setImageResource(R.drawable.geren_select);

        mHomeText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        mQueryText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        mDataText.setTextColor(getResources().getColor(R.color.main_bar_text_color));
        mCenterText.setTextColor(getResources().getColor(R.color.main_bar_text_select_color));
    }


    private void initNavigationBar() {
        mBarHome = (RelativeLayout) findViewById(R.id.bar_home);
        mBarQuery = (RelativeLayout) findViewById(R.id.bar_query);
        mBarData = (RelativeLayout) findViewById(R.id.bar_data);
        mBarCenter = (RelativeLayout) findViewById(R.id.bar_center);

        mHomePic = (ImageView) findViewById(R.id.home_pic);
        mHomeText = (TextView) findViewById(R.id.home_text);

        mQueryPic = (ImageView) findViewById(R.id.bar_query_pic);
        mQueryText = (TextView) findViewById(R.id.bar_query_text);

        mDataPic = (ImageView) findViewById(R.id.bar_data_pic);
        mDataText = (TextView) findViewById(R.id.bar_data_text);

        mCenetrPic = (ImageView) findViewById(R.id.center_pic);
        mCenterText = (TextView) findViewById(R.id.center_text);

        mBarHome.setOnClickListener(this);
        mBarQuery.setOnClickListener(this);
        mBarData.setOnClickListener(this);
        mBarCenter.setOnClickListener(this);
    }


    private void initMainGrid() {
        mQuery = (RelativeLayout) findViewById(R.id.query);
        mData = (RelativeLayout) findViewById(R.id.data);

        mQuery.setOnClickListener(this);
        mData.setOnClickListener(this);
    }

    private void initMain() {
        mMainHome = (RelativeLayout) findViewById(R.id.main_home_page);
        mMainCenter = (RelativeLayout) findViewById(R.id.main_center);

        initCenter();
    }

    private void initCenter() {
        mPhone = (TextView) findViewById(R.id.agent_center_phone);
        mMoreSetting = (RelativeLayout) findViewById(R.id.agent_more_setting);
        mQuit = (RelativeLayout) findViewById(R.id.agent_quit_login);

        // The phone number shown is read from the global session data each time initView runs.
        mPhone.setText(GlobalData.getInstance().getPhone());

        mMoreSetting.setOnClickListener(this);
        mQuit.setOnClickListener(this);
    }

    private void sendLogoutMsg() {
        // The fallback is queued before the request, so logout still completes after 5000 ms even
        // if no callback ever arrives.
        mHandler.sendEmptyMessageDelayed(LOGOUT_ANYWAY, LOGOUT_ANYWAY_TIMEOUT);
        showWaitingDialog("安全退出", "请稍等...");
        // Every outcome leads to the same LOGOUT message, so a failed server logout still logs the
        // user out locally.
        WebProxy.logout(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendEmptyMessageDelayed(LOGOUT, 500);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendEmptyMessageDelayed(LOGOUT, 500);
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessageDelayed(LOGOUT, 500);
            }
        });
    }

    private void goToLogin() {
        // Global data is cleared before the login screen opens, and finish removes this screen
        // from the back stack.
        GlobalData.getInstance().clearAllData();
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back sends the whole task to the background instead of finishing this screen, so the
            // app resumes here.
            moveTaskToBack(true);
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }

        return isDown;
    }

    /**
     * Created on the main thread together with the activity, so logout steps posted from network
     * callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOGOUT_ANYWAY:
                case LOGOUT: {
                    hideWaitingDialog();

                    Intent intent = new Intent();
                    intent.setClass(mContext, CoreService.class);
                    intent.setAction("com.dormerio.apartment.services.intent.INTENT_LOGOUT");
                    startService(intent);
                    Toast.makeText(mContext, "安全退出", Toast.LENGTH_SHORT).show();
                    // Both message types are removed so that whichever arrives first does the
                    // logout and the other pending one is dropped. For example, a reply at 1 s
                    // gives LOGOUT at 1.5 s, and the 5 s fallback is cancelled.
                    mHandler.removeMessages(LOGOUT);
                    mHandler.removeMessages(LOGOUT_ANYWAY);

                    goToLogin();
                }
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                Intent queryNet = new Intent(mContext, AgentNetQueryTotalActivity.class);
                startActivity(queryNet);
                break;
            case R.id.agent_more_setting:
                Intent intent = new Intent(mContext, MoreSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.agent_quit_login:
                sendLogoutMsg();
                break;
            case R.id.bar_home:
                switchToHome();
                break;
            case R.id.bar_center:
                switchToCenter();
                break;
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_agent_main;
    }
}
