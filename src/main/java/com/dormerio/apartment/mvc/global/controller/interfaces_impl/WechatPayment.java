/*
 * Adapts the core WeChat payment to this layer's IPayment. init passes the context through, and
 * pay sends the order's WeChat app id, merchant id and prepay id. Each core callback is forwarded
 * to the caller, with core PayEvents rebuilt as this layer's PayEvent from the same code and
 * message, and onError passed on with no event.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces_impl;

import android.content.Context;

import com.dormerio.apartment.core.pay.PaymentManager;
import com.dormerio.apartment.mvc.global.controller.interfaces.IPayCallback;
import com.dormerio.apartment.mvc.global.controller.interfaces.IPayment;
import com.dormerio.apartment.mvc.global.controller.interfaces.PayEvent;
import com.dormerio.apartment.mvc.global.model.bean.other.OrderPayBean;

/**
 * 工程: 功能:微信支付。交给core.pay的微信支付(同一实例,WXPayEntryActivity也用它处理回调)
 * 用订单的appid、mch_id、prepay_id发起支付,结果转成本层的PayEvent。
 */
public class WechatPayment implements IPayment {

    /**
     * Fetched once per instance from PaymentManager by pay type and cast to the core
     * WechatPayment; the cast throws if that pay type maps to another class.
     */
    private final com.dormerio.apartment.core.pay.WechatPayment mPayment =
            (com.dormerio.apartment.core.pay.WechatPayment) PaymentManager.getInstance().getPayment(PaymentManager.PAYTYPE_WXPAY);

    @Override
    public void init(Context context) {
        mPayment.init(context);
    }

    @Override
    public void pay(OrderPayBean orderbean, final IPayCallback payCallback) {
        mPayment.pay(orderbean.getWx_appid(), orderbean.getWx_mch_id(), orderbean.getWx_preid(),
                new com.dormerio.apartment.core.pay.IPayCallback() {
                    @Override
                    public void onSuccess(com.dormerio.apartment.core.pay.PayEvent event) {
                        payCallback.onSuccess(PayEvent.createInstance(event.getCode(), event.getMessage()));
                    }

                    @Override
                    public void onFail(com.dormerio.apartment.core.pay.PayEvent event) {
                        payCallback.onFail(PayEvent.createInstance(event.getCode(), event.getMessage()));
                    }

                    @Override
                    public void onError() {
                        payCallback.onError();
                    }
                });
    }
}
