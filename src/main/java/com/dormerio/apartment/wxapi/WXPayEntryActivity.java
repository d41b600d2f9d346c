/*
 * Shows the result screen for a WeChat payment. When the activity is created or receives a new
 * intent, the "wxpay" payment object hands the intent to the SDK, and the SDK calls back into
 * onResp. onResp reads a handler mode and a validation flag from mpf and then fills in the shared
 * status layout. That layout either ends with a simple success or failure message, or, for the
 * broadband mode, offers follow-up buttons. onclick then decides where to go next from the blue
 * button's current label.
 */
package com.dormerio.apartment.wxapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.auth.AuthActivity;
import com.dormerio.apartment.core.pay.PaymentManager;
import com.dormerio.apartment.core.pay.WechatPayment;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.activity.AbsActivity;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends AbsActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_click_stroke_gray)
    TextView mTvClickStrokeGray;
    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;
    @BindView(R.id.tv_submit_status_tip)
    TextView mTvSubmitStatusTip;
    /**
     * Preference store, taken from the application in initData; onResp and onclick both read from
     * it.
     */
    private SharedPreferencesTools mpf;
    /**
     * Copied from preferences in each pay callback so that handlerPayStatusViewDisplay can choose
     * between its two layouts.
     */
    private boolean isValidate;
    /**
     * Preference key holding one of the two mode values below. onResp resets it to the default
     * after one broadband callback, so callers must store the broadband mode again before each
     * such payment.
     */
    public static final String KEY_STRING_WE_CHAT_PAY_HANDLER_MODE = "KEY_STRING_WE_CHAT_PAY_HANDLER_MODE";
    public static final int VALUE_INT_WE_CHAT_PAY_MODE_DEFAULT = 0;
    public static final int VALUE_INT_WE_CHAT_PAY_MODE_BROAD_BAND = 1;
    public static final int EXTRA_INT_STATUS_SUCCESS = 0;


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the analytics call in onPause so the time on this screen is recorded.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }


    /**
     * The three buttons all close this screen before any navigation.
     */
    @OnClick({R.id.tv_submit_blue, R.id.tv_click_stroke_gray, R.id.iv_back})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit_blue:
                // The action follows the label that handlerPayStatusViewDisplay put on the button.
                // "Back to order details" opens the broadband order whose id is stored in
                // preferences. "Pay again" only closes the screen. Any other label, such as the
                // layout's own text, goes to the auth screen.
                if (mTvSubmitBlue.getText().toString().equals(getString(R.string.order_details_back))) {
                    finish();
                    startActivity(MyBroadBandActivity.getIntent(this, mpf.getString("EXTRA_STRING_USER_ORDER_ID")));
                } else if (mTvSubmitBlue.getText().toString().equals(getString(R.string.pay_again))) {
                    finish();
                } else {
                    finish();
                    GlobalData.getInstance().setAuthSuccessTips(R.string.auth_commit_wait_net);
                    Intent intent = new Intent(this, AuthActivity.class);
                    // Passes false under the key "iamboss" to the auth screen, as this flow
                    // requires.
                    intent.putExtra("iamboss", false);
                    startActivity(intent);
                }
                break;
            case R.id.tv_click_stroke_gray:
                finish();
                startActivity(MyBroadBandActivity.getIntent(this, mpf.getString("EXTRA_STRING_USER_ORDER_ID")));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the manager holds a WechatPayment under "wxpay"; any other type there
        // throws ClassCastException.
        WechatPayment payment = (WechatPayment) PaymentManager.getInstance().getPayment("wxpay");
        // Passes this activity as the SDK's event handler, so the outcome arrives in onReq or
        // onResp.
        payment.handleIntent(getIntent(), this,this);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mTvTitle.setText(R.string.on_line_pay);
        mpf = CustomApplication.getInstance().getPf();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_submit_status;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see this result and not the one
        // that first launched the activity.
        setIntent(intent);
        WechatPayment payment = (WechatPayment) PaymentManager.getInstance().getPayment("wxpay");
        payment.handleIntent(intent, this, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

        // 5: WeChat pay response type
        if (resp.getType() == 5) {
            int payHandlerMode = mpf.getInt(KEY_STRING_WE_CHAT_PAY_HANDLER_MODE);
            isValidate = mpf.getBoolean("EXTRA_BOOLEAN_IS_VALIDATE");
            // The success flag is written only when errCode is 0 and is never cleared here, so an
            // earlier success stays recorded after a later failure.
            if (resp.errCode == 0) {
                mpf.put("KEY_STRING_WE_CHAT_PAY_RESULT_CODE_SUCCESS", true);
            }
            // Any mode other than VALUE_INT_WE_CHAT_PAY_MODE_BROAD_BAND, including 0, falls into
            // the default branch. In that branch every button is hidden, leaving only the message.
            switch (payHandlerMode) {
                default://默认模式
                    if (resp.errCode == 0) {
                        mTvClickStrokeGray.setVisibility(View.GONE);
                        mTvSubmitBlue.setVisibility(View.GONE);
                        mTvSubmitStatusTip.setVisibility(View.GONE);
                        mTvContent.setText(R.string.pay_success_simple);
                    } else {
                        mTvClickStrokeGray.setVisibility(View.GONE);
                        mTvSubmitBlue.setVisibility(View.GONE);
                        mTvSubmitStatusTip.setVisibility(View.GONE);
                        Drawable top = getResources().getDrawable(
                                R.drawable.icon_fail);
                        // setCompoundDrawables draws with the drawable's existing bounds, so
                        // without this the fail icon would have no size.
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        mTvContent
                                .setCompoundDrawables(null, top, null, null);
                        mTvContent.setText(R.string.pay_fail);
                        mTvContent.setTextColor(getResources().getColor(R.color.redE55959));
                    }
                    break;
                case VALUE_INT_WE_CHAT_PAY_MODE_BROAD_BAND://宽带缴费页面过来
                    // Mode goes back to default before the view is updated, so the broadband
                    // handling runs once per stored mode.
                    mpf.put(KEY_STRING_WE_CHAT_PAY_HANDLER_MODE, VALUE_INT_WE_CHAT_PAY_MODE_DEFAULT);
                    handlerPayStatusViewDisplay(resp.errCode);
                    break;
            }
        }
    }


    /**
     * 处理宽带界面过来的微信支付
     *
     * @param code 微信支付返回的错误码
     */
    private void handlerPayStatusViewDisplay(int code) {
        // Success is errCode 0, which is EXTRA_INT_STATUS_SUCCESS. For example, code -2 with
        // isValidate true gives a red failure text and a "pay again" button, which onclick turns
        // into a plain finish.
        if (isValidate) {
            if (code != EXTRA_INT_STATUS_SUCCESS) {
                mTvClickStrokeGray.setVisibility(View.GONE);
                mTvSubmitBlue.setText(R.string.pay_again);
                mTvSubmitStatusTip.setVisibility(View.GONE);
                mTvContent.setText(R.string.pay_fail);
                mTvContent.setTextColor(getResources().getColor(R.color.redE55959));
            } else {
                mTvClickStrokeGray.setVisibility(View.GONE);
                // This label is what sends onclick to the order details screen.
                mTvSubmitBlue.setText(R.string.order_details_back);
                mTvSubmitStatusTip.setText(R.string.pay_success_tip);
            }
        } else {
            if (code != EXTRA_INT_STATUS_SUCCESS) {
                mTvClickStrokeGray.setVisibility(View.GONE);
                mTvSubmitBlue.setText(R.string.pay_again);
                mTvSubmitStatusTip.setVisibility(View.GONE);
                Drawable top = getResources().getDrawable(R.drawable.icon_fail);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                mTvContent.setCompoundDrawables(null, top, null, null);
                mTvContent.setText(R.string.pay_fail);
                mTvContent.setTextColor(getResources().getColor(R.color.redE55959));
            } else {
                // When not validated, success keeps both buttons with their layout labels. A
                // blue-button click then goes to the auth screen, and the gray one goes to the
                // order details.
                mTvSubmitStatusTip.setText(R.string.pay_success_tip);
            }
        }
    }
}
