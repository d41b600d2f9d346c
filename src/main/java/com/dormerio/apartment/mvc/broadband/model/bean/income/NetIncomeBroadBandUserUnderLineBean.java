/*
 * Request body for asking to take the user's broadband offline, identified only by its order id.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——用户申请下线宽带入参
 */

public class NetIncomeBroadBandUserUnderLineBean extends NetIncomeBaseBean {
    private String orderID;

    public NetIncomeBroadBandUserUnderLineBean(String orderID) {
        this.orderID = orderID;
    }
}
