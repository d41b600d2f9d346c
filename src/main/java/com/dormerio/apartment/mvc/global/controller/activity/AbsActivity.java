/*
 * Base screen that the app's activities extend. onCreate sets the subclass layout, fits the
 * status-bar placeholder, builds the loading dialog, reads the stored user id and binds
 * ButterKnife views, and only then calls initData, so subclasses can use bound views there. The
 * loading dialog is shared by many callers: each show registers an integer id, and the dialog
 * closes only when the last registered id is dismissed. All message-dialog calls are forwarded to
 * one MessageDialog created on first use. The class also wraps runtime permission checks, a
 * double-tap exit, an HTTP post helper and MobclickAgent page tracking in onResume and onPause.
 */
package com.dormerio.apartment.mvc.global.controller.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.controller.interfaces.ILoading;
import com.dormerio.apartment.mvc.global.controller.interfaces.IMessageDialog;
import com.dormerio.apartment.mvc.global.controller.net.NetHelper;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;
import com.dormerio.apartment.mvc.global.model.bean.net.NetBaseEntity;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;
import com.dormerio.apartment.mvc.global.view.LoadingDataDialog;
import com.dormerio.apartment.mvc.global.view.MessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsActivity extends AppCompatActivity implements ILoading, IMessageDialog {
    /**
     * Request code checkPermission uses when it asks for its whole batch of permissions at once;
     * results arrive in onRequestPermissionsResult under this value.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 2;
    protected FragmentTransaction mFragmentTransaction;
    /**
     * Set for 1500 ms after the first tap in doExitByTwiceConfirm; a second tap while it is true
     * finishes the activity.
     */
    protected boolean mIsExit;
    /** 缓存加载调用者的HashCode,用于区分取消哪个的加载 */
    private List<Integer> mLoadingIdList = new ArrayList<>();
    /**
     * Created in onCreate, so the show and dismiss methods expect onCreate to have run before they
     * are called.
     */
    private LoadingDataDialog mLoadingDialog;
    /**
     * Null until the first message-dialog call; initMsgDialog creates it, and every forwarding
     * method below calls that first.
     */
    private IMessageDialog mMsgDialog;
    //登陆用户的信息
    protected SharedPreferencesTools mPf;
    /**
     * Read once in onCreate from the KEY_STRING_USER_ID preference, so a change to the stored
     * value is not seen until the activity is created again.
     */
    protected String userId;

    /**
     * Writes nothing into outState; a subclass that needs values restored must override this and
     * store them itself, as WebActivity does with its title and URL.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before smoothSwitchScreen and ButterKnife.bind, since both look
        // up views inside it.
        setContentView(getLayoutResource());

        smoothSwitchScreen();
        // Built before initData, so subclasses may show loading from their own setup.
        mLoadingDialog = new LoadingDataDialog(this);
        // 不允许用户取消
        mLoadingDialog.setCanceledOnTouchOutside(false);

        mPf = SharedPreferencesTools.getInstance(AbsActivity.this);
        userId = mPf.getString("KEY_STRING_USER_ID");

        //初始化需要的fragmentTransaction为左->右
        mFragmentTransaction = getNewFragmentTransactionLR();

        // 初始化butterknife注解
        ButterKnife.bind(this);

        // 初始化数据
        initData(savedInstanceState);
    }

    /**
     * 获取ft,左右滑
     */
    protected FragmentTransaction getNewFragmentTransactionLR() {
        // Each call begins a fresh transaction, since a FragmentTransaction can be committed only
        // once; enter and exit slide in from the right.
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.translate_slide_in_from_right, R.anim.translate_slide_in_from_right_exit);
    }
    protected FragmentTransaction getNewFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }
    /**
     * 获取ft,上下滑
     */
    protected FragmentTransaction getNewFragmentTransactionUD() {
        // Same as getNewFragmentTransactionLR, but with the vertical enter and exit animations.
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.translate_up_from_bottom_n, R.anim.translate_down_to_up_n);
    }


    /**
     * Layout id that onCreate passes to setContentView; it holds the views the subclass binds and
     * may contain v_statusbar.
     */
    protected abstract int getLayoutResource();

    /**
     * Called last in onCreate, after ButterKnife.bind; savedInstanceState is the bundle onCreate
     * received and is null on a fresh start.
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 初始化沉浸式状态栏
     */
    protected void smoothSwitchScreen() {
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "AbsActivity(smoothSwitchScreen<81>):");
        try {
            // A layout without v_statusbar gives null here, and on KitKat and above initStatusBar
            // then throws; the catch below only logs it, so the screen still opens.
            View vStatusBar = findViewById(R.id.v_statusbar);
            initStatusBar(vStatusBar, R.color.black);
        } catch (Exception e) {
            e.printStackTrace();
            LogTools.logError("PUBLIC_TEXT_DEVELOPER_ALEX",
                    "TDBaseActivity(smoothSwitchScreen<305>):" + e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 如果在finish过程中,处于加载框,会产生异常,所以以此方式关闭
        if (isFinishing() && mLoadingDialog.isShowing()) {
            // 销毁时清空所有的加载
            mLoadingIdList.clear();
            // Covers only the finishing case: ids are cleared together with the dismiss, so a
            // dismiss arriving later finds an empty list.
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //grantResults:授权结果,PERMISSION_GRANTED：允许，PERMISSION_DENIED：拒绝
        if(grantResults.length == 1 && grantResults[0] == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS){
        }
    }

    @Override
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener listener) {
        return null;
    }

    @Override
    public void doShowLoading() {
        // Uses this activity's hashCode as the id, so every show and dismiss without an id shares
        // one entry in mLoadingIdList.
        doShowLoading(hashCode(), null);
    }

    @Override
    public void doShowLoading(int id) {
        doShowLoading(id, null);
    }

    @Override
    public void doShowLoading(String msg) {
        doShowLoading(hashCode(), msg);
    }
    /**
     * Ignored once the activity is finishing. The text is replaced on every call, so the latest
     * caller's message wins, and an empty message hides the text line. An id already in the list
     * is not added again, so showing one id twice needs only one dismiss; show(1), show(1),
     * show(2) leaves the list as [1, 2].
     */
    @Override
    public void doShowLoading(int id, String msg) {
        if (!isFinishing()) {
            synchronized (mLoadingIdList) {
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
                // 根据内容设置是否显示
                if (TextUtils.isEmpty(msg)) {
                    mLoadingDialog.hideLoadingTv();
                } else {
                    mLoadingDialog.setLoadingTv(msg);
                }
                if (!mLoadingIdList.contains(id)) {
                    mLoadingIdList.add(id);
                }
            }
        }
    }

    /**
     * 显示进度条 在非UI线程调用
     */
    @Override
    public void doShowLoading(final Activity activity) {
        // Posts to the UI thread of the given activity; the posted runnable calls this activity's
        // doShowLoading, using its hashCode id.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowLoading();
            }
        });
    }

    /**
     * 消失进度条 在非UI线程调用
     */
    @Override
    public void doDismissLoading(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doDismissLoading();
            }
        });
    }

    @Override
    public void doDismissLoading() {
        doDismissLoading(hashCode());
    }
    @Override
    public void doDismissLoading(int id) {
        // The Integer cast selects List.remove(Object), removing by value rather than by index.
        // The dialog closes only when the list is empty: with [1, 2], dismiss(1) keeps it open and
        // dismiss(2) closes it. An id not in the list changes nothing.
        synchronized (mLoadingIdList) {
            // 取消后移除出来
            mLoadingIdList.remove((Integer) id);
            // While finishing, the dialog is left showing here; onStop dismisses it and clears the
            // list instead.
            if (!isFinishing() && mLoadingDialog.isShowing() && mLoadingIdList.size() <= 0) {
                mLoadingDialog.dismiss();
            }
        }
    }
    @Override
    public void setLoadingCancelable(boolean isCancelable) {
        // Guarded because this may be called before onCreate has built the dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(isCancelable);
        }
    }
    /**
     * This and every message-dialog method below go through initMsgDialog, so settings made in any
     * order before doShowMsgDialog all apply to the same MessageDialog instance.
     */
    @Override
    public void setMsgDialogTitleIcon(int resourceID) {
        initMsgDialog();
        mMsgDialog.setMsgDialogTitleIcon(resourceID);
    }

    @Override
    public void setMsgDialogTitle(String strTitle) {
        initMsgDialog();
        mMsgDialog.setMsgDialogTitle(strTitle);
    }

    @Override
    public void doHideMsgDialogTitleBar() {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogTitleBar();
    }

    @Override
    public void doHideMsgDialogTitleIcon() {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogTitleIcon();
    }
    @Override
    public void setMsgDialogMsg(String strMsg) {
        initMsgDialog();
        mMsgDialog.setMsgDialogMsg(strMsg);
    }

    @Override
    public void setMsgDialogHtmlMsg(String strMsg) {
        initMsgDialog();
        mMsgDialog.setMsgDialogHtmlMsg(strMsg);
    }

    @Override
    public void setMsgDialogNegativeBtnText(String strLeft) {
        initMsgDialog();
        mMsgDialog.setMsgDialogNegativeBtnText(strLeft);
    }
    @Override
    public void setMsgDialogLeftBtnColor(int color) {
        initMsgDialog();
        mMsgDialog.setMsgDialogLeftBtnColor(color);
    }
    @Override
    public void setMsgDialogPositiveBtnText(String strRight) {
        initMsgDialog();
        mMsgDialog.setMsgDialogPositiveBtnText(strRight);
    }
    @Override
    public void setMsgDialogRightBtnColor(int color) {
        initMsgDialog();
        mMsgDialog.setMsgDialogRightBtnColor(color);
    }
    @Override
    public void doHideMsgDialogLeftBtn(boolean isHide) {
        initMsgDialog();
        mMsgDialog.doHideMsgDialogLeftBtn(isHide);
    }
    @Override
    public String getMsgDialogBtnText(int type) {
        initMsgDialog();
        return mMsgDialog.getMsgDialogBtnText(type);
    }
    @Override
    public void setMsgDialogListener(IDialogClickListener listener) {
        initMsgDialog();
        mMsgDialog.setMsgDialogListener(listener);
    }

    @Override
    public void setMsgDialogCancelable(boolean isCancelable) {
        initMsgDialog();
        mMsgDialog.setMsgDialogCancelable(isCancelable);
    }

    @Override
    public void doShowMsgDialog() {
        initMsgDialog();
        mMsgDialog.doShowMsgDialog();
    }
    @Override
    public void doDismissMsgDialog() {
        initMsgDialog();
        mMsgDialog.doDismissMsgDialog();
    }

    @Override
    public void doCleanMsgDialog() {
        initMsgDialog();
        mMsgDialog.doCleanMsgDialog();
    }
    /**
     * 获取动画
     *
     * @param anim 动画id
     * @return 返回动画
     */
    public Animation doGetAnimation(int anim) {
        // Loads the animation against this activity's context; the caller starts it on a view.
        return AnimationUtils.loadAnimation(this, anim);
    }

    /**
     * 获取颜色值
     *
     * @param color 颜色id
     * @return 返回颜色值
     */
    public int doGetColor(int color) {
        return getResources().getColor(color);
    }

    /**
     * 获取布局
     *
     * @param layout 布局id
     * @return 返回加载过的布局
     */
    public View doGetLayout(int layout) {
        // Inflates with no parent, so the layout params declared on the XML root are not applied
        // until the caller adds the view to a container.
        return View.inflate(this, layout, null);
    }

    /**
     * The cast is unchecked, so a class that does not match the inflated root type fails with
     * ClassCastException where the caller uses the result, not inside this method.
     */
    public <T extends View> T doGetLayout(int layout, Class<T> t) {
        View view = doGetLayout(layout);
        return (T) view;
    }
    @Override
    public LayoutInflater getLayoutInflater() {
        // Builds the inflater from this activity's context on every call.
        return LayoutInflater.from(this);
    }
    // -------------------------------------------- OTHER  -------------------------------------------------//


    // Marshmallow权限管理相关  ********

    /**
     * 请求危险权限,已获取则返回true
     */
    protected boolean doRequestPermissionGranted(String permisson, String des, int req) {
        // Returns true only if the permission is already granted. Otherwise it starts the system
        // request and returns false, and the user's answer arrives later in
        // onRequestPermissionsResult with code req.
        boolean result = false;
        //判断是否已经获取权限,PERMISSION_GRANTED：允许，PERMISSION_DENIED：拒绝
        if (ContextCompat.checkSelfPermission(this,
                permisson)
                != PackageManager.PERMISSION_GRANTED
                ) {

            // 获取权限
            ActivityCompat.requestPermissions(this, new String[]{permisson}, req);
        } else {
            result = true;
        }
        return result;
    }
    /**
     * 请求危险权限,已获取则返回true
     */
    protected boolean doRequestPermissionGranted(String permisson, int req) {
        // Same check and request as the three-argument version, without the description argument.
        boolean result = false;
        //判断是否已经获取权限,PERMISSION_GRANTED：允许，PERMISSION_DENIED：拒绝
        if (ContextCompat.checkSelfPermission(this,
                permisson)
                != PackageManager.PERMISSION_GRANTED
                ) {

            // 获取权限
            ActivityCompat.requestPermissions(this, new String[]{permisson}, req);
        } else {
            result = true;
        }
        return result;
    }
    @TargetApi(Build.VERSION_CODES.M)
    protected boolean doRequestPermissionGranted(List<String> permisson, int requestCode) {
        // When GlobalMethods.isNeedRequestPermission is false, everything counts as granted.
        // Otherwise the caller's list is changed in place: granted entries are removed going from
        // the end, so removals do not shift indices still to be visited. For example, [A, B, C]
        // with B granted becomes [A, C], which is requested, and false is returned; if all are
        // granted the list ends empty and true is returned.
        if (GlobalMethods.isNeedRequestPermission()) {
            int len = permisson.size();
            //从后往前进行检测移除不需要请求的列表
            for (int i = len-1; i >=0 ; i--) {
                String p = permisson.get(i);
                //已经有的权限移除出栈
                if (checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    permisson.remove(i);
                }
            }
            if(permisson.size()<=0){
                return true;
            }
            String[] permissions = new String[permisson.size()];
            permisson.toArray(permissions);
            //把需要请求的列表转成数组传给请求方法requestPermission去执行
            requestPermissions(permissions, requestCode);
        } else {
            return true;
        }
        return false;
    }
    /**
     * 初始化message dialog
     */
    private void initMsgDialog() {
        // Created only once per activity, so all forwarding methods share one dialog and its
        // state.
        if (mMsgDialog == null) {
            mMsgDialog = MessageDialog.newInstance(this);
        }
    }

    /**
     * 控制沉侵式状态栏的方法
     * <p/>
     * Change activity status bar colors Note! Requires Build.VERSION_CODES.KITKAT
     * API 19 Build.VERSION_CODES.KITKAT
     * Lollipop  API 21 Build.VERSION_CODES.Lollipop
     *
     * @param vStatus 占位的状态栏view
     * @param resColor 状态栏背景色资源id
     */
    protected void initStatusBar(View vStatus, int resColor) {
        // On KitKat and above the layout is drawn behind the status bar. Lollipop and above make
        // the bar transparent, while KitKat alone falls back to the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置更多状态
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // 由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                // 设置颜色
                window.setStatusBarColor(Color.TRANSPARENT);
            }else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Gives the placeholder the status bar's height so content starts below the bar; vStatus
        // must be non-null and already have layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //用一个与状态栏等高的view占位
            int statusBarHeigth = GlobalMethods.getStatusBarHeight(this);
            // 设置高度
            ViewGroup.LayoutParams params = vStatus.getLayoutParams();
            params.height = statusBarHeigth;
            // 设置背景色
            vStatus.setBackgroundResource(resColor);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    protected boolean checkPermission(List<String> permiisionsNeedList) {
        // addPermission adds a permission to permissionsList exactly when it returns false, so
        // both lists end up holding the same missing permissions. All of them are requested
        // together and false is returned; an empty input or an all-granted input returns true.
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissionsList = new ArrayList<String>();
        for (int i = 0; i < permiisionsNeedList.size(); i++) {
            if(!addPermission(permissionsList, permiisionsNeedList.get(i))){
                permissionsNeeded.add(permiisionsNeedList.get(i));
            }
        }

        if (permissionsNeeded.size() > 0) {
            // Need Rationale
            String message = "You need to grant access to " + permissionsNeeded.get(0);
            for (int i = 1; i < permissionsNeeded.size(); i++)
                message = message + ", " + permissionsNeeded.get(i);
            if (shouldShowRequestPermissionRationale(permissionsList.get(0)))
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return false;
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            return false;
        }
        return true;
    }


    /**
     * 简单封装 http请求
     *
     * @param netUrl   网络请求地址
     * @param params   传递的参数,不需要直接传递null
     * @param callback http请求后需要处理的业务逻辑
     */
    public <O> void httpPost(String netUrl, Object params, RequestCallBack<O> callback) {
        // A null params is replaced with an empty NetBaseEntity, so NetHelper always receives a
        // body object.
        if (params == null) {
            params = new NetBaseEntity();
        }

        NetHelper.getInstance().httpPost(netUrl, params, callback);
    }


    /***
     * 再单击确认退出
     */
    protected void doExitByTwiceConfirm() {
        // The first tap shows a toast and starts a 1500 ms window; a second tap inside it finishes
        // the activity. The flag is reset on the Timer's own thread, not the UI thread.
        if (!mIsExit) {
            mIsExit = true;
            ToastTools.showToastShort(this, getString(R.string.public_tips_click_again_to_eixt));
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    mIsExit = false;
                    tExit.cancel();
                }
            }, 1500);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime subclass's simple name, so each screen is counted separately; this
        // onPageStart pairs with onPageEnd in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());     //手动统计页面
        MobclickAgent.onResume(this);         //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }




}
