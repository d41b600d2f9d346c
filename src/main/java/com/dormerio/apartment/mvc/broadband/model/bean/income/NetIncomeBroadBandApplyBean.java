/*
 * Request body for applying for broadband. It holds carrier fields (id, name, installation fee,
 * prices, advance payment) and user fields (address, phone number, real name), all as strings, on
 * top of NetIncomeBaseBean's fields. Because it implements Serializable, a filled instance can be
 * put into a Bundle or Intent as one value.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.income;

import com.dormerio.apartment.mvc.global.model.bean.income.NetIncomeBaseBean;

import java.io.Serializable;

/**
 * description：我的宽带——申请宽带入参Bean
 */

public class NetIncomeBroadBandApplyBean extends NetIncomeBaseBean implements Serializable {
    /**
     * 电信运营商-缴纳的提前费用
     */
    private String telecomAdvancedPayment;
    /**
     * 电信运营商-电信运营商ID
     */
    private String telecomID;
    /**
     * 电信运营商-安装费用
     */
    private String telecomInstallationFees;
    /**
     * 电信运营商-电信运营商名
     */
    private String telecomName;
    /**
     * 电信运营商-资费
     */
    private String telecomPrices;
    /**
     * 用户-用户地址
     */
    private String userAddress;
    /**
     * 用户-用户手机号
     */
    private String userPhoneNumber;
    /**
     * 用户-用户真实名字
     */
    private String userTrueName;

    /**
     * Leaves every field null, so callers fill them through the setters.
     */
    public NetIncomeBroadBandApplyBean() {
        super();
    }

    /**
     * Sets six fields. telecomName and telecomPrices are not set here and stay null until their
     * setters run, and userRealName is stored as userTrueName.
     */
    public NetIncomeBroadBandApplyBean(String telecomAdvancedPayment, String telecomID, String telecomInstallationFees, String userAddress, String userID, String userPhoneNumber, String userRealName) {
        this.telecomAdvancedPayment = telecomAdvancedPayment;
        this.telecomID = telecomID;
        this.telecomInstallationFees = telecomInstallationFees;
        this.userAddress = userAddress;
        this.userPhoneNumber = userPhoneNumber;
        this.userTrueName = userRealName;
    }

    /**
     * Prices, like every field here, are kept as strings, so this bean does no number parsing or
     * rounding.
     */
    public String getTelecomPrices() {
        return telecomPrices;
    }

    public void setTelecomPrices(String telecomPrices) {
        this.telecomPrices = telecomPrices;
    }

    public String getTelecomName() {
        return telecomName;
    }

    public void setTelecomName(String telecomName) {
        this.telecomName = telecomName;
    }

    public String getTelecomAdvancedPayment() {
        return telecomAdvancedPayment;
    }

    public void setTelecomAdvancedPayment(String telecomAdvancedPayment) {
        this.telecomAdvancedPayment = telecomAdvancedPayment;
    }

    public String getTelecomID() {
        return telecomID;
    }

    public void setTelecomID(String telecomID) {
        this.telecomID = telecomID;
    }

    public String getTelecomInstallationFees() {
        return telecomInstallationFees;
    }

    public void setTelecomInstallationFees(String telecomInstallationFees) {
        this.telecomInstallationFees = telecomInstallationFees;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }
}
