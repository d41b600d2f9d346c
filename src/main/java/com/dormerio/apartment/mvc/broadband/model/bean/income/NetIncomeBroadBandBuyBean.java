/*
 * Request body for buying broadband, carrying only an order id on top of NetIncomeBaseBean's
 * fields.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：我的宽带——购买宽带入参Bean
 */

public class NetIncomeBroadBandBuyBean extends NetIncomeBaseBean {
    private String orderID;

    public NetIncomeBroadBandBuyBean(String orderID) {
        this.orderID = orderID;
    }
}
