/*
 * Order record read from JSON: amounts and serial numbers as strings, category, state and IDs as
 * ints, and times as longs.
 */
package com.dormerio.apartment.beans;

public class OrderBean {

    public String orderAmount;
    public String orderSN;
    public String orderTitle;
    public int orderCategory;
    public int orderState;
    public String orderGoodsAmount;
    public long orderAddTime;
    public String orderPaySN;
    public int orderRentRecordID;
    public int orderID;
    public long orderPaymentTime;
    public int orderBuyerID;
    public String orderBuyerPhone;
    public long orderFinishedTime;
    public String orderRemarks;
}
