/*
 * Lazily created, synchronized singleton that hands out one cached IPayment per pay-type string,
 * building a WechatPayment for "wxpay" or an AliPayment for "alipay" on first request.
 */
package com.dormerio.apartment.core.pay;

import java.util.HashMap;

public class PaymentManager {

	public static final String PAYTYPE_WXPAY = "wxpay";
	public static final String PAYTYPE_ALIPAY = "alipay";

	private static PaymentManager Instance = null;

	private HashMap<String, IPayment> mTable = new HashMap<String, IPayment>();

	public synchronized static PaymentManager getInstance() {
		if (Instance == null) {
			Instance = new PaymentManager();
		}
		return Instance;
	}

	/**
	 * An unknown code stores nothing and returns null; a null code throws NullPointerException at
	 * equals.
	 */
	public synchronized IPayment getPayment(String paycode) {
		if (!mTable.containsKey(paycode)) {
			if (paycode.equals(PAYTYPE_WXPAY)) {
				mTable.put(paycode, new WechatPayment());
			} else if (paycode.equals(PAYTYPE_ALIPAY)) {
				mTable.put(paycode, new AliPayment());
			}
		}

		return mTable.get(paycode);
	}
}
