/*
 * Describes one income entry for display, mapped to and from JSON with Gson, and converts the
 * payment way between its integer key and its text label. For the three known ways, getKeyByValue
 * and getValueByKey undo each other, and both fall back to the WeChat entry for anything else.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeItemDisplayBean {

    public String communityName;
    public int houseNum;
    public int houseID;
    public long orderPayTime;
    public float orderPayAmount;
    public String renterName;
    public String renterAvatar;
    public int orderPayWay;
    /**
     * Typed as Object, so Gson fills it with maps, lists, strings or doubles matching the JSON.
     */
    public Object originData;
    public int payId;


    public static final int SORT_BY_TIME = 0;
    public static final int SORT_BY_MONEY = 1;
    public static final int SORT_BY_ROOM = 2;

    public static final String PAY_WAY_WECHAT = "微信";
    public static final String PAY_WAY_ALIPAY = "支付宝";
    public static final String PAY_WAY_CASH = "现金";
    public static final int KEY_PAY_WAY_WECHAT = 1;
    public static final int KEY_PAY_WAY_ALIPAY = 2;
    public static final int KEY_PAY_WAY_CASH = 3;

    /**
     * An unknown label gives 1, the WeChat key. A null value throws NullPointerException, because
     * equals is called on it.
     */
    public static int getKeyByValue(String value) {
        int res = 1;
        if (value.equals(PAY_WAY_WECHAT)) {
            res = 1;
        } else if (value.equals(PAY_WAY_ALIPAY)) {
            res = 2;
        } else if (value.equals(PAY_WAY_CASH)) {
            res = 3;
        }
        return res;
    }

    /**
     * Any key other than 1, 2 or 3, including 0, returns the WeChat label.
     */
    public static String getValueByKey(int orderPayWay) {
        String res = PAY_WAY_WECHAT;
        switch (orderPayWay) {
            case KEY_PAY_WAY_WECHAT:
                res = PAY_WAY_WECHAT;
                break;
            case KEY_PAY_WAY_ALIPAY:
                res = PAY_WAY_ALIPAY;
                break;
            case KEY_PAY_WAY_CASH:
                res = PAY_WAY_CASH;
                break;
        }
        return res;
    }

    private static Gson gson = new Gson();

    public void handleData() {

    }

    public String toJsonString() {
        return gson.toJson(this);
    }

    public static IncomeItemDisplayBean newInstance(String jsonString) {
        IncomeItemDisplayBean bean = gson.fromJson(jsonString, IncomeItemDisplayBean.class);
        return bean;
    }

    /**
     * A JSONException ends the loop; the trace is printed and the entries already parsed are
     * returned.
     */
    public static ArrayList<IncomeItemDisplayBean> newInstanceList(String jsonString) {
        ArrayList<IncomeItemDisplayBean> beanlist = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                IncomeItemDisplayBean bean = newInstance(jsonObj.toString());
                beanlist.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanlist;
    }

}
