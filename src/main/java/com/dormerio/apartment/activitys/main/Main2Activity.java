package com.dormerio.apartment.activitys.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.accountbook.AccountBookActivity;
import com.dormerio.apartment.activitys.auth.AuthActivity;
import com.dormerio.apartment.activitys.boss.BossContractActivity;
import com.dormerio.apartment.activitys.boss.BossMoneyActivity;
import com.dormerio.apartment.activitys.boss.ManageAllRentersActivity;
import com.dormerio.apartment.activitys.bossapartment.BossMyApartmentActivity;
import com.dormerio.apartment.activitys.dooraccess.DoorAccessActivity;
import com.dormerio.apartment.activitys.doorrecord.DoorRecordActivity;
import com.dormerio.apartment.activitys.doorrecord.RenterDoorRecordActivity;
import com.dormerio.apartment.activitys.findhouse.HouseListActivity;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.activitys.personal.BankInfoActivity;
import com.dormerio.apartment.activitys.personal.MoreSettingActivity;
import com.dormerio.apartment.activitys.personal.RealNameInfoActivity;
import com.dormerio.apartment.activitys.record.RecordTotalActivity;
import com.dormerio.apartment.activitys.renter.RenterBillActivity;
import com.dormerio.apartment.activitys.renter.RenterMyContractActivity;
import com.dormerio.apartment.activitys.renter.RenterMyRoomActivity;
import com.dormerio.apartment.activitys.renter.RenterScanQcodeActivity;
import com.dormerio.apartment.activitys.sign.BossSignRoomListActivity;
import com.dormerio.apartment.adapters.MainPageAdapter;
import com.dormerio.apartment.beans.BoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.mvc.global.GlobalPost;
import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 屋主、租客的首页：按角色列出功能入口，另有宽带、开门、更多设置和退出登录
 */
public class Main2Activity extends BaseNoTitleBarActivity implements MainPageAdapter.OnItemClickLitener {

    private static final int LOGOUT = 1002;
    private static final int LOGOUT_ANYWAY = 9527;
    private static final long LOGOUT_ANYWAY_TIMEOUT = 5000;
    private static final int ROW = 3;

    public static Main2Activity mInstance;

    private Bundle mIntentBundle;
    private boolean mIsJpush;
    private ArrayList<MainPageAdapter.MainGridItem> mGridData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntentData();

        mInstance = this;

