/*
 * Shows the details of one broadband order and lets the user act on it according to the order
 * state. The host activity pushes an order bean through updateMsg, which fills the text views,
 * stores the bean and password, and hands the state code to handlerOrderStatusView to choose which
 * controls appear. Clicks start a new order flow, confirm an offline cancellation through a lazily
 * built dialog and a POST request, or open the host's password screen with the current password.
 * The bean is kept across recreation through the saved-instance bundle.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandUserUnderLineCancelBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandMealDetailsBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandUserOrderDetailsBean;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.TimeTools;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;
import com.dormerio.apartment.mvc.global.view.MessageDialog;

public class MyMealFragment extends AbsFragment implements MyBroadBandActivity.IUpdateMsg {
    /**
     * Last order bean received from the host. handlerOrderStatusView reads account, password and
     * start time from it, so updateMsg must set it before calling that method.
     */
    private NetOutBroadBandUserOrderDetailsBean mNetOutBroadBandUserOrderDetailsBean;
    public static final String EXTRA_SER_DATA = "EXTRA_SER_DATA";
    /**
     * State codes compared in handlerOrderStatusView. Any other value from the bean falls to its
     * default branch.
     */
    public static final int KEY_INT_ORDER_STATUS_MAKE_APPOINTMENT = 0;//待预约
    public static final int KEY_INT_ORDER_STATUS_HAD_PAY = 10;
    public static final int KEY_INT_ORDER_STATUS_HAD_COMPLETE = 20;
    public static final int KEY_INT_ORDER_STATUS_HAD_CANCEL = 30;

    /**
     * Returns an empty bundle, because this fragment takes no arguments and gets all its data
     * through updateMsg.
     */
    public static Bundle createArgs() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    public static MyMealFragment newInstance(Bundle bundle) {
        MyMealFragment fragment = new MyMealFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_meal;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the whole bean as a Serializable, so a null bean is saved as null and restored as
        // null.
        outState.putSerializable(EXTRA_SER_DATA, mNetOutBroadBandUserOrderDetailsBean);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Only the bean is restored here. initData does nothing, so the views show data again only
        // when the host calls updateMsg.
        if (savedInstanceState != null) {
            mNetOutBroadBandUserOrderDetailsBean = (NetOutBroadBandUserOrderDetailsBean) savedInstanceState.getSerializable(EXTRA_SER_DATA);
        }
    }

    @Override
    protected void initData(View rootView) {
    }

    @BindView(R.id.tv_order_num_content)
    TextView mTvOrderNumContent;
    @BindView(R.id.tv_meal_name_content)
    TextView mTvMealNameContent;
    @BindView(R.id.tv_set_meal_price_content)
    TextView mTvSetMealPriceContent;
    @BindView(R.id.tv_set_meal_price_content_extra)
    TextView mTvSetMealPriceContentExtra;
    @BindView(R.id.tv_start_time_content)
    TextView mTvStartTimeContent;
    @BindView(R.id.tv_net_account_content)
    TextView mTvNetAccountContent;
    @BindView(R.id.tv_net_pwd_content)
    TextView mTvNetPwdContent;
    @BindView(R.id.tv_order_status_content)
    TextView mTvOrderStatusContent;
    @BindView(R.id.tv_order_status_handler)
    TextView mTvOrderStatusHandler;
    @BindView(R.id.tv_order_status_handler_content)
    TextView mTvOrderStatusHandlerContent;
    @BindView(R.id.vg_complete)
    RelativeLayout mRlMyMealExtra;
    @BindView(R.id.tv_click_stroke_gray)
    TextView tvBottomStroke;
    @BindView(R.id.tv_submit_blue)
    TextView tvSubmitBlue;

    /**
     * Handles the order-again button, the cancel button and the password row. tv_net_pwd is
     * clickable but has no bound field.
     */
    @OnClick({R.id.tv_click_stroke_gray, R.id.tv_submit_blue, R.id.tv_net_pwd})
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit_blue:
                // The current activity is finished before BroadBandActivity is started with the
                // argument 1, so the new screen replaces this one.
                mActivity.finish();
                mActivity.startActivity(BroadBandActivity.getIntent(mActivity, 1));
                break;
            case R.id.tv_click_stroke_gray:
                // The dialog is built once and reused for later taps. Its listeners read the order
                // id from mPf at the moment the button is pressed, not when the dialog is built.
                if (messageDialog == null) {
                    DialogBuilderBean dialogBuilderBean = new DialogBuilderBean();
                    dialogBuilderBean.setContent(getString(R.string.cancel_under_line_tip));
                    dialogBuilderBean.setNegativeBtnText(getString(R.string.cancel_confirm));
                    dialogBuilderBean.setPositiveBtnText(getString(R.string.wait_go_on));
                    messageDialog = MessageDialog.newInstance(mActivity)
                            .builder(dialogBuilderBean, new IDialogClickListener() {
                                @Override
                                public void onClickNegativeBtn(Dialog dialog) {
                                    messageDialog.dismiss();
                                    // Posts the cancellation for the order id stored in mPf under
                                    // EXTRA_STRING_USER_ORDER_ID, not the id in
                                    // mNetOutBroadBandUserOrderDetailsBean.
                                    httpPost(NetUrl.URL_STRING_MAKE_A_APPOINTMENT_FOR_BROAD_BAND_CANCEL,
                                            new NetIncomeBroadBandUserUnderLineCancelBean(mPf
                                                            .getString("EXTRA_STRING_USER_ORDER_ID")
                                            ),
                                            new RequestCallBack<Object>(mActivity) {
                                                @Override
                                                protected void onStart() {
                                                    super.onStart();
                                                    // The loading indicator is shown when the request
                                                    // starts and dismissed in onFinally, which runs
                                                    // whether the request succeeds or fails.
                                                    doShowLoading();
                                                }

                                                @Override
                                                protected void onFinally() {
                                                    super.onFinally();
                                                    doDismissLoading();
                                                }

                                                @Override
                                                protected void onSuccess(Object data, String msg) {
                                                    super.onSuccess(data, msg);
                                                    // On success the status text changes to cancelled
                                                    // and the cancel button is hidden, so it cannot be
                                                    // sent twice. Nothing changes on failure.
                                                    mTvOrderStatusHandlerContent.setText(R.string.had_cancel);
                                                    tvBottomStroke.setVisibility(View.GONE);
                                                }
                                            });
                                }

                                @Override
                                public void onClickPositiveBtn(Dialog dialog) {
                                    messageDialog.dismiss();
                                }
                            });
                }
                messageDialog.show();
                break;
            case R.id.tv_net_pwd:
                // Opens the password screen only when the host is MyBroadBandActivity, passing
                // pwdE, which is the password last set by updateMsg or undatePwd.
                if (isActivitySon(MyBroadBandActivity.class))
                    ((MyBroadBandActivity) mActivity).displaySetBroadBandPwdFragment(true, pwdE);
                break;
        }
    }

    /**
     * Each case changes only the views it names. Views made visible by an earlier call keep their
     * state, for example the cancel button shown for state 0.
     */
    private void handlerOrderStatusView(int orderState) {
        switch (orderState) {
            case KEY_INT_ORDER_STATUS_MAKE_APPOINTMENT:
                mTvOrderStatusHandlerContent.setText(R.string.under_line_appoint);
                // Only the awaiting-appointment state shows the cancel button, which opens the
                // confirmation dialog in onclick.
                tvBottomStroke.setVisibility(View.VISIBLE);
                break;
            case KEY_INT_ORDER_STATUS_HAD_PAY:
                mTvOrderStatusHandlerContent.setText(R.string.had_pay);
                break;
            case KEY_INT_ORDER_STATUS_HAD_COMPLETE:
                // The completed state reads the account, password and start time from the stored
                // bean. It shows the order-again button and the extra block, and hides the handler
                // row.
                String strNetAccount = mNetOutBroadBandUserOrderDetailsBean.getTelecomAccount();
                String strNetPwd = mNetOutBroadBandUserOrderDetailsBean.getTelecomPassword();
                tvSubmitBlue.setVisibility(View.VISIBLE);
                mTvNetAccountContent.setText(strNetAccount);
                mTvNetPwdContent.setText(strNetPwd);
                mTvOrderStatusHandler.setVisibility(View.GONE);
                mTvOrderStatusHandlerContent.setVisibility(View.GONE);
                mRlMyMealExtra.setVisibility(View.VISIBLE);
                mTvStartTimeContent.setText(TimeTools.doFormatDateToyyyyMMddWithLine(mNetOutBroadBandUserOrderDetailsBean.getTelecomAddTime()));
                mTvOrderStatusContent.setText(R.string.had_complete);
                break;
            case KEY_INT_ORDER_STATUS_HAD_CANCEL:
                mTvOrderStatusHandlerContent.setText(R.string.had_cancel);
                break;
            default:
                // Any unlisted code, for example 5 or 40, shows the wait icon with the waiting
                // text in the button colour.
                Drawable drawableWait = mActivity.getResources().getDrawable(R.drawable.icon_wait);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the icon's minimum size first.
                drawableWait.setBounds(0, 0, drawableWait.getMinimumWidth(), drawableWait.getMinimumHeight());
                mTvOrderStatusHandlerContent.setCompoundDrawables(drawableWait, null, null, null);
                mTvOrderStatusHandlerContent.setText(R.string.wait_handler);
                mTvOrderStatusHandlerContent.setTextColor(mActivity.getResources().getColor(R.color.button_background_color));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Cached cancel-confirmation dialog, null until the first tap on the cancel button.
     */
    private Dialog messageDialog;

    @Override
    public void updateMsg(NetOutBroadBandUserOrderDetailsBean netOutBroadBandUserOrderDetailsBean) {
        // A null bean leaves both the views and the stored bean unchanged. A non-null bean is
        // stored before handlerOrderStatusView runs, because that method reads it.
        if (netOutBroadBandUserOrderDetailsBean != null) {
            mNetOutBroadBandUserOrderDetailsBean = netOutBroadBandUserOrderDetailsBean;
            String strOrderNum = mNetOutBroadBandUserOrderDetailsBean.getOrderSN();
            String strMealName = mNetOutBroadBandUserOrderDetailsBean.getTelecomName();
            String strSetMealPrice = mNetOutBroadBandUserOrderDetailsBean.getOrderPrices();
            String strSetMealPriceExtra = mNetOutBroadBandUserOrderDetailsBean.getTelecomInstallationFees();
            String strSetMealPriceExtraSave = mNetOutBroadBandUserOrderDetailsBean.getTelecomAdvancedPayment();
            mTvMealNameContent.setText(strMealName);
            mTvOrderNumContent.setText(strOrderNum);
            // Both prices are inserted into string-resource templates. The second template takes
            // the installation fee and then the advance payment, in that order.
            mTvSetMealPriceContent.setText(String.format(mActivity.getString(R.string.broad_band_money_yuan), strSetMealPrice));
            mTvSetMealPriceContentExtra.setText(String.format(mActivity.getString(R.string.broad_band_money_tip), strSetMealPriceExtra, strSetMealPriceExtraSave));
            handlerOrderStatusView(mNetOutBroadBandUserOrderDetailsBean.getOrderState());
            // The password is set last, after the completed-state branch has already written the
            // same value to mTvNetPwdContent, so it also refreshes pwdE for the password row
            // click.
            setPwd(mNetOutBroadBandUserOrderDetailsBean.getTelecomPassword());
        }
    }

    /**
     * Meal-detail beans leave this screen unchanged. Only the order-details overload fills it.
     */
    @Override
    public void updateMsg(NetOutBroadBandMealDetailsBean netOutBroadBandUserOrderDetailsBean) {

    }

    /**
     * Password handed to the password screen on click, kept in step with the displayed text by
     * setPwd.
     */
    private String pwdE;

    /**
     * Keeps pwdE and the visible password text equal, so the next password-row click passes what
     * is displayed.
     */
    private void setPwd(String pwd) {
        pwdE = pwd;
        mTvNetPwdContent.setText(pwd);
    }

    /**
     * Lets the host push a changed password, which updates both the text and the value sent on the
     * next password-row click.
     */
    public void undatePwd(String pwd) {
        setPwd(pwd);
    }
}
