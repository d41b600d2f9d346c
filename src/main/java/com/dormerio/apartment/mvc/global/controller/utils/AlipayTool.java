/*
 * Runs one Alipay SDK payment at a time on a background thread and reports the outcome through a
 * listener. pay checks and sets the isPaying flag under the object lock, then starts a thread that
 * calls PayTask.pay with the order string. That thread maps the returned resultStatus onto a
 * success, confirming or failure callback and clears the flag at the end. Failures carry an
 * AliPayException whose error code selects a fixed message and which can hold the parsed result.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dormerio.apartment.mvc.global.model.bean.other.AliPayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 封装使用支付宝工具类，支付宝支付功能
 */
public class AlipayTool {

    private PayTask mPayTask;
    /**
     * Guards against overlapping payments; pay reads and sets it under the AlipayTool monitor, and
     * the worker thread clears it after the result has been dispatched.
     */
    private Boolean isPaying = false;

    private String payUrl;

    private AliPayListener mPayListener;


    private AlipayTool(Activity act, String payUrl) {
        mPayTask = new PayTask(act);
        this.payUrl = payUrl;
    }

    public static AlipayTool newInstance(Activity act, String payUrl) {
        return new AlipayTool(act, payUrl);
    }

    /**
     * The payUrl argument shadows the field, and it is the argument that the worker thread passes
     * to PayTask.
     */
    public void pay(final AliPayListener listener, String payUrl) {

        // A null listener is rejected before the busy flag is touched, so it cannot leave the tool
        // marked as paying.
        if (listener == null) {
            throw new IllegalArgumentException("AlipayListerner参数不能为空");
        }

        synchronized (this) {
            // On a second call while a payment runs, the listener gets ERROR_MUTI_PAYING and then
            // onFinally, synchronously on the caller's thread and with no onPayStart; the running
            // payment is untouched.
            if (isPaying) {
                listener.onPayFail(new AliPayException(AliPayException.ERROR_MUTI_PAYING));
                listener.onFinally();
                return;
            }
            isPaying = true;
        }

        // Stored in a field so the send helpers can reach it; it is set after the busy check, so a
        // rejected call does not replace the active listener.
        this.mPayListener = listener;
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Serializes use of the single PayTask. Every listener callback below runs on this
                // worker thread, not the caller's, so UI updates have to be posted back to the
                // main thread.
                synchronized (mPayTask) {
                    isPaying = true;
                    mPayListener.onPayStart();
                    String orderInfo = payUrl;

                    /**
                     * 仅需对sign 做URL编码
                     */
                    String sign = "";

                    try {
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String payInfo = orderInfo + "&sign=\"" + sign
                            + "\"&" + getSignType();

                    String result = ""; // 支付宝返回客户端交易结果
                    try {
                        // SDK exceptions are printed and parsing still follows, so the status
                        // checks below choose the callback.
                        result = mPayTask.pay(payUrl, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    AliPayResult aliPayResult = new AliPayResult(result);
                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = aliPayResult.getResultStatus();
                    // Status 9000 leads to onPaySuccess and 8000 to onPayConfirming. 4000, 6001
                    // and 6002 give ERROR_ALIPAY_PAYFAIL, ERROR_ALIPAY_CANCEL and
                    // ERROR_ALIPAY_NERWORK, and anything else gives type 0, ERROR_UNKNOW. For
                    // example a status of 6004 reaches the last branch, and onPayFail gets the
                    // message "不明错误".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendPaySuccessInfo(aliPayResult);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        sendPayConfirmInfo(aliPayResult);
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        sendPayFailInfo(AliPayException.ERROR_ALIPAY_PAYFAIL, aliPayResult);
                        // 支付失败
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        sendPayFailInfo(AliPayException.ERROR_ALIPAY_CANCEL, aliPayResult);
                        // 用户中途取消
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 网络连接出错
                        sendPayFailInfo(AliPayException.ERROR_ALIPAY_NERWORK, aliPayResult);
                    } else {
                        // 其他值判断为支付失败
                        sendPayFailInfo(0, aliPayResult);
                    }

                    // Cleared under the same monitor that pay checks, so a new pay call is
                    // accepted only after the callbacks above have returned.
                    synchronized (AlipayTool.this) {
                        isPaying = false;
                    }
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Each send helper pairs its outcome callback with onFinally, so every payment that reaches a
     * status check ends with one onFinally.
     */
    private void sendPaySuccessInfo(AliPayResult aliPayResult) {
        mPayListener.onPaySuccess(aliPayResult);
        mPayListener.onFinally();
    }


    private void sendPayConfirmInfo(AliPayResult aliPayResult) {
        mPayListener.onPayConfirming(aliPayResult);
        mPayListener.onFinally();
    }


    private void sendPayFailInfo(AliPayException ex) {
        mPayListener.onPayFail(ex);
        mPayListener.onFinally();
    }


    /**
     * Wraps the code in an AliPayException and attaches the parsed result, so onPayFail handlers
     * can read the raw status through getPayResult.
     */
    private void sendPayFailInfo(int type, AliPayResult aliPayResult) {
        sendPayFailInfo(new AliPayException(type).savePayResult(aliPayResult));
    }

    /**
     * 获取支付宝SDK版本
     */
    public String getSDKVersion() {
        return mPayTask.getVersion();
    }

    /**
     * 获取签名方式
     */
    public String getSignType() {
        // Fixed RSA signing label in the quoted key="value" form used in the order string.
        return "sign_type=\"RSA\"";
    }


    /**
     * Inner class, so each instance belongs to an AlipayTool. The int constructor maps a code to a
     * preset Chinese message, and the String constructor makes an ERROR_CUSTOM with the caller's
     * text.
     */
    public class AliPayException extends Exception {
        /**
         * 未知错误
         */
        public static final int ERROR_UNKNOW = 0x000;
        /**
         * orderInfo订单数据为空
         */
        public static final int ERROR_ORDERINFO_NULL = 0x001;
        /**
         * 支付宝账号为空
         */
        public static final int ERROR_PAY_ACCOUNT_NULL = 0x002;
        /**
         * 支付宝异步通知地址为空
         */
        public static final int ERROR_NOTIFYURL_NULL = 0x003;
        /**
         * 商户私钥为空
         */
        public static final int ERROR_RSA_PRIVATE_NULL = 0x004;
        /**
         * 支付宝公钥为空
         */
        public static final int ERROR_RSA_PUBLIC_NULL = 0x005;
        /**
         * 重复支付，支付未完成
         */
        public static final int ERROR_MUTI_PAYING = 0x006;
        /**
         * 支付宝key解析失败
         */
        public static final int ERROR_ALIPAYKEY_PARSE = 0x007;
        /**
         * 自定义错误
         */
        public static final int ERROR_CUSTOM = 0x008;
        /**
         * 网络异常
         */
        public static final int ERROR_NETWORK = 0x009;
        /**
         * 签名错误
         */
        public static final int ERROR_SING = 0x00A;
        /**
         * 支付宝支付接口支付失败
         */
        public static final int ERROR_ALIPAY_PAYFAIL = 0x00B;
        /**
         * 用户取消了支付宝支付
         */
        public static final int ERROR_ALIPAY_CANCEL = 0x00C;
        /**
         * 支付宝支付网络异常
         */
        public static final int ERROR_ALIPAY_NERWORK = 0x00D;
        /**
         * 支付宝返回数据签名验证失败
         */
        public static final int ERROR_ALIPAY_SIGN_VERIFY_FAIL = 0x00E;

        private int errorType = ERROR_UNKNOW;
        private String message = "不明错误";

        private AliPayResult mAliPayResult;

        /**
         * Codes with no case, including ERROR_CUSTOM and ERROR_SING, fall to default and are reset
         * to ERROR_UNKNOW with the default message; for example 0x00A yields errorType 0 and
         * "不明错误".
         */
        public AliPayException(int type) {
            errorType = type;
            switch (type) {
                case ERROR_ORDERINFO_NULL:
                    message = "没有订单数据";
                    break;
                case ERROR_NOTIFYURL_NULL:
                    message = "服务器异步通知地址为空";
                    break;
                case ERROR_PAY_ACCOUNT_NULL:
                    message = "商户id或商户收款账号为空";
                    break;
                case ERROR_RSA_PRIVATE_NULL:
                    message = "商户私钥为空";
                    break;
                case ERROR_RSA_PUBLIC_NULL:
                    message = "支付宝公钥为空";
                    break;
                case ERROR_ALIPAYKEY_PARSE:
                    message = "解析支付宝Key信息失败";
                    break;
                case ERROR_MUTI_PAYING:
                    message = "重复支付！支付未完成，一次只能发起一次支付，请等待";
                    break;
                case ERROR_NETWORK:
                    message = "网络异常";
                    break;
                case ERROR_ALIPAY_PAYFAIL:
                    message = "支付宝订单支付失败";
                    break;
                case ERROR_ALIPAY_CANCEL:
                    message = "支付宝订单取消";
                    break;
                case ERROR_ALIPAY_NERWORK:
                    message = "支付宝支付网络异常";
                    break;
                case ERROR_ALIPAY_SIGN_VERIFY_FAIL:
                    message = "支付宝返回数据签名验证失败";
                    break;
                case ERROR_UNKNOW:
                default:
                    errorType = ERROR_UNKNOW;
                    break;
            }
        }

        /**
         * 自定义错误
         *
         * @param msg 错误信息
         */
        public AliPayException(String msg) {
            errorType = ERROR_CUSTOM;
            message = msg;
        }


        /**
         * Returns this so it can be chained right after the constructor, as sendPayFailInfo does.
         */
        public AliPayException savePayResult(AliPayResult result) {
            mAliPayResult = result;
            return this;
        }

        /**
         * 订单返回的支付Result
         */
        public AliPayResult getPayResult() {
            return mAliPayResult;
        }

        public int getErrorType() {
            return errorType;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }


    /**
     * A normal run calls onPayStart, then one of onPaySuccess, onPayConfirming or onPayFail, then
     * onFinally, all on the worker thread.
     */
    public interface AliPayListener {
        void onPayStart();

        void onPayConfirming(AliPayResult result);

        void onPaySuccess(AliPayResult result);

        void onPayFail(AliPayException exception);

        void onFinally();
    }
}
