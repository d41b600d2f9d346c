/*
 * Carries one order's summary: the order id and price, the advance-payment and installation-fee
 * amounts, the plan name, and the user's name, phone, address and an int flag. Each value is a
 * plain field behind a getter and setter pair with no checks, and every price-like value is a
 * String, so any arithmetic on them needs parsing first. Its fields are a subset of those in
 * NetOutBroadBandHistoryOrderDetailsBean, with the same names and types, so values can be copied
 * across field by field.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

public class NetOutBroadBandApplyBean {
    private String orderID;
    private String orderPrices;
    private String telecomAdvancedPayment;
    private String telecomInstallationFees;
    private String telecomName;
    private String userAddress;
    /**
     * Reads as 0, the int default, when it has never been set; nothing in this class gives its
     * values any other meaning.
     */
    private int userIsValidate;
    private String userPhoneNumber;
    private String userTrueName;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderPrices() {
        return orderPrices;
    }

    public void setOrderPrices(String orderPrices) {
        this.orderPrices = orderPrices;
    }

    public String getTelecomAdvancedPayment() {
        return telecomAdvancedPayment;
    }

    public void setTelecomAdvancedPayment(String telecomAdvancedPayment) {
        this.telecomAdvancedPayment = telecomAdvancedPayment;
    }

    public String getTelecomInstallationFees() {
        return telecomInstallationFees;
    }

    public void setTelecomInstallationFees(String telecomInstallationFees) {
        this.telecomInstallationFees = telecomInstallationFees;
    }

    public String getTelecomName() {
        return telecomName;
    }

    public void setTelecomName(String telecomName) {
        this.telecomName = telecomName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public int getUserIsValidate() {
        return userIsValidate;
    }

    public void setUserIsValidate(int userIsValidate) {
        this.userIsValidate = userIsValidate;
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
