/*
 * Runs the broadband flow inside one activity by layering fragments in one container and adding,
 * showing or hiding them on demand. The flow starts at the home fragment and moves on to the plan
 * list, a tabbed plan-details pager, the application form and confirm steps, a submit-status page
 * and the order history pages. The public display methods share the fragment fields, so each
 * screen is created once or recreated per call, as each method decides. A payment sheet opens in a
 * separate dialog container over a dimmed background, which a Timer hides after a delay. Back
 * presses go to the first non-hidden fragment in a fixed priority order.
 */
package com.dormerio.apartment.mvc.broadband.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandConfirmFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandHandlerImproveFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.BroadBandHomeFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.CostMealListFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.HistoryOrderDetailsFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealContentFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHandlerFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHandlerTipFragment;
import com.dormerio.apartment.mvc.broadband.controller.fragment.MealHistoryListFragment;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandApplyBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandHistoryOrderDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.global.controller.activity.AbsActivity;
import com.dormerio.apartment.mvc.global.controller.fragment.PayDialogFragment;
import com.dormerio.apartment.mvc.global.controller.fragment.SubmitStatusFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;
import com.dormerio.apartment.mvc.global.view.TitleIndicator;
import com.dormerio.apartment.mvc.global.view.ViewPagerCompat;
import com.dormerio.apartment.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the broadband fragments and the plan-details pager, and listens for page changes on that
 * pager.
 */
public class BroadBandActivity extends AbsActivity implements ViewPager.OnPageChangeListener {

