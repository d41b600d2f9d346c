/*
 * Holds one broadband plan's details: id, name, price and price period, installation fee, a
 * minimum advance payment, a list of integer advance-payment options, and a service description
 * and handling instructions, each with a URL string. Every field is set and read directly through
 * its accessor pair, with no validation or defaults. The class implements Serializable, but
 * whether an instance serializes in full also depends on the runtime class of the list given to
 * setTelecomAdvancedPaymentEligibly, since the List interface itself does not extend Serializable.
 */
package com.dormerio.apartment.mvc.broadband.model.bean.out;

import java.io.Serializable;
import java.util.List;

public class NetOutBroadBandMealDetailsBean implements  Serializable{
    /**
     * Kept as a String while telecomAdvancedPaymentEligibly holds Integers, so any code relating
     * the two must convert one side first, e.g. Integer.parseInt("300") gives 300, and non-numeric
     * text makes that call throw NumberFormatException.
     */
    private String telecomAdvancedPaymentMin;
    private String telecomHandleInstruction;
    private String telecomHandleInstructionURL;
    private String telecomID;
    private String telecomInstallationFees;
    private String telecomName;
    private String telecomPrices;
    private String telecomPricesPeriod;
    private String telecomServiceDesc;
    private String telecomServiceDescURL;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter returns that same
     * object, so edits made on either side change what this bean holds, and a null list stays
     * null.
     */
    private List<Integer> telecomAdvancedPaymentEligibly;

    public String getTelecomAdvancedPaymentMin() {
        return telecomAdvancedPaymentMin;
    }

    public void setTelecomAdvancedPaymentMin(String telecomAdvancedPaymentMin) {
        this.telecomAdvancedPaymentMin = telecomAdvancedPaymentMin;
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

    public String getTelecomPrices() {
        return telecomPrices;
    }

    public void setTelecomPrices(String telecomPrices) {
        this.telecomPrices = telecomPrices;
    }

    public String getTelecomPricesPeriod() {
        return telecomPricesPeriod;
    }

    public void setTelecomPricesPeriod(String telecomPricesPeriod) {
        this.telecomPricesPeriod = telecomPricesPeriod;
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

    public List<Integer> getTelecomAdvancedPaymentEligibly() {
        return telecomAdvancedPaymentEligibly;
    }

    public void setTelecomAdvancedPaymentEligibly(List<Integer> telecomAdvancedPaymentEligibly) {
        this.telecomAdvancedPaymentEligibly = telecomAdvancedPaymentEligibly;
    }
}
