/*
 * Holds an order response made of rcode, rmsg and a data object with the order ID, serial number
 * and amount. It is converted to and from JSON through one shared Gson instance.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

public class TelecomGoodsOrderBean {
    private static Gson mGson = new Gson();
    public String rcode;
    public String rmsg;
    public TelecomGoodsOrder data;

    public static class TelecomGoodsOrder {
        public int orderID;
        public String orderSN;
        public float orderAmount;
    }

    public String toJsonString() {
        return mGson.toJson(this);
    }

    public static TelecomGoodsOrderBean newInstance(String jsonString) {
        return mGson.fromJson(jsonString, TelecomGoodsOrderBean.class);
    }
}
