/*
 * Holds an ID card recognition result mapped from JSON with Gson: a code, four edge values and the
 * fields read from the card, all as strings.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

public class OCRBean {




    /**
     * Codes are strings and must be compared with equals: "0" means success, and the 33xx values
     * name input, image and recognition failures.
     */
    public final static String CODE_SUCCESS = "0";
    public final static String CODE_IDCARD_INPUT_JSON_FORMAT_INVALID = "3300";
    public final static String CODE_IMAGE_DATA_FORMAT_ERROR = "3310";
    public final static String CODE_IDCARD_RECOGNIZE_CORE_EXCEPTION = "3320";
    public final static String CODE_IDCARD_RECOGNIZE_SERVICE_EXCEPTION = "3330";

    public String code;
    public String top;
    public String left;
    public String bottom;
    public String right;
    public String result;
    public String name;
    public String gender;
    public String people;
    public String bday;
    public String bmonth;
    public String byear;
    public String address;
    public String idnumber;
    public String authority;
    public String validdate;



    private static Gson gson = new Gson();

    public String toJsonString() {
        return gson.toJson(this);
    }

    public static OCRBean newInstance(String jsonString) {
        OCRBean bean = gson.fromJson(jsonString, OCRBean.class);
        return bean;
    }

}
