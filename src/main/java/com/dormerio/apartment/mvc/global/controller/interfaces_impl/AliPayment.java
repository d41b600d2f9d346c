/*
 * Provides an IPayment that callers can select as a payment method; as shown, init and pay have
 * empty bodies and leave the context, order and callback untouched.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces_impl;

import android.content.Context;

import com.dormerio.apartment.mvc.global.controller.interfaces.IPayCallback;
import com.dormerio.apartment.mvc.global.controller.interfaces.IPayment;
import com.dormerio.apartment.mvc.global.model.bean.other.OrderPayBean;

/**
 * 工程: 功能:支付宝支付
 */

public class AliPayment implements IPayment {
    @Override
    public void init(Context context) {

    }

    @Override
    public void pay(OrderPayBean orderbean, IPayCallback payCallback) {

    }
}
