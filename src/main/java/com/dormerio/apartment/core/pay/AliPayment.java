/*
 * IPayment that PaymentManager returns for "alipay"; both init and pay have empty bodies.
 */
package com.dormerio.apartment.core.pay;

import android.content.Context;

class AliPayment implements IPayment {

	@Override
	public void init(Context context) {

	}

	@Override
	public void pay(int orderid, IPayCallback callback) {

	}

}