    /**
     * Extra key that holds the action value placed in the intent by getIntent(Activity, int).
     */
    public static final String KEY_STRING_ACTION = "KEY_STRING_ACTION";
    public static final int VALUE_INT_ACTION_MY_MEAL = 1;

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_more)
    ImageView mIvMore;
    @BindView(R.id.tv_more)
    TextView mTvMore;
    @BindView(R.id.v_statusbar)
    View mVStatusbar;

    @BindView(R.id.ti_tab_bar_c)
    TitleIndicator mTiTabBarC;
    @BindView(R.id.vp_pager_c)
    ViewPagerCompat mVpPagerC;
    /**
     * Tab ids for the plan-details pager, given in the order initMealDetailsFragments adds the
     * tabs.
     */
    public static final int TYPE_INT_FRAGMENT_MEAL_HANDLER = 0;
    public static final int TYPE_INT_FRAGMENT_MEAL_CONTENT = 1;
    public static final int TYPE_INT_FRAGMENT_MEAL_HANDLER_TIP = 2;

    private TitleIndicator.TitleIndicatorPageAdapter myAdapter;
    private int mCurrentTab;
    private TitleIndicator.TabBean tabMealHandler;
    private TitleIndicator.TabBean tabMealContent;
    private TitleIndicator.TabBean tabMealHandlerTip;
    private BroadBandHomeFragment mBroadBandHomeFragment;
    private CostMealListFragment mCostMealListFragment;
    private Handler mHandler;
    private List<TitleIndicator.TabBean> mTabs;
    private BroadBandConfirmFragment mBroadBandConfirmFragment;
    /**
     * Holds the most recent transaction built by displayPayDialogFragment, which replaces it on
     * every call.
     */
    private FragmentTransaction ft;
    @BindView(R.id.fl_content_dialog)
    FrameLayout mFlContentDialog;
    @BindView(R.id.fl_content_background)
    FrameLayout mFlContentBackground;
    @BindView(R.id.iv_translate_3f)
    ImageView ivDialogBackGround;
    /**
     * Stores the last visibility requested from displayPayDialogFragment.
     */
    private boolean mIsDisplay;
    private PayDialogFragment mPayDialogFragment;
    private SubmitStatusFragment mSubmitStatusFragment;
    /**
     * Runs the delayed hide of the dim background. It is created in initData and cancelled in
     * onDestroy.
     */
    private Timer timer;
    private BroadBandHandlerImproveFragment mBroadBandHandlerImproveFragment;
    private MealHistoryListFragment mMealHistoryListFragment;
    private HistoryOrderDetailsFragment mHistoryOrderDetailsFragment;
    /**
     * Set when the plan-details tabs are first built. Later details data goes through onRefresh,
     * so the three tabs are never added a second time.
     */
    private boolean isInitMealDetailsFragment;

    public static Intent getIntent(Activity activity, int action) {
        Intent intent = new Intent(activity, BroadBandActivity.class);
        intent.putExtra(KEY_STRING_ACTION, action);
        return intent;
    }

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, BroadBandActivity.class);
        return intent;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mTabs = new ArrayList<>();
        mTvTitle.setText("");
        timer = new Timer();
        getIntent().getIntExtra(KEY_STRING_ACTION, 0);
        mTvTitle.setBackgroundResource(R.color.transparent);
        displayBroadBandHomeFragment(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_ll_tab_view_pager;
    }

    @Override
    public void setMsgDialogListener(IDialogClickListener listener) {

    }

    @Override
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener listener) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the status bar colour, then binds the annotated view fields to the layout.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.title_bar_background);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        // Moves the tab indicator back to the first tab each time the activity resumes.
        super.onResume();
        mTiTabBarC.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops any pending background-hide task, so it cannot touch views
        // after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Creates the home fragment only once. Passing true adds it the first time and only shows it
     * after that. Passing false hides it and brings up the plan list, so the calls true and then
     * false leave the list on screen.
     */
    public void displayBroadBandHomeFragment(boolean isDisplay) {
        if (mBroadBandHomeFragment == null) {
            mBroadBandHomeFragment = BroadBandHomeFragment.newInstance(BroadBandHomeFragment.createArgs());
        }
        if (isDisplay) {
            // The added check is needed because adding a fragment that is already added throws
            // IllegalStateException.
            if (!mBroadBandHomeFragment.isAdded()) {
                getNewFragmentTransaction().add(R.id.fl_content_background, mBroadBandHomeFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransaction().show(mBroadBandHomeFragment).commitAllowingStateLoss();
            }
        } else {
            if (mBroadBandHomeFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mBroadBandHomeFragment).commitAllowingStateLoss();
            }
            displayBroadBandListFragment(true, null);
        }
    }

    /**
     * Passing true shows the plan list, adding it on first use. Passing false hides the list, and
     * when data is given it opens the details pager: the first time the tabs are built, later the
     * existing tabs are updated. With null data, false only hides the list.
     */
    public void displayBroadBandListFragment(boolean isDisplay, NetOutBroadBandMealDetailsBean data) {
        if (mCostMealListFragment == null) {
            mCostMealListFragment = CostMealListFragment.newInstance(CostMealListFragment.createArgs());
        }
        if (isDisplay) {
            if (!mCostMealListFragment.isAdded()) {
                getNewFragmentTransaction().add(R.id.fl_content_background, mCostMealListFragment).commitAllowingStateLoss();
            }else {
                getNewFragmentTransaction().show(mCostMealListFragment).commitAllowingStateLoss();
            }
        } else {
            if (mCostMealListFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mCostMealListFragment).commitAllowingStateLoss();
            }
            if (data != null) {
                if (!isInitMealDetailsFragment) {
                    initMealDetailsFragments(data);
                }else {
                    onRefresh(data);
                }
            }
        }
    }

    /**
     * Goes back to the first tab, then passes the new data to each tab fragment that implements
     * IUpdateMsg. The instanceof test also skips tabs whose fragment has not been created yet.
     */
    public void onRefresh(NetOutBroadBandMealDetailsBean data) {
        mTiTabBarC.setCurrentTab(0);
        for (TitleIndicator.TabBean tab : mTabs) {
            if (tab.getFragment() != null && tab.getFragment() instanceof MyBroadBandActivity.IUpdateMsg) {
                ((MyBroadBandActivity.IUpdateMsg) tab.getFragment()).updateMsg(data);
            }
        }
    }

    /**
     * The flag is set before the tabs are built, so every later details request goes to onRefresh.
     */
    private void initMealDetailsFragments(NetOutBroadBandMealDetailsBean data) {
        isInitMealDetailsFragment = true;
        String contentUrl = data.getTelecomServiceDescURL();
        String mealHandlerTipUrl = data.getTelecomHandleInstructionURL();
        mTvTitle.setText(R.string.meal_details);
        tabMealHandler = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_HANDLER, getString(R.string.meal_handler), MealHandlerFragment.class);
        tabMealHandler.setArgs(MealHandlerFragment.createArgs(data));
        tabMealContent = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_CONTENT, getString(R.string.meal_content), MealContentFragment.class);
        tabMealContent.setArgs(MealContentFragment.createArgs(contentUrl));
        tabMealHandlerTip = new TitleIndicator.TabBean(TYPE_INT_FRAGMENT_MEAL_HANDLER_TIP, getString(R.string.meal_handler_tip), MealHandlerTipFragment.class);
        tabMealHandlerTip.setArgs(MealHandlerTipFragment.createArgs(mealHandlerTipUrl));
        mTabs.add(tabMealHandler);
        mTabs.add(tabMealContent);
        mTabs.add(tabMealHandlerTip);
        myAdapter = new TitleIndicator.TitleIndicatorPageAdapter(this, getSupportFragmentManager(), mTabs);
        mVpPagerC.setAdapter(myAdapter);
        // Keeps all pages alive, three here rather than the default one neighbour, so onRefresh
        // can reach each tab's fragment.
        mVpPagerC.setOffscreenPageLimit(mTabs.size());
        // mCurrentTab is only read in this code, so it keeps its default 0 and the pager opens on
        // the handler tab.
        mTiTabBarC.init(mCurrentTab, mTabs, mVpPagerC);
        mTiTabBarC.setOnPageChangeListener(this);
        mTiTabBarC.setCurrentTab(mCurrentTab);
    }

    @OnClick({R.id.iv_back})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                displayBroadBandListFragment(true, null);
                break;
        }
    }

    /**
     * Empty because nothing reacts to page scrolling. The listener is registered in
     * initMealDetailsFragments.
     */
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
     * Each display call removes any earlier instance and adds a fresh one built from the given
     * bean, so the form always starts from the current application data. Hiding needs an earlier
     * display call to have created the fragment.
     */
    public void displayBroadBandHandlerImproveFragment(boolean isDisplay, NetIncomeBroadBandApplyBean netIncomeBroadBandApplyBean) {
        if (isDisplay) {
            if (mBroadBandHandlerImproveFragment != null && mBroadBandHandlerImproveFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mBroadBandHandlerImproveFragment).commitAllowingStateLoss();
            }
            mBroadBandHandlerImproveFragment = BroadBandHandlerImproveFragment.newInstance(BroadBandHandlerImproveFragment.createArgs(netIncomeBroadBandApplyBean));
            if (!mBroadBandHandlerImproveFragment.isAdded()) {
                getNewFragmentTransactionLR().add(R.id.fl_content_background, mBroadBandHandlerImproveFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR().show(mBroadBandHandlerImproveFragment).commitAllowingStateLoss();
            }
        } else {
            if (mBroadBandHandlerImproveFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mBroadBandHandlerImproveFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Works like displayBroadBandHandlerImproveFragment and recreates the confirm page from the
     * bean on each display. On hide, action 2 also shows the submit-status page with action 1 and
     * status 1 and hides the form if it is visible. Any other action only hides the confirm page.
     */
    public void displayBroadBandConfirmFragment(boolean isDisplay, NetIncomeBroadBandApplyBean netIncomeBroadBandApplyBean, int action) {
        if (isDisplay) {
            if (mBroadBandConfirmFragment != null && mBroadBandConfirmFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(mBroadBandConfirmFragment).commitAllowingStateLoss();
            }
            mBroadBandConfirmFragment = BroadBandConfirmFragment.newInstance(BroadBandConfirmFragment.createArgs(netIncomeBroadBandApplyBean));
            if (!mBroadBandConfirmFragment.isAdded()) {
                getNewFragmentTransactionLR().add(R.id.fl_content_background, mBroadBandConfirmFragment).show(mBroadBandConfirmFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR().show(mBroadBandConfirmFragment).commitAllowingStateLoss();
            }
        } else {
            if (mBroadBandConfirmFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mBroadBandConfirmFragment).commitAllowingStateLoss();
            }
            if (action == 2) {
                displaySubmitStatusFragment(true, 1, 1);
                if (mBroadBandHandlerImproveFragment != null && !mBroadBandHandlerImproveFragment.isHidden()) {
                    getNewFragmentTransactionLR().hide(mBroadBandHandlerImproveFragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Showing always replaces the fragment with a new one built from money and orderId, so the
     * sheet never shows stale amounts. Hiding reuses the current instance, and if none exists one
     * is created but not added, so nothing is hidden. These transactions use commit() rather than
     * commitAllowingStateLoss(), so calling this after the state is saved throws.
     */
    public void displayPayDialogFragment(boolean isDisplay, String money, String orderId) {
        mIsDisplay = isDisplay;
        if (mPayDialogFragment == null || isDisplay) {
            if (mPayDialogFragment != null && mPayDialogFragment.isAdded()) {
                // The old instance is removed first, otherwise it would stay in the dialog
                // container under the new one.
                getSupportFragmentManager().beginTransaction().remove(mPayDialogFragment).commit();
            }
            mPayDialogFragment = PayDialogFragment.newInstance(PayDialogFragment.createArgs(money, orderId));

        }
        if (isDisplay) {
            if (!mPayDialogFragment.isAdded()) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.translate_up_from_bottom, R.anim.translate_down_to_bottom)
                        .add(R.id.fl_content_dialog, mPayDialogFragment, mPayDialogFragment.getClass().getName())
                        .show(mPayDialogFragment)
                        .commit();
            }
            // A second show transaction runs after the add, so the slide-up animation also applies
            // when the sheet is already added.
            ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.translate_up_from_bottom, R.anim.translate_down_to_bottom)
                    .show(mPayDialogFragment)
                    .commit();
        } else {
            if (mPayDialogFragment.isAdded()) {
                ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.translate_up_from_bottom, R.anim.translate_down_to_bottom,
                        R.anim.translate_up_from_bottom, R.anim.translate_down_to_bottom)
                        .hide(mPayDialogFragment)
                        .commit();
            }

        }
        // Traced cases: showing while the dim view is gone makes it visible. Hiding while it is
        // visible hides it 300 ms later, letting the slide-down animation play over it. A show
        // call while it is already visible also schedules that hide.
        if (ivDialogBackGround.getVisibility() == View.VISIBLE) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, so the view change is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivDialogBackGround.setVisibility(View.GONE);
                        }
                    });
                }
            };
            timer.schedule(timerTask, 300);
        } else {
            if (isDisplay) {
                ivDialogBackGround.setVisibility(View.VISIBLE);
            } else {
                ivDialogBackGround.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fragment is created on the first call and reused afterwards, so only the first call's
     * action and status reach it. A call (true,1,1) followed by (true,2,0) shows the same page
     * with arguments 1 and 1. Hiding before any call creates an instance but does nothing.
     */
    public void displaySubmitStatusFragment(boolean isDisplay, int action, int status) {
        if (mSubmitStatusFragment == null) {
            mSubmitStatusFragment = SubmitStatusFragment.newInstance(SubmitStatusFragment.createArgs(action, status));
        }
        if (isDisplay) {
            if (!mSubmitStatusFragment.isAdded()) {
                getNewFragmentTransactionLR().add(R.id.fl_content_background, mSubmitStatusFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR().show(mSubmitStatusFragment).commitAllowingStateLoss();
            }
        } else {
            if (mSubmitStatusFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mSubmitStatusFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Created once and then toggled between shown and hidden. Its state is kept between visits.
     */
    public void displayMealHistoryListFragment(boolean isDisplay) {
        if (mMealHistoryListFragment == null) {
            mMealHistoryListFragment = MealHistoryListFragment.newInstance(MealHistoryListFragment.createArgs());
        }
        if (isDisplay) {
            if (!mMealHistoryListFragment.isAdded()) {
                getNewFragmentTransactionLR().add(R.id.fl_content_background, mMealHistoryListFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR().show(mMealHistoryListFragment).commitAllowingStateLoss();
            }
        } else {
            if (mMealHistoryListFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mMealHistoryListFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Each display call removes the old instance and adds a new one built from data, so each order
     * opens with its own details. Hiding needs an earlier display call.
     */
    public void displayMealHistoryOrderDetailsFragment(boolean isDisplay, NetOutBroadBandHistoryOrderDetailsBean data) {
        if (isDisplay) {
            if (mHistoryOrderDetailsFragment != null && mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR()
                        .remove(mHistoryOrderDetailsFragment)
                        .commitAllowingStateLoss();
            }
            mHistoryOrderDetailsFragment = HistoryOrderDetailsFragment.newInstance(HistoryOrderDetailsFragment.createArgs(data));
            if (!mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR().add(R.id.fl_content_background, mHistoryOrderDetailsFragment).commitAllowingStateLoss();
            } else {
                getNewFragmentTransactionLR().show(mHistoryOrderDetailsFragment).commitAllowingStateLoss();
            }
        } else {
            if (mHistoryOrderDetailsFragment.isAdded()) {
                getNewFragmentTransactionLR().hide(mHistoryOrderDetailsFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mBroadBandHomeFragment != null && !mBroadBandHomeFragment.isHidden()) {
            mBroadBandHomeFragment.onBackPressed();
        } else if (mPayDialogFragment != null && !mPayDialogFragment.isHidden()) {
            mPayDialogFragment.onBackPressed();
        } else if (mSubmitStatusFragment != null && !mSubmitStatusFragment.isHidden()) {
            mSubmitStatusFragment.onBackPressed();
        } else if (mHistoryOrderDetailsFragment != null && !mHistoryOrderDetailsFragment.isHidden()) {
            mHistoryOrderDetailsFragment.onBackPressed();
        } else if (mBroadBandConfirmFragment != null && !mBroadBandConfirmFragment.isHidden()) {
            mBroadBandConfirmFragment.onBackPressed();
        } else if (mBroadBandHandlerImproveFragment != null && !mBroadBandHandlerImproveFragment.isHidden()) {
            mBroadBandHandlerImproveFragment.onBackPressed();
        } else if (mMealHistoryListFragment != null && !mMealHistoryListFragment.isHidden()) {
            mMealHistoryListFragment.onBackPressed();
        }else if (mCostMealListFragment != null && !mCostMealListFragment.isHidden()) {
            mCostMealListFragment.onBackPressed();
        }else {
            displayBroadBandListFragment(true, null);
        }

    }

}
