/*
 * Request body for the user's current broadband order details, carrying only its order id on top
 * of the base fields.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——用户当前订单入参
 */

public class NetIncomeBroadBandUserOrderDetailsBean extends NetIncomeBaseBean {
    private String orderID;

    public NetIncomeBroadBandUserOrderDetailsBean(String orderID) {
        this.orderID = orderID;
    }
}
