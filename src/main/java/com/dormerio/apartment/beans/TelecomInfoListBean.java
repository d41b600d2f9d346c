/*
 * Describes one community and its houses, parsed from JSON with a shared Gson instance, and
 * computes mRate. mRate is the percentage of houses whose valid rent info has at least one renter
 * with a telecom record that is not disabled. newInstanceList splits a JSON array and parses each
 * element through newInstance. calculateRate must run after houseInfo is filled, because mRate
 * stays at 0.0 until then.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelecomInfoListBean {

    private static Gson mGson = new Gson();

    public int communityID;

    public String communityName;

    public String communityShortName;

    public int communityStatus;

    public String communityAddress;

    public int communityIsDisable;

    public int communityIsAuditing;

    public String communityAuditSuggestion;

    public String communityPhone;

    public String communityElectricUnitPrice;

    public String communityWaterUnitPrice;

    public String communityOtherChargePrice;

    public String communityOtherChargeDesc;

    public long communitySubmitTime;

    public ArrayList<String> communityPicAffixs;

    public ArrayList<HouseBean> houseInfo;

    /**
     * Percentage from 0 to 100, written only by calculateRate.
     */
    public float mRate = 0.0f;

    /**
     * Each house counts at most once: done ends the renter loop after the first enabled telecom
     * record is found. Example: 4 houses with one enabled record among them gives 1 * 100 / 4 =
     * 25.0. houseInfo must be non-null, and any valid rent info must have a non-null renterInfo
     * list.
     */
    public void calculateRate() {
        float roomCount = houseInfo.size();
        float openRoomCount = 0;
        for (int i = 0; i < houseInfo.size(); i++) {
            boolean done = false;
            RentInfoBean rent = houseInfo.get(i).getValidureRentInfo();
            // Houses without valid rent info still count in roomCount but never as open.
            if(rent != null) {
                for (int j = 0; j < rent.renterInfo.size(); j++) {
                    ArrayList<TelecomInfoBean> telecomInfos = rent.renterInfo.get(j).telecomInfo;
                    if (telecomInfos != null) {
                        for (int k = 0; k < telecomInfos.size(); k++) {
                            if(1 != telecomInfos.get(k).telecomIsDisable) {
                                openRoomCount += 1;
                                done = true;
                                break;
                            }
                        }
                    }
                    if(done)
                        break;
                }
            }
        }
        // Both counts are floats, so with no houses the division would give NaN instead of
        // throwing. This branch sets 0 in that case.
        if(houseInfo.isEmpty()) {
            CommonUtils.debug("该公寓下一个房间也没有，不合理！");
            mRate = 0;
        } else {
            mRate = (openRoomCount * 100 / roomCount);
        }
        CommonUtils.debug("计算得到 公寓 " + communityName + " 宽带开通率 " + mRate);
    }

    public String toJsonString() {
        return mGson.toJson(this);
    }

    public static TelecomInfoListBean newInstance(String jsonString) {
        return mGson.fromJson(jsonString, TelecomInfoListBean.class);
    }

    /**
     * If the string is not a JSON array, the result is an empty list. If an element is not an
     * object, parsing stops there and the beans already added are still returned.
     */
    public static ArrayList<TelecomInfoListBean> newInstanceList(String jsonString) {
        ArrayList<TelecomInfoListBean> beanlist = new ArrayList<TelecomInfoListBean>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                TelecomInfoListBean bean = TelecomInfoListBean.newInstance(jsonObj.toString());
                beanlist.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beanlist;
    }
}
