/*
 * Holds electricity and water record lists, mapped from JSON with Gson and written back with
 * toJsonString; nothing is computed after parsing.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseRecordLogBean {

    public ArrayList<RecordInfoBean> electricInfo;
    public ArrayList<RecordInfoBean> waterInfo;

    private static Gson gson = new Gson();

    public String toJsonString() {
        return gson.toJson(this);
    }

    public static HouseRecordLogBean newInstance(String jsonString) {
        HouseRecordLogBean bean = gson.fromJson(jsonString, HouseRecordLogBean.class);
        return bean;
    }


    /**
     * Parses each array element on its own. On a JSONException the trace is printed and the beans
     * parsed before the bad element are returned.
     */
    public static ArrayList<HouseRecordLogBean> newInstanceList(String jsonString) {
        ArrayList<HouseRecordLogBean> beanlist = new ArrayList<HouseRecordLogBean>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                HouseRecordLogBean bean = newInstance(jsonObj.toString());
                beanlist.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanlist;
    }

}
