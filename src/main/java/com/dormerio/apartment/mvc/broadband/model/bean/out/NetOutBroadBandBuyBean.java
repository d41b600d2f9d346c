/*
 * Holds the payment parameters returned when a broadband order is paid, with one nested object for
 * each payment method. The outer bean only gives access to the two nested objects. Each nested
 * class is a plain holder of string fields with a getter and setter for each one.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

/**
 * description：宽带——支付订单返回的支付参数(支付宝、微信)
 */
public class NetOutBroadBandBuyBean {
    /**
     * Holds the Alipay parameters. Only a pay URL is carried.
     */
    private AliPayBean aliPay;
    /**
     * Holds the WeChat Pay parameters as four string fields.
     */
    private WeixinPayBean weixinPay;

    public AliPayBean getAliPay() {
        return aliPay;
    }

    public void setAliPay(AliPayBean aliPay) {
        this.aliPay = aliPay;
    }

    public WeixinPayBean getWeixinPay() {
        return weixinPay;
    }

    public void setWeixinPay(WeixinPayBean weixinPay) {
        this.weixinPay = weixinPay;
    }

    /**
     * The only field is payURL, which the caller reads to continue an Alipay payment.
     */
    public static class AliPayBean {
        private String payURL;

        public String getPayURL() {
            return payURL;
        }

        public void setPayURL(String payURL) {
            this.payURL = payURL;
        }
    }

    /**
     * Each field is read back unchanged. The getter names keep the underscores of their fields,
     * for example getMch_id and getPrepay_id.
     */
    public static class WeixinPayBean {
        private String appid;
        private String key;
        private String mch_id;
        private String prepay_id;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }
    }
}
