/*
 * A payment channel: call init with a Context first, then pay an order id and get the result
 * through IPayCallback.
 */
package com.dormerio.apartment.core.pay;

import android.content.Context;

public interface IPayment {

	public void init(Context context);

	public void pay(int ordrid, IPayCallback callback);
}
