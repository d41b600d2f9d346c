/*
 * Holds a push message's data fields, mapped from and to JSON with Gson. isRenterIDCardValidate is
 * true only when isValidate equals 1; 0 or any other value gives false.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

public class JPushDataBean {

    public String monthDate;

    public String renterAuditSuggestion;
    public String boAuditSuggestion;
    public int houseID;
    public int communityID;
    public int isValidate;

    private static Gson gson = new Gson();

    public String toJsonString() {
        return gson.toJson(this);
    }

    public static JPushDataBean newInstance(String jsonString) {
        JPushDataBean bean = gson.fromJson(jsonString, JPushDataBean.class);
        return bean;
    }

    public boolean isRenterIDCardValidate() {
        return 1 == isValidate;
    }

}
