/*
 * Holds the full detail of one order as flat fields: order id, serial, price and state; the plan's
 * id, name, description and handling-instruction text with their URL strings; the advance-payment
 * and installation-fee amounts; an account and a password string; a long add time; and the user's
 * name, phone, address and an int flag. Each field has a getter and setter that read or write it
 * directly, with no validation, so nulls and empty strings pass through unchanged. It implements
 * Serializable, and every field is a String, int or long, so its whole state can go through Java
 * object serialization. Its field set matches NetOutBroadBandUserOrderDetailsBean except that
 * orderID is a String here.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

import java.io.Serializable;

public class NetOutBroadBandHistoryOrderDetailsBean implements Serializable {
    /**
     * A String, unlike the int orderID in NetOutBroadBandUserOrderDetailsBean, so copying between
     * the two needs a parse or format, e.g. "42" becomes 42 via Integer.parseInt.
     */
    private String orderID;
    private String orderPrices;
    private String telecomAccount;
    /**
     * Kept as a raw long with no conversion; when never set it reads as 0.
     */
    private long telecomAddTime;
    private String telecomAdvancedPayment;
    private String telecomID;
    private String telecomInstallationFees;
    private String telecomName;
    private String telecomPassword;
    private String orderSN;
    /**
     * A bare int: no constants or checks in this class limit its range, and a bean whose state was
     * never set reports 0.
     */
    private int orderState;
    private String userAddress;
    /**
     * Int flag that defaults to 0 when unset; this class attaches no meaning to its values.
     */
    private int userIsValidate;
    private String userPhoneNumber;
    private String userTrueName;
    private String telecomServiceDesc;
    private String telecomHandleInstruction;
    /**
     * Stored alongside the plain-text telecomHandleInstruction; the two are separate fields and
     * neither is derived from the other, so a caller must set both.
     */
    private String telecomHandleInstructionURL;
    private String telecomServiceDescURL;


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderSN() {
        return orderSN;
    }

    public void setOrderSN(String orderSN) {
        this.orderSN = orderSN;
    }

    public String getOrderPrices() {
        return orderPrices;
    }

    public void setOrderPrices(String orderPrices) {
        this.orderPrices = orderPrices;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public long getTelecomAddTime() {
        return telecomAddTime;
    }

    public void setTelecomAddTime(long telecomAddTime) {
        this.telecomAddTime = telecomAddTime;
    }

    public String getTelecomAccount() {
        return telecomAccount;
    }

    public void setTelecomAccount(String telecomAccount) {
        this.telecomAccount = telecomAccount;
    }

    public String getTelecomPassword() {
        return telecomPassword;
    }

    public void setTelecomPassword(String telecomPassword) {
        this.telecomPassword = telecomPassword;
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

    public String getTelecomHandleInstruction() {
        return telecomHandleInstruction;
    }

    public void setTelecomHandleInstruction(String telecomHandleInstruction) {
        this.telecomHandleInstruction = telecomHandleInstruction;
    }

    public String getTelecomHandleInstructionURL() {
        return telecomHandleInstructionURL;
    }

    public void setTelecomHandleInstructionURL(String telecomHandleInstructionURL) {
        this.telecomHandleInstructionURL = telecomHandleInstructionURL;
    }

    public String getTelecomServiceDescURL() {
        return telecomServiceDescURL;
    }

    public void setTelecomServiceDescURL(String telecomServiceDescURL) {
        this.telecomServiceDescURL = telecomServiceDescURL;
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
