/*
 * Receives a payment's outcome: a PayEvent on success or failure, nothing on error.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:支付回调
 */

public interface IPayCallback {
    void onSuccess(PayEvent payEvent);
    void onFail(PayEvent payEvent);
    void onError();
}
