/*
 * Shows a payment-method chooser for an order and runs the chosen payment. The amount and order id
 * come from saved state or arguments in initCrashCache, and the amount is shown in initData.
 * Tapping Alipay or WeChat posts the order id to the server, builds an OrderPayBean from the
 * reply, then starts WeChat pay through that bean or Alipay through AlipayTool, and hides the
 * fragment right away. Results from both payment paths end in payStatusDisplay, which acts on
 * success only when the host is BroadBandActivity.
 */
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.dormerio.apartment.mvc.broadband.model.bean.income.NetIncomeBroadBandBuyBean;
import com.dormerio.apartment.mvc.broadband.model.bean.out.NetOutBroadBandBuyBean;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.net.RequestCallBack;
import com.dormerio.apartment.mvc.global.controller.utils.AlipayTool;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;
import com.dormerio.apartment.mvc.global.model.bean.other.AliPayResult;
import com.dormerio.apartment.mvc.global.model.bean.other.OrderPayBean;
import com.dormerio.apartment.mvc.global.model.bean.other.PayTypeBean;

public class PayDialogFragment extends AbsFragment implements IBackListener {

    @BindView(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.rl_ali_pay)
    RelativeLayout mRlAliPay;
    @BindView(R.id.rl_we_chat_pay)
    RelativeLayout mRlWeChatPay;

    /**
     * Pay-mode codes passed to sendPayPost; payInfoHandler maps them to PayTypeBean ids "1" and
     * "2".
     */
    public static final int EXTRA_INT_PAY_ALI_PAY = 1;
    public static final int EXTRA_INT_PAY_WE_CHAT = 2;
    public static final String EXTRA_STRING_MONEY = "EXTRA_STRING_MONEY";
    public static final String EXTRA_STRING_ORDER_ID = "EXTRA_STRING_ORDER_ID";


    /**
     * The Handler binds to the looper of the thread that constructs the fragment and is used to
     * post the WeChat pay start.
     */
    private Handler mHandler = new Handler();
    private PayTypeBean mPayTypeBean;
    private String money;
    private String orderId;

