/*
 * Receives a payment outcome: a PayEvent on success or failure, or a bare error.
 */
package com.dormerio.apartment.core.pay;

public interface IPayCallback {

	public void onSuccess(PayEvent event);

	public void onFail(PayEvent event);

	public void onError();
}
