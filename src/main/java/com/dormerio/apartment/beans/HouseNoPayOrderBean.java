/*
 * Collects a house's unpaid orders by category and totals them. newInstance maps one JSON object
 * with Gson and then runs initBean, which sums orderGoodsAmount within each of the five category
 * lists into private totals. The two public queries read those totals and leave telecom out.
 * newInstanceMap does the same for each array element and indexes the beans by houseID.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseNoPayOrderBean {

    public String houseID;

    public NoPayOrderList noPayOrder;

    /**
     * A category list missing from the JSON stays null and sums to 0.
     */
    public class NoPayOrderList {
        public ArrayList<OrderInfo> rentOrder;
        public ArrayList<OrderInfo> electricOrder;
        public ArrayList<OrderInfo> waterOrder;
        public ArrayList<OrderInfo> otherOrder;
        public ArrayList<OrderInfo> telecomOrder;
    }

    /**
     * All values stay strings; only orderGoodsAmount is read, and it is parsed as a double.
     */
    public class OrderInfo {


        public String orderState;
        public String orderFinishedTime;
        public String orderCategory;
        public String orderGoodsAmount;
        public String orderRemarks;
        public String orderPaymentTime;
        public String orderAddTime;
        public String orderAmount;
        public String orderPaySN;
        public String orderRentRecordID;
        public String orderBuyerID;
        public String orderID;
        public String orderSN;
        public String orderBuyerPhone;
        public String orderTitle;
    }

    private static Gson gson = new Gson();


    private double mArrearageTelcom = 0;
    private double mArrearageRent = 0;
    private double mArreargeOther = 0;
    private double mArreargeWater = 0;
    private double mArreargeElectric = 0;

    /**
     * Without a noPayOrder object, no totals are computed.
     */
    void initBean() {
        if (noPayOrder != null) {
            mArrearageTelcom = calculateArreargeAmount(noPayOrder.telecomOrder);
            mArrearageRent = calculateArreargeAmount(noPayOrder.rentOrder);
            mArreargeOther = calculateArreargeAmount(noPayOrder.otherOrder);
            mArreargeElectric = calculateArreargeAmount(noPayOrder.electricOrder);
            mArreargeWater = calculateArreargeAmount(noPayOrder.waterOrder);
        }
    }

    /**
     * Orders with a null or empty amount are skipped: amounts "800", "" and "35.5" total 835.5. A
     * non-numeric amount throws NumberFormatException, which newInstanceMap does not catch.
     */
    private double calculateArreargeAmount(ArrayList<OrderInfo> nopaylist) {
        double arreargeTelcom = 0;

        if (!AppHelper.isEmptyCollection(nopaylist)) {
            Iterator<OrderInfo> it = nopaylist.iterator();
            OrderInfo info;
            while (it.hasNext()) {
                info = it.next();
                if (!AppHelper.isEmptyString(info.orderGoodsAmount)) {
                    arreargeTelcom += Double.parseDouble(info.orderGoodsAmount);
                }
            }
        }

        return arreargeTelcom;
    }


    /**
     * Telecom arrears alone never count: water 35.5 gives true, while telecom 50 with nothing else
     * gives false.
     */
    public boolean isArrearageButTelcom() {
        return mArrearageRent + mArreargeOther + mArreargeWater + mArreargeElectric > 0;
    }

    public String getmArrearageAmountButTelcom() {
        return CommonUtils.formatPrice(mArrearageRent + mArreargeOther + mArreargeWater + mArreargeElectric);
    }


    /**
     * initBean must run before the queries, so build beans here and not with a bare Gson call.
     */
    public static HouseNoPayOrderBean newInstance(String jsonString) {
        HouseNoPayOrderBean bean = gson.fromJson(jsonString, HouseNoPayOrderBean.class);
        bean.initBean();
        return bean;
    }


    /**
     * A repeated houseID replaces the earlier bean. A JSONException stops the loop and returns the
     * entries added so far.
     */
    public static HashMap<String, HouseNoPayOrderBean> newInstanceMap(String jsonString) {
        HashMap<String, HouseNoPayOrderBean> beanlist = new HashMap<String, HouseNoPayOrderBean>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                HouseNoPayOrderBean bean = newInstance(jsonObj.toString());
                beanlist.put(bean.houseID, bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanlist;
    }

}
