/*
 * Immutable payment outcome made of an integer code and a message; only code 10000 counts as
 * success, and the 2000x codes name the failure kinds that WechatPayment reports.
 */
package com.dormerio.apartment.core.pay;

public class PayEvent {

	public static final int EVENT_NOT_REGISTER = 20000;
	public static final int EVENT_PAYTYPE_NOT_SUPPORT = 20001;
	public static final int EVENT_WEB_PAYPARAM_WRONG = 20002;

	public static final int EVENT_PAY_SUCCESS = 10000;

	private int mECode;
	private String mMessage;

	/**
	 * Package-private, so callers outside this package obtain instances only through the two
	 * factory methods.
	 */
	PayEvent(int ecode, String msg) {
		mECode = ecode;
		mMessage = msg;
	}

	public boolean isSuccess() {
		return mECode == PayEvent.EVENT_PAY_SUCCESS;
	}

	public String getMessage() {
		return mMessage;
	}

	public int getCode() {
		return mECode;
	}

	public static PayEvent createSuccessInstance(String msg) {
		return new PayEvent(PayEvent.EVENT_PAY_SUCCESS, msg);
	}

	public static PayEvent createInstance(int ecode, String msg) {
		return new PayEvent(ecode, msg);
	}
}