    @OnClick({R.id.tv_dialog_title, R.id.rl_ali_pay, R.id.rl_we_chat_pay})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_title:
                hideFragment();
                break;
            case R.id.rl_ali_pay:
                sendPayPost(EXTRA_INT_PAY_ALI_PAY);
                break;
            case R.id.rl_we_chat_pay:
                sendPayPost(EXTRA_INT_PAY_WE_CHAT);
                break;
            default:
                break;
        }
    }

    /**
     * Both modes send the same request; payMode is only captured so the success callback can
     * choose the payment path.
     */
    private void sendPayPost(final int payMode) {
        httpPost(NetUrl.URL_STRING_PAY_BROAD_BAND, new NetIncomeBroadBandBuyBean(orderId), new RequestCallBack<NetOutBroadBandBuyBean>(mActivity) {
            @Override
            protected void onStart() {
                super.onStart();
            }

            @Override
            protected void onFinally() {
                super.onFinally();
            }

            @Override
            protected void onSuccess(NetOutBroadBandBuyBean data, String msg) {
                super.onSuccess(data, msg);
                payInfoHandler(data, payMode);
            }
        });
    }

    private void payInfoHandler(NetOutBroadBandBuyBean mOutPayMsgBean, int payMode) {

        // Any mode other than WeChat is treated as Alipay.
        if (payMode == EXTRA_INT_PAY_WE_CHAT) {
            mPayTypeBean = new PayTypeBean("2");
        } else {
            mPayTypeBean = new PayTypeBean("1");
        }

        final OrderPayBean orderPayBean = new OrderPayBean();
        // If any getter or setter throws, the remaining setters are skipped and the exception is
        // only printed; payment still starts below with whatever the bean holds.
        try {
            orderPayBean.setAlipay_str(mOutPayMsgBean.getAliPay().getPayURL());
            orderPayBean.setOrder_amount(money);
            // order_sn is filled only when the host activity is exactly BroadBandActivity.
            if (isActivitySon(BroadBandActivity.class)) {
                orderPayBean.setOrder_sn("" + orderId);
            }
            orderPayBean.setWx_appid(mOutPayMsgBean.getWeixinPay().getAppid());
            orderPayBean.setWx_key(mOutPayMsgBean.getWeixinPay().getKey());
            orderPayBean.setWx_mch_id(mOutPayMsgBean.getWeixinPay().getMch_id());
            orderPayBean.setWx_preid(mOutPayMsgBean.getWeixinPay().getPrepay_id());
            orderPayBean.setOrder_state("0");
            orderPayBean.initBean();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPayTypeBean.getPayTypeId().equals("2")) {
            // The WeChat pay start is posted to the Handler rather than run inline, and the
            // preference flag is written after callLocalPay returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    orderPayBean.callLocalPay(mActivity, mPayTypeBean, mPayCallback);
                    mPf.put("KEY_STRING_WE_CHAT_PAY_HANDLER_MODE", 1);
                }
            });
        } else {
            //call ali pay
            doPayByAliPay(mOutPayMsgBean);
        }
        //隐藏当前fragment
        hideFragment();
    }

    /**
     * The loading indicator appears on pay start and is removed in onFinally; the Activity-taking
     * overloads post both to the UI thread.
     */
    private void doPayByAliPay(NetOutBroadBandBuyBean mOutPayMsgBean) {
        AlipayTool alipayTools = AlipayTool.newInstance(mActivity, mOutPayMsgBean.getAliPay().getPayURL());
        alipayTools.pay(new AlipayTool.AliPayListener() {

            @Override
            public void onPayStart() {
                doShowLoading(mActivity);
            }

            @Override
            public void onPaySuccess(AliPayResult aliPayResult) {
                // Status code 1 means success and carries the amount; code 2 is failure.
                payStatusDisplay(1, money);
            }

            @Override
            public void onPayConfirming(AliPayResult aliPayResult) {

            }

            @Override
            public void onPayFail(AlipayTool.AliPayException aliPayError) {
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "PayDialogFragment(onPayFail<181>):" + aliPayError);
                payStatusDisplay(2, "");
            }

            @Override
            public void onFinally() {
                doDismissLoading(mActivity);
                LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "PayDialogFragment(onFinally<281>):");
            }

        }, mOutPayMsgBean.getAliPay().getPayURL());
    }

    /**
     * WeChat results use the same status codes as the Alipay listener.
     */
    private OrderPayBean.IOrderPayCallback mPayCallback = new OrderPayBean.IOrderPayCallback() {
        @Override
        public void onPaySuccess() {
            payStatusDisplay(1, money);
        }

        @Override
        public void onPayFail(String paycode, String msg) {
            payStatusDisplay(2, "");
        }
    };

    /**
     * Runs on the UI thread. Only code 1 has an effect, and only in BroadBandActivity, where it
     * stores the order id and shows the submit-status fragment; setResult(RESULT_OK) is called for
     * every code, failure included.
     */
    private void payStatusDisplay(final int statusIdIntCancelCode, final String content) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (statusIdIntCancelCode) {
                    case 1:
                        if (isActivitySon(BroadBandActivity.class)) {
                            mPf.put("EXTRA_STRING_USER_ORDER_ID", orderId);
                            ((BroadBandActivity) mActivity).displaySubmitStatusFragment(true, 2, 1);
                        }
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
                mActivity.setResult(Activity.RESULT_OK);
            }
        });
    }


    /**
     * Use with newInstance; these keys are the ones initCrashCache reads back.
     */
    public static Bundle createArgs(String money, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_STRING_ORDER_ID, orderId);
        bundle.putString(EXTRA_STRING_MONEY, money);
        return bundle;
    }

    public static PayDialogFragment newInstance(Bundle bundle) {
        PayDialogFragment payDialogFragment = new PayDialogFragment();
        payDialogFragment.setArguments(bundle);
        return payDialogFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_rl_pay_dialog;
    }

    /**
     * Saved values take precedence over arguments in initCrashCache after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_STRING_MONEY, money);
        outState.putString(EXTRA_STRING_ORDER_ID, orderId);
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // Saved state wins over arguments; if both are missing a toast is shown and money and
        // orderId stay null.
        if (savedInstanceState != null) {
            money = savedInstanceState.getString(EXTRA_STRING_MONEY);
            orderId = savedInstanceState.getString(EXTRA_STRING_ORDER_ID);
        } else if (getArguments() != null) {
            money = getArguments().getString(EXTRA_STRING_MONEY);
            orderId = getArguments().getString(EXTRA_STRING_ORDER_ID);
        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }


    @Override
    protected void initData(View rootView) {
        // The views are bound by now because initData runs from onActivityCreated, after
        // onCreateView has bound them.
        mTvMoney.setText(money);
    }

    @Override
    public boolean onBackPressed() {
        hideFragment();
        // Returning true reports the back press as handled even when the host is not
        // BroadBandActivity.
        return true;
    }

    private void hideFragment() {
        // Hiding is delegated to BroadBandActivity; under any other host this does nothing.
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displayPayDialogFragment(false, money, orderId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after super returns, so initCrashCache, which runs inside super, must
        // not touch the bound views.
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
