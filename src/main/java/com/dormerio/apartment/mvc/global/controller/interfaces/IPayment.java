/*
 * Contract for a payment method: init takes a Context, and pay takes an order plus the
 * IPayCallback that receives its outcome.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces;

import android.content.Context;

import com.dormerio.apartment.mvc.global.model.bean.other.OrderPayBean;

/**
 * 工程: 功能:支付接口，设置支付方式时，必须实现该接口
 */

public interface IPayment {
    void init(Context context);

    void pay(OrderPayBean orderbean, IPayCallback payCallback);
}
