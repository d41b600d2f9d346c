/*
 * Holds one order's status together with its plan: the order id, serial, price and state, the
 * advance-payment and installation-fee amounts, and the plan's id, name and description plus its
 * description and handling-instruction URL strings. Each field is read and written directly by its
 * accessor pair, with no checks or defaults. All its fields appear, with the same names and types,
 * in NetOutBroadBandHistoryOrderDetailsBean, but this class does not implement Serializable and
 * has no plain-text handling instruction, account, password, add time or user contact fields.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

public class NetOutGetNewestBean {

    private String orderID;
    private String orderPrices;
    private String orderSN;
    /**
     * A bare int that reads 0 until setOrderState runs; nothing in this class restricts its
     * values.
     */
    private int orderState;
    private String telecomAdvancedPayment;
    /**
     * Only the URL form of the handling instructions is kept here; this bean has no
     * telecomHandleInstruction text field, so that text is lost when copying from a details bean.
     */
    private String telecomHandleInstructionURL;
    private String telecomID;
    private String telecomInstallationFees;
    private String telecomName;
    private String telecomServiceDesc;
    private String telecomServiceDescURL;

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

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public String getTelecomAdvancedPayment() {
        return telecomAdvancedPayment;
    }

    public void setTelecomAdvancedPayment(String telecomAdvancedPayment) {
        this.telecomAdvancedPayment = telecomAdvancedPayment;
    }

    public String getTelecomHandleInstructionURL() {
        return telecomHandleInstructionURL;
    }

    public void setTelecomHandleInstructionURL(String telecomHandleInstructionURL) {
        this.telecomHandleInstructionURL = telecomHandleInstructionURL;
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

    public String getTelecomName() {
        return telecomName;
    }

    public void setTelecomName(String telecomName) {
        this.telecomName = telecomName;
    }

    public String getTelecomServiceDesc() {
        return telecomServiceDesc;
    }

    public void setTelecomServiceDesc(String telecomServiceDesc) {
        this.telecomServiceDesc = telecomServiceDesc;
    }

    public String getTelecomServiceDescURL() {
        return telecomServiceDescURL;
    }

    public void setTelecomServiceDescURL(String telecomServiceDescURL) {
        this.telecomServiceDescURL = telecomServiceDescURL;
    }
}
