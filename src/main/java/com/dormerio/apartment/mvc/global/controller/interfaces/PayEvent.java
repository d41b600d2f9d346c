/*
 * Carries a payment result as an integer code plus a message. The constructor is package-private,
 * so code outside this package builds events through the two static factories. Success is judged
 * only by the code equalling EVENT_PAY_SUCCESS (10000), so any other code, such as 20001, counts
 * as a failure.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:支付结果事件
 */
public class PayEvent {
    public static final int EVENT_PAY_SUCCESS = 10000;
    public static final int EVENT_NOT_REGISTER = 20000;
    public static final int EVENT_PAYTYPE_NOT_SUPPORT = 20001;
    public static final int EVENT_WEB_PAYPARAM_WRONG = 20002;

    private int mECode;
    private String mMessage;

    PayEvent(int code, String message) {
        mECode = code;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mECode == EVENT_PAY_SUCCESS;
    }

    public String getMessage() {
        return mMessage;
    }

    public static PayEvent createSuccessInstance(String message) {
        return new PayEvent(EVENT_PAY_SUCCESS, message);
    }

    public static PayEvent createInstance(int eCode, String message) {
        return new PayEvent(eCode, message);
    }
}
