/*
 * Shows the order-confirmation screen for a broadband application and turns it into either an
 * online payment or an offline appointment. The application bean arrives through the arguments
 * bundle or the saved state, and initData copies its fields into the text views, storing the total
 * it derives in moneyAll. The submit button posts the application to get an order id, keeps that
 * id in orderId and in mPf, then asks the host BroadBandActivity to show the pay dialog. The gray
 * button posts the application and then an appointment request for the returned id, and then asks
 * the host to close this screen in offline mode. onResume closes the whole activity once a stored
 * payment-success flag is set.
 */
package com.dormerio.apartment.mvc.broadband.controller.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dormerio.apartment.R;
import com.dormerio.apartment.mvc.NetUrl;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandApplyBean;
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandUserUnderLineBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandApplyBean;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.fragment.AbsFragment;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class BroadBandConfirmFragment extends AbsFragment implements IBackListener {
    /** 确认订单界面启动模式的参数键 */
    public static final String EXTRA_INT_ACTION = "EXTRA_INT_ACTION";
    /** 确认订单界面启动模式: 返回 */
    public static final int EXTRA_INT_ACTON_BACK = 0;
    /** 确认订单界面启动模式: 线下支付 */
    public static final int EXTRA_INT_ACTON_UNDER_LINE_PAY = 2;
    /** 确认订单界面启动模式: 线上支付 */
    public static final int EXTRA_INT_ACTON_ON_LINE_PAY = 3;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_set_meal_content)
    TextView mTvSetMealContent;
    @BindView(R.id.tv_set_meal_price_content)
    TextView mTvSetMealPriceContent;
    @BindView(R.id.tv_set_meal_price_content_extra)
    TextView mTvSetMealPriceContentExtra;
    @BindView(R.id.tv_user_name_content)
    TextView mTvUserNameContent;
    @BindView(R.id.tv_user_phone_content)
    TextView mTvUserPhoneContent;
    @BindView(R.id.tv_user_address_content)
    TextView mTvUserAddressContent;
    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;
    @BindView(R.id.tv_click_stroke_gray)
    TextView mTvClickStrokeGray;


    /**
     * Key for the application bean in both the arguments bundle and the saved state, so
     * createArgs, onSaveInstanceState and initCrashCache must all use this same key.
     */
    public static final String EXTRA_SER_DATA = "EXTRA_SER_DATA";
    private NetIncomeBroadBandApplyBean mNetIncomeBroadBandApplyBean;
    /**
     * Empty until the first application post succeeds; once set, the submit button reuses it and
     * skips the network call.
     */
    private String orderId;
    /**
     * Set only in initData, so displayPayDialog relies on the views having been initialised before
     * any click.
     */
    private String moneyAll;
    /**
     * Kept so onDestroyView can release the view bindings; it is nulled after unbinding because
     * the binding refuses a second unbind.
     */
    private Unbinder mUnbinder;

    @OnClick({R.id.tv_submit_blue, R.id.tv_click_stroke_gray, R.id.iv_back})
    public void onclick(View view) {
        switch (view.getId()) {
            //获得订单并去支付
            case R.id.tv_submit_blue:
                // First tap: orderId is empty, so the application is posted in online mode and the
                // dialog opens after success. A later tap opens the dialog directly with the
                // stored total and id.
                if (TextUtils.isEmpty(orderId))
                    getOrderIdPost(EXTRA_INT_ACTON_ON_LINE_PAY);
                else
                    displayPayDialog(moneyAll);
                break;
            //获得订单并去预约
            case R.id.tv_click_stroke_gray:
                // Posts the application on every tap, whether or not an order id is already held,
                // and then chains the appointment request.
                getOrderIdPost(EXTRA_INT_ACTON_UNDER_LINE_PAY);
                break;
            case R.id.iv_back:
                hideFragment();
                break;
        }
    }

    /**
     * 显示支付界面
     */
    private void displayPayDialog(String moneyAll) {
        // The cast only happens when the host is a BroadBandActivity, so the call is skipped under
        // any other host.
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayPayDialogFragment(true, moneyAll, orderId);
        }
    }

    /**
     * 根据模式{@link #EXTRA_INT_ACTON_ON_LINE_PAY}与{@link #EXTRA_INT_ACTON_UNDER_LINE_PAY}进行不同的网络请求
     *
     * @param mode
     */
    private void getOrderIdPost(final int mode) {
        // onStart and onFinally wrap the request in the loading indicator, and mode is captured so
        // onSuccess knows which step follows.
        httpPost(NetUrl.URL_STRING_APPLY_BROAD_BAND, mNetIncomeBroadBandApplyBean, new RequestCallBack<NetOutBroadBandApplyBean>(mActivity) {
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
            protected void onSuccess(NetOutBroadBandApplyBean data, String msg) {
                super.onSuccess(data, msg);
                // The new order id and the validation flag go into mPf under fixed keys before the
                // next step. After that, online mode opens the pay dialog and any other mode
                // starts the appointment post.
                orderId = data.getOrderID();
                mPf.put("EXTRA_BOOLEAN_IS_VALIDATE", GlobalMethods.getBooleanValidate(data.getUserIsValidate()));
                mPf.put("EXTRA_STRING_USER_ORDER_ID", orderId);
                //区分模式,并执行不同的网络请求操作
                if (mode == EXTRA_INT_ACTON_ON_LINE_PAY)
                    displayPayDialog(moneyAll);
                else
                    underLinePost();
            }
        });

    }

    /**
     * 用户选择线下支付，此接口用于预约服务
     */
    private void underLinePost() {
        // The appointment request carries only the order id that the application post just stored,
        // so it must run after that post succeeds.
        NetIncomeBroadBandUserUnderLineBean user = new NetIncomeBroadBandUserUnderLineBean(orderId);
        httpPost(NetUrl.URL_STRING_MAKE_A_APPOINTMENT_FOR_BROAD_BAND, user, new RequestCallBack<Object>(mActivity) {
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
            protected void onUnCatchStatus(int status, String msg, String data) {
                super.onUnCatchStatus(status, msg, data);
            }

            @Override
            protected void onSuccess(Object data, String msg) {
                super.onSuccess(data, msg);
                // Asks the host to hide this screen with the offline-pay mode instead of the back
                // mode, so the host can tell the two exits apart.
                if (isActivitySon(BroadBandActivity.class))
                    ((BroadBandActivity) mActivity).displayBroadBandConfirmFragment(false, null, EXTRA_INT_ACTON_UNDER_LINE_PAY);
            }
        });
    }

    /**
     * 构建 fragment 启动时需要的 bundle
     *
     * @param netIncomeBroadBandApplyBean 宽带申请数据
     * @return result
     */
    public static Bundle createArgs(NetIncomeBroadBandApplyBean netIncomeBroadBandApplyBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SER_DATA, netIncomeBroadBandApplyBean);
        return bundle;
    }

    /**
     * 创建 fragment 实例
     *
     * @param bundle 携带的参数,
     * @return result
     */
    public static BroadBandConfirmFragment newInstance(Bundle bundle) {
        BroadBandConfirmFragment fragment = new BroadBandConfirmFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_confirm_apply_net_user;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean is saved under the same key as the argument so that initCrashCache can read it
        // back after the fragment is recreated.
        outState.putSerializable(EXTRA_SER_DATA, mNetIncomeBroadBandApplyBean);
    }


    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments. If both are absent, only a toast is shown
        // and the bean stays unset.
        if (savedInstanceState != null) {
            mNetIncomeBroadBandApplyBean = (NetIncomeBroadBandApplyBean) savedInstanceState.getSerializable(EXTRA_SER_DATA);
        } else if (getArguments() != null) {
            mNetIncomeBroadBandApplyBean = (NetIncomeBroadBandApplyBean) getArguments().getSerializable(EXTRA_SER_DATA);

        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        GlobalMethods.hideSoftKeyboard(mActivity);
        mTvTitle.setText(R.string.confirm_order_msg);
        // The fee strings come straight from the bean. The total comes from
        // GlobalMethods.getMoneyAll(installation fee, advance payment), and that value is both
        // shown and later handed to the pay dialog.
        String mealName = mNetIncomeBroadBandApplyBean.getTelecomName();
        String moneyInit = mNetIncomeBroadBandApplyBean.getTelecomInstallationFees();
        String moneySave = mNetIncomeBroadBandApplyBean.getTelecomAdvancedPayment();
        String name = mNetIncomeBroadBandApplyBean.getUserTrueName();
        String phone = mNetIncomeBroadBandApplyBean.getUserPhoneNumber();
        String address = mNetIncomeBroadBandApplyBean.getUserAddress();
        //正文显示：安装费与预充费用
        String moneyTip = String.format(mActivity.getString(R.string.broad_band_money_tip), moneyInit, moneySave);
        //获得总钱
        moneyAll = GlobalMethods.getMoneyAll(moneyInit, moneySave);
        //正文显示：总金额
        String moneyAllStr = String.format(mActivity.getString(R.string.broad_band_money_yuan), String.valueOf(moneyAll));
        mTvUserPhoneContent.setText(phone);
        mTvUserNameContent.setText(name);

        //若地址过长，处理不能超过一行
        String displayAddress = address;
        // Keeps the address on one line: a 40-character address becomes its first 34 characters
        // plus "..." (37 characters), while a 35-character address is shown unchanged.
        if (displayAddress.length() > 35)
            displayAddress = displayAddress.substring(0, 34) + "...";
        mTvUserAddressContent.setText(displayAddress);
        mTvSetMealPriceContentExtra.setText(moneyTip);
        mTvSetMealPriceContent.setText(moneyAllStr);
        mTvSetMealContent.setText(mealName);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back key as handled, so the host does not run its own back
        // step after hiding this screen.
        hideFragment();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //消费微信支付
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "BroadBandConfirmFragment(onResume<265>):");
        // The flag is reset before finishing, so a later resume does not close the activity again
        // on a stale success.
        if (mPf.getBoolean("KEY_STRING_WE_CHAT_PAY_RESULT_CODE_SUCCESS")) {
            mPf.put("KEY_STRING_WE_CHAT_PAY_RESULT_CODE_SUCCESS", false);
            //支付界面、确认订单界面隐藏
            mActivity.finish();
        }
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragment() {
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayBroadBandConfirmFragment(false, null, EXTRA_INT_ACTON_BACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the views into the fields above once the base class has inflated the layout, and
        // keeps the handle for onDestroyView.
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
