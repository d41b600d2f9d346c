/*
 * Request body for one history order's details, carrying only its order id on top of the base
 * fields.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——历史订单详情入参
 */

public class NetIncomeBroadBandHistoryOrderDetailsBean extends NetIncomeBaseBean {
    private String orderID;

    public NetIncomeBroadBandHistoryOrderDetailsBean(String orderID) {
        this.orderID = orderID;
    }
}