        super.onCreate(savedInstanceState);
        registerReceiver(mUnlockReceiver, new IntentFilter("ACTION_AM_BROADCAST_UNLOCK"));
    }

    private void getIntentData() {
        mIntentBundle = getIntent().getExtras();
        mIsJpush = mIntentBundle != null && mIntentBundle.getBoolean("INTENT_EXTRA_JPUSH");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        CommonUtils.debug("Main2Activity onNewIntent");

        setIntent(intent);
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        if (LoginActivity.mInstance != null) {
            LoginActivity.mInstance.finish();
        }

        GlobalData data = GlobalData.getInstance();
        ((TextView) findViewById(R.id.main_user)).setText((data.mIsRenter ? "租客 " : "屋主 ") + data.getName() + " " + data.getPhone());

        initGridData();
        RecyclerView list = (RecyclerView) findViewById(R.id.main_grid);
        list.setLayoutManager(new GridLayoutManager(this, ROW));
        MainPageAdapter adapter = new MainPageAdapter(mGridData);
        adapter.setOnItemClickLitener(this);
        list.setAdapter(adapter);

        goToJpushCall();
    }

    private void initGridData() {
        mGridData = new ArrayList<MainPageAdapter.MainGridItem>();
        int color = Color.parseColor("#FF4A4A4A");
        if (GlobalData.getInstance().mIsRenter) {
            mGridData.add(new MainPageAdapter.MainGridItem(color, "费用账单", android.R.drawable.ic_menu_agenda, RenterBillActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "我的房间", android.R.drawable.ic_menu_myplaces, RenterMyRoomActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "我的合同", android.R.drawable.ic_menu_edit, RenterMyContractActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "出入记录", android.R.drawable.ic_menu_recent_history, RenterDoorRecordActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "开门资格", android.R.drawable.ic_menu_view, RenterScanQcodeActivity.class));
        } else {
            mGridData.add(new MainPageAdapter.MainGridItem(color, "我的公寓", android.R.drawable.ic_menu_myplaces, BossMyApartmentActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "签约", android.R.drawable.ic_menu_edit, BossSignRoomListActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "费用账单", android.R.drawable.ic_menu_agenda, AccountBookActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "抄表", android.R.drawable.ic_menu_manage, RecordTotalActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "门禁管理", android.R.drawable.ic_lock_lock, DoorAccessActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "出入记录", android.R.drawable.ic_menu_recent_history, DoorRecordActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "租客管理", android.R.drawable.ic_menu_my_calendar, ManageAllRentersActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "租约", android.R.drawable.ic_menu_info_details, BossContractActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "待结算金额", android.R.drawable.ic_menu_month, BossMoneyActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "银行卡信息", android.R.drawable.ic_menu_save, BankInfoActivity.class));
            mGridData.add(new MainPageAdapter.MainGridItem(color, "找房", android.R.drawable.ic_menu_search, HouseListActivity.class));
        }
        mGridData.add(new MainPageAdapter.MainGridItem(color, "实名认证", android.R.drawable.ic_menu_camera, AuthActivity.class));
        mGridData.add(new MainPageAdapter.MainGridItem(color, "宽带", android.R.drawable.ic_menu_share, null));
        mGridData.add(new MainPageAdapter.MainGridItem(color, "开门", android.R.drawable.ic_lock_lock, null));
        mGridData.add(new MainPageAdapter.MainGridItem(color, "更多设置", android.R.drawable.ic_menu_preferences, MoreSettingActivity.class));
        mGridData.add(new MainPageAdapter.MainGridItem(color, "退出登录", android.R.drawable.ic_lock_power_off, null));
    }

    /**
     * 目标界面所需的 action / extra：我的公寓和租客管理在 ACTION_DATA_RELOAD 时才加载，实名认证按角色区分屋主和租客，
     * 已实名认证的显示实名信息
     */
    private Intent newIntent(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        GlobalData data = GlobalData.getInstance();
        if (cls == BossMyApartmentActivity.class || cls == ManageAllRentersActivity.class) {
            intent.setAction("ACTION_DATA_RELOAD");
        } else if (cls == AuthActivity.class && data.isValidated()) {
            intent = new Intent(mContext, RealNameInfoActivity.class);
            BoBean bo = data.getBusinessOwner();
            intent.putExtra("floorName", bo != null ? bo.boTrueName : data.getRenter().renterTrueName);
            intent.putExtra("communityID", bo != null ? bo.boIDCardNum : data.getRenter().renterIDCardNum);
        } else if (cls == AuthActivity.class) {
            intent.putExtra("iamboss", !GlobalData.getInstance().mIsRenter);
        }
        return intent;
    }

    private void goToJpushCall() {
        try {
            if (mIsJpush) {
                mIsJpush = false;
                Class<?> bootActivity = Class.forName(mIntentBundle.getString("BOOT_ACTIVITY"));
                if (bootActivity != Main2Activity.class) {
                    Intent intent = newIntent(bootActivity);
                    intent.putExtras(mIntentBundle);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position) {
        MainPageAdapter.MainGridItem item = mGridData.get(position);
        if (item.className != null) {
            startActivity(newIntent(item.className));
        } else if ("宽带".equals(item.title)) {
            GlobalPost.getInstance().sendGetMealHistoryOrderListPost(this);
        } else if ("开门".equals(item.title)) {
            Intent intent = new Intent(mContext, CoreService.class);
            intent.setAction(CoreService.INTENT_BLUETOOTH_SERVICE_UNLOCK);
            startService(intent);
        } else if ("退出登录".equals(item.title)) {
            sendLogoutMsg();
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notice(intent.getStringExtra("INTENT_EXTRA_BLE_UNLOCK_RESULT_MSG"));
        }
    };

    private void sendLogoutMsg() {
        mHandler.sendEmptyMessageDelayed(LOGOUT_ANYWAY, LOGOUT_ANYWAY_TIMEOUT);
        showWaitingDialog("安全退出", "请稍等...");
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
        GlobalData.getInstance().clearAllData();
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
    }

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
                    intent.setAction(CoreService.INTENT_LOGOUT);
                    startService(intent);
                    notice("安全退出");
                    mHandler.removeMessages(LOGOUT);
                    mHandler.removeMessages(LOGOUT_ANYWAY);

                    goToLogin();
                }
                break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mUnlockReceiver);
        if (mInstance == this)
            mInstance = null;
        super.onDestroy();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_main2;
    }
}
