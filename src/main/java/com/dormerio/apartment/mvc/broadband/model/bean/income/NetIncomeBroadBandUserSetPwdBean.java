/*
 * Request body for setting a broadband password.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

/**
 * description：宽带——用户设置宽带密码
 */

public class NetIncomeBroadBandUserSetPwdBean extends NetIncomeBaseBean {
    /**
     * 订单标识
     */
    private String orderID;
    /**
     * 电信密码
     */
    private String telecomPassword;

    /**
     * SetBroadBandPwdFragment fills this with the stored order id and the trimmed password that
     * passed its checks.
     */
    public NetIncomeBroadBandUserSetPwdBean(String orderID, String telecomPassword) {
        this.orderID = orderID;
        this.telecomPassword = telecomPassword;
    }
}
