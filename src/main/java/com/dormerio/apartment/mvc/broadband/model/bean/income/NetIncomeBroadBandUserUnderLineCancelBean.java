/*
 * Request body for cancelling a pending offline request, identified only by its order id.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——用户取消下线入参
 */

public class NetIncomeBroadBandUserUnderLineCancelBean extends NetIncomeBaseBean {
    private String orderID;

    public NetIncomeBroadBandUserUnderLineCancelBean(String orderID) {
        this.orderID = orderID;
    }
}
