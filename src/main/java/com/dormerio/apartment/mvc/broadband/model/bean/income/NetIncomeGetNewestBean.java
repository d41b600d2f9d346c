/*
 * Request body for fetching the newest order state, holding only an order id.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——获取最新状态入参
 */

public class NetIncomeGetNewestBean extends NetIncomeBaseBean {
    private String orderID;
}
