/*
 * Request body for one broadband package's details, identified only by the carrier id telecomID.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——套餐详情入参
 */

public class NetIncomeBroadBandMealDetailsBean extends NetIncomeBaseBean {
    private String telecomID;

    public NetIncomeBroadBandMealDetailsBean(String telecomID) {
        this.telecomID = telecomID;
    }
}
