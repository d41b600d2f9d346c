/*
 * Hosts a three-tab pager for one broadband user order and places overlay fragments on top of it
 * for the order history list, one history order's details and changing the password. The order id
 * comes from the saved state or the launching intent and is stored in mPf. One POST is sent with
 * it, and the result is pushed to every tab fragment that implements IUpdateMsg. Each overlay is
 * added into fl_content_background and then shown or hidden. onBackPressed gives the back key to
 * the first visible overlay in a fixed order before it falls back to finishing the activity.
 */
package com.dormerio.apartment.mvc.broadband.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.fragment.HistoryOrderDetailsFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealContentFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHandlerTipFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHistoryListFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MyMealFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.SetBroadBandPwdFragment;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandUserOrderDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandUserOrderDetailsBean;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.activity.AbsActivity;
import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.controller.net.NetHelper;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;
import com.dormerio.apartment.mvc.global.view.TitleIndicator;
import com.dormerio.apartment.mvc.global.view.ViewPagerCompat;
import com.dormerio.apartment.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBroadBandActivity extends AbsActivity implements ViewPager.OnPageChangeListener
{
    /**
     * One key serves both the launch intent built in getIntent and the saved-state bundle, so
     * initData can read the id the same way from either source.
     */
    public static final String EXTRA_STRING_DATA_ORDER_ID = "EXTRA_STRING_DATA_ORDER_ID";

    /**
     * Tab type ids passed to each TabBean; their values 0, 1 and 2 match the order in which
     * initData adds the tabs.
     */
    public static final int TYPE_INT_FRAGMENT_MEAL_MY = 0, TYPE_INT_FRAGMENT_MEAL_CONTENT = 1,
            TYPE_INT_FRAGMENT_MEAL_HANDLER_TIP = 2;
    @BindView(R.id.vp_pager_c)
    ViewPagerCompat mVpPagerC;
    @BindView(R.id.ti_tab_bar_c)
    TitleIndicator mTiTabBarC;
    private TitleIndicator.TitleIndicatorPageAdapter myAdapter;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.v_statusbar)
    View mVStatusbar;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Stays null when neither the saved state nor the intent carries an id; it is then sent as
     * null in the request.
     */
    private String orderId;
    private TitleIndicator.TabBean tabMealMy, tabMealContent, tabMealHandlerTip;
    private MealHistoryListFragment mMealHistoryListFragment;
    private HistoryOrderDetailsFragment mHistoryOrderDetailsFragment;
    private SetBroadBandPwdFragment mSetBroadBandPwdFragment;
    private Handler mHandler;
    private List<TitleIndicator.TabBean> mTabs;
    /**
     * Not assigned in the shown code, so it keeps its default 0 and init selects the first tab.
     */
    private int mCurrentTab;
    private NetOutBroadBandUserOrderDetailsBean data;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written with putSerializable but read back with getString under the same key; this works
        // because String is Serializable.
        outState.putSerializable(EXTRA_STRING_DATA_ORDER_ID, orderId);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The saved bundle is checked first, so a recreated activity takes the id it saved, and
        // the intent is read only on a fresh start.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(EXTRA_STRING_DATA_ORDER_ID);
        } else if (intent != null) {
            orderId = intent.getStringExtra(EXTRA_STRING_DATA_ORDER_ID);
        }
        // The request at the end of initData reads the id back from mPf under this key, so this
        // put must run before it.
        mPf.put("EXTRA_STRING_USER_ORDER_ID", orderId);

        mTabs = new ArrayList<>();
        mTvTitle.setText(R.string.my_broad_band);
        tabMealMy = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_MY, getString(R.string.my_meal), MyMealFragment.class);
        tabMealMy.setArgs(MyMealFragment.createArgs());

        tabMealContent = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_CONTENT, getString(R.string.meal_content), MealContentFragment.class);
        // The content and tip tabs start with empty strings; their data reaches them later through
        // IUpdateMsg in onRefresh.
        tabMealContent.setArgs(MealContentFragment.createArgs(""));

        tabMealHandlerTip = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_HANDLER_TIP, getString(R.string.meal_handler_tip), MealHandlerTipFragment.class);
        tabMealHandlerTip.setArgs(MealHandlerTipFragment.createArgs(""));

        mTabs.add(tabMealMy);
        mTabs.add(tabMealContent);
        mTabs.add(tabMealHandlerTip);

        myAdapter = new TitleIndicator.TitleIndicatorPageAdapter(this, getSupportFragmentManager(), mTabs);
        mVpPagerC.setAdapter(myAdapter);
        // A limit equal to the tab count (3) keeps the other two pages retained on either side of
        // any selected page, so all three tab fragments stay created while the user switches tabs.
        mVpPagerC.setOffscreenPageLimit(mTabs.size());
        // The indicator is bound to the pager first, and then the listener and the starting tab
        // (0) are set.
        mTiTabBarC.init(mCurrentTab, mTabs, mVpPagerC);
        mTiTabBarC.setOnPageChangeListener(this);
        mTiTabBarC.setCurrentTab(mCurrentTab);
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText(R.string.history_order);
        // The detail request runs once for each initData call and refreshes the tabs when it
        // succeeds.
        sendMyBroadBandPost(this,mPf.getString("EXTRA_STRING_USER_ORDER_ID"));
    }

    @OnClick({R.id.iv_back, R.id.tv_more})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // The "more" text reads as history order and opens the history list overlay.
                displayMealHistoryListFragment(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from another screen, selects the first tab again and
        // overrides the tab the user had chosen.
        mTiTabBarC.setCurrentTab(0);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ll_tab_view_pager;
    }

    @Override
    public void setMsgDialogListener(IDialogClickListener mIDialogClickListener) {

    }

    /**
     * Returns no dialog, and the listener setter above does nothing, so this activity builds no
     * dialogs of its own.
     */
    @Override
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener mIDialogClickListener) {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_bar_background);
        // Binds the @BindView fields and the @OnClick handler declared in this class.
        ButterKnife.bind(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Overload of Activity.getIntent() that takes arguments; it builds the launch intent whose
     * extra initData reads back.
     */
    public static Intent getIntent(Activity activity, String orderId) {
        Intent intent = new Intent(activity, MyBroadBandActivity.class);
        intent.putExtra(EXTRA_STRING_DATA_ORDER_ID, orderId);
        return intent;
    }


    /**
     * 获取用户套餐详情信息
     *
     * @param act
     * @param orderId 订单的id
     */
    public void sendMyBroadBandPost(Activity act, String orderId) {
        // The loading indicator is shown in onStart and dismissed in onFinally, so it closes
        // whether the request succeeds or fails.
        NetHelper.getInstance().httpPost(NetUrl.URL_STRING_MY_BROAD_BAND_DETAILS,
                new NetIncomeBroadBandUserOrderDetailsBean(orderId),
                new RequestCallBack<NetOutBroadBandUserOrderDetailsBean>(act) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        doShowLoading();
                    }

                    @Override
                    protected void onFinally() {
                        super.onFinally();
                        doDismissLoading();
                    }

                    @Override
                    protected void onSuccess(NetOutBroadBandUserOrderDetailsBean data, String msg) {
                        super.onSuccess(data, msg);
                        // The validation flag is stored before the tabs are refreshed. An
                        // exception, such as one from a null data object, is printed and
                        // swallowed, so onRefresh still runs even in that case.
                        try {
                            // 存取数据
                            mPf.put("EXTRA_BOOLEAN_IS_VALIDATE",
                                    GlobalMethods.getBooleanValidate(data.getUserIsValidate()));
                        } catch (Exception e) {
                            // 防空等报错
                            e.printStackTrace();
                        }
                        onRefresh(data);
                    }
                });
    }

    /**
     * 传递数据
     *
     * @param bean 对应的参数
     */
    public void onRefresh(NetOutBroadBandUserOrderDetailsBean bean) {
        // Only tab fragments that are created and implement IUpdateMsg receive the bean. A tab
        // whose fragment is still null is skipped and misses this update. Only the
        // user-order-details overload is called here.
        for (TitleIndicator.TabBean tab : mTabs) {
            if (tab.getFragment() != null && tab.getFragment() instanceof IUpdateMsg) {
                ((IUpdateMsg) tab.getFragment()).updateMsg(bean);
            }
        }
    }


    /**
     * 显示历史订单列表
     *
     * @param isDisplay
     */
    public void displayMealHistoryListFragment(boolean isDisplay) {
        // Created lazily once and reused, so later calls toggle the same instance.
        if (mMealHistoryListFragment == null) {
            mMealHistoryListFragment = MealHistoryListFragment.newInstance(MealHistoryListFragment.createArgs());
        }

        if (isDisplay) {
            if (!mMealHistoryListFragment.isAdded()) {
                // The first display adds the fragment and later ones only show it, so it keeps its
                // state. commitAllowingStateLoss lets the transaction commit even after the state
                // has been saved, and that transaction can then be lost on restore.
                getNewFragmentTransactionLR()
                        .add(R.id.fl_content_background, mMealHistoryListFragment)
                        .commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR()
                        .show(mMealHistoryListFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (mMealHistoryListFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .hide(mMealHistoryListFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示历史订单的详情  上一级是历史订单列表fragment
     *
     * @param isDisplay
     * @param data      网络bean
     */
    public void displayMealHistoryOrderDetailsFragment(boolean isDisplay, NetOutBroadBandHistoryOrderDetailsBean data) {

        if (isDisplay) {
            // Unlike the other overlays, each display builds a new details fragment for the given
            // data and first removes the previous one if it is attached.
            if (mHistoryOrderDetailsFragment != null && mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .remove(mHistoryOrderDetailsFragment)
                        .commitAllowingStateLoss();
            }
            mHistoryOrderDetailsFragment = HistoryOrderDetailsFragment.newInstance(HistoryOrderDetailsFragment.createArgs(data));
            if (!mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .add(R.id.fl_content_background, mHistoryOrderDetailsFragment)
                        .commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR()
                        .show(mHistoryOrderDetailsFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .hide(mHistoryOrderDetailsFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示修改宽带密码的fragment
     *
     * @param isDisplay
     * @param pwd       传递宽带密码
     */
    public void displaySetBroadBandPwdFragment(boolean isDisplay, String pwd) {
        // pwd is used only when the fragment is first created. If the first call passes "a" and a
        // later call passes "b", the reused fragment still holds the args built with "a".
        if (mSetBroadBandPwdFragment == null) {
            mSetBroadBandPwdFragment = SetBroadBandPwdFragment.newInstance(SetBroadBandPwdFragment.createArgs(pwd));
        }

        if (isDisplay) {
            if (!mSetBroadBandPwdFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .add(R.id.fl_content_background, mSetBroadBandPwdFragment)
                        .commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR()
                        .show(mSetBroadBandPwdFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (mSetBroadBandPwdFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .hide(mSetBroadBandPwdFragment)
                        .commitAllowingStateLoss();
            }
            // When the overlay is hidden with a non-empty pwd, the new password is passed to the
            // MyMealFragment tab through undatePwd. An empty or null pwd leaves that tab
            // unchanged.
            if (!TextUtils.isEmpty(pwd)) {
                for (TitleIndicator.TabBean tab : mTabs) {
                    if (tab.getFragment() != null && tab.getFragment() instanceof MyMealFragment) {
                        ((MyMealFragment) tab.getFragment()).undatePwd(pwd);
                    }
                }
            }
        }
    }

    /**
     * 向各个标签页的fragment传递数据
     */
    public interface IUpdateMsg {
        void updateMsg(NetOutBroadBandUserOrderDetailsBean bean);

        void updateMsg(NetOutBroadBandMealDetailsBean bean);
    }

    @Override
    public void onBackPressed() {
        // Priority runs from the password overlay to the history details overlay, then the history
        // list overlay, then the default. A fragment that was added and never hidden counts as
        // visible. So if the list is open and the details are opened on top, both are unhidden,
        // and the details fragment takes the back key first.
        if (mSetBroadBandPwdFragment != null && !mSetBroadBandPwdFragment.isHidden()) {
            mSetBroadBandPwdFragment.onBackPressed();
        } else if (mHistoryOrderDetailsFragment != null && !mHistoryOrderDetailsFragment.isHidden()) {
            mHistoryOrderDetailsFragment.onBackPressed();
        } else if (mMealHistoryListFragment != null && !mMealHistoryListFragment.isHidden()) {
            mMealHistoryListFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
