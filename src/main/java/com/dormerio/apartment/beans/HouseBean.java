/*
 * Holds one rental house read from JSON by Gson and works out a display status from its rent
 * records. newInstance parses one object and then runs initBean. initBean picks the valid rent
 * record, stamps renters with the house number and due time, and stores a real status of free,
 * rented or expiring. newInstanceList repeats this for each element of an array.
 * getHouseRealStatus raises rented to arrears once mArrearageAmount holds a value, so that field
 * must be set before the call.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseBean implements Serializable {

    /**
     * Three sets of status codes share the same values: 1 rented, 2 free, 3 arrears, 4 expiring.
     * getHouseRealStatus returns the HOUSE_REAL_STATUS ones.
     */
    public static final int HOUSE_STATUS_FREE = 2;
    public static final int HOUSE_STATUS_RENTED = 1;
    public final static int RENTED = 1;
    public final static int FREE = 2;
    public final static int EXPIRE = 4;
    public final static int QIANFEI = 3;

    public final static int HOUSE_REAL_STATUS_RENTED = 1;
    public final static int HOUSE_REAL_STATUS_FREE = 2;
    public final static int HOUSE_REAL_STATUS_EXPIRE = 4;
    public final static int HOUSE_REAL_STATUS_ARREARAGE = 3;

    private static final String TAG = HouseBean.class.getSimpleName();

    @Expose
    public int houseID;
    @Expose
    public String houseNodeID;
    @Expose
    public String houseCategoryID;
    @Expose
    public String houseIsValidated;
    @Expose
    public String houseAddr;

    @Expose
    public int houseNum;

    @Expose
    public String houseType;
    @Expose
    public String houseMonthRent;
    public String houseRequestRentDeposit;
    public String houseInitElectric;
    @Expose
    public String houseInitWater;
    @Expose
    public String houseElectricUnitPrice;
    @Expose
    public String houseWaterUnitPrice;
    @Expose
    public String houseArea;
    @Expose
    public String houseAffixs;
    @Expose
    public String houseHightNum;
    @Expose
    public String houseDesc;
    @Expose
    public String houseDueTime;
    @Expose
    public String houseIsDisable;

    @Expose
    public String houseStatus;

    /**
     * Computed by initBean and possibly raised to arrears by getHouseRealStatus; it stays 0 until
     * initBean runs.
     */
    private int houseRealtatus;
    @Expose
    public ArrayList<RentInfoBean> rentInfo;

    @Expose
    public long billTime;
    @Expose
    public float curElectricRecord;
    @Expose
    public float curWaterRecord;
    @Expose
    public float preElectricRecord;
    @Expose
    public float preWaterRecord;

    @Expose
    public String houseOtherChargeDesc;
    @Expose
    public String houseElectricDesc;
    @Expose
    public String houseWaterDesc;


    @Expose
    public String houseOtherChargePrice;


    public boolean hasAC;
    public boolean acEnable;
    public BillInfoBean billInfo;


    /**
     * The valid rent record chosen by initBean; when several records are valid, the last one in
     * the list wins.
     */
    private RentInfoBean vailurdRentInfoBean;


    private static Gson gson = new Gson();

    public String houseAddress;

    /**
     * Renters of every record are stamped, not only those of the valid record: house number 302
     * becomes "302" and each renter gets its own record's rentDueTime. Only valid records get
     * their own initBean. The current time is passed in seconds (millis / 1000) to isExpiredSoon.
     */
    void initBean() {
        if (rentInfo == null || AppHelper.isEmptyCollection(rentInfo)) {
            houseRealtatus = HOUSE_REAL_STATUS_FREE;

        } else {
            vailurdRentInfoBean = null;
            int count = rentInfo.size();
            for (int i = 0; i < count; i++) {
                RentInfoBean bean = rentInfo.get(i);
                if (bean.isValidured()) {
                    vailurdRentInfoBean = bean;
                    bean.initBean();
                }

                if (!AppHelper.isEmptyCollection(bean.renterInfo)) {
                    Iterator<RenterInfoBean> it = bean.renterInfo.iterator();
                    RenterInfoBean renterBean;
                    while (it.hasNext()) {
                        renterBean = it.next();
                        renterBean.mHouseName = houseNum + "";
                        renterBean.mDueRentTime = bean.rentDueTime;
                    }
                }
            }
            // A non-empty list with no valid record counts as free, the same as an empty list.
            if (vailurdRentInfoBean == null) {
                houseRealtatus = HOUSE_REAL_STATUS_FREE;
            } else {
                Calendar calendar = Calendar.getInstance();
                if (CommonUtils.isExpiredSoon(calendar.getTimeInMillis() / 1000, vailurdRentInfoBean.rentDueTime)) {
                    houseRealtatus = HOUSE_REAL_STATUS_EXPIRE;
                } else {
                    houseRealtatus = HOUSE_REAL_STATUS_RENTED;
                }
            }
        }
    }

    public String toJsonString() {

        return gson.toJson(this);
    }

    /**
     * Build beans here rather than with a bare Gson call; otherwise the real status and the renter
     * stamps are never computed.
     */
    public static HouseBean newInstance(String jsonString) {
        HouseBean bean = gson.fromJson(jsonString, HouseBean.class);
        bean.initBean();
        return bean;
    }


    /**
     * A malformed array or element stops the loop, prints the trace and returns the houses parsed
     * so far, so the result is never null.
     */
    public static ArrayList<HouseBean> newInstanceList(String jsonString) {
        ArrayList<HouseBean> beanlist = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                HouseBean bean = newInstance(jsonObj.toString());
                beanlist.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beanlist;
    }

    /**
     * The raised status is written back, so arrears sticks even if mArrearageAmount is cleared
     * later. Free and expiring houses are never raised.
     */
    public int getHouseRealStatus() {
        if (!AppHelper.isEmptyString(mArrearageAmount) && houseRealtatus == HOUSE_REAL_STATUS_RENTED) {
            houseRealtatus = HOUSE_REAL_STATUS_ARREARAGE;
        }
        return houseRealtatus;
    }

    /**
     * Orders houses by ascending billTime; equal times compare as 0.
     */
    public static class SortByBillTime implements Comparator {
        public int compare(Object o1, Object o2) {
            HouseBean house1 = (HouseBean) o1;
            HouseBean house2 = (HouseBean) o2;
            return house1.billTime > house2.billTime ? 1 : ((house1.billTime < house2.billTime) ? -1 : 0);
        }
    }

    /**
     * Empty or zero input is stored as "0.0".
     */
    public void setHouseMonthRent(String monthRent) {
        this.houseMonthRent = AppHelper.isZeroOrEmptyString(monthRent) ? Float.toString(0f) : monthRent;
    }

    /**
     * Drops the fraction for display: "1500.75" gives "1500", and empty gives "".
     */
    public String getHouseMonthRent() {
        return AppHelper.isEmptyString(houseMonthRent) ? "" : (int) Double.parseDouble(houseMonthRent) + "";
    }

    public void setHouseDeposit(String deposit) {
        this.houseRequestRentDeposit = AppHelper.isZeroOrEmptyString(deposit) ? Float.toString(0f) : deposit;
    }

    public int getHouseStatus() {
        return AppHelper.isEmptyString(houseStatus) ? 0 : Integer.parseInt(houseStatus);
    }

    /**
     * Returns false only when the deposit is a whole multiple of the rent. With rent 1000, a
     * deposit of 3000 leaves 0, so false; a deposit of 1500 leaves 500, so true. Missing values or
     * zero rent give true. The remainder is cast to int, so a remainder such as 0.5 counts as 0.
     */
    public boolean rentDepositIsFixWay() {
        boolean isFixWay = true;
        if (!AppHelper.isEmptyString(houseRequestRentDeposit) && !AppHelper.isEmptyString(houseMonthRent)) {
            double houseDeposit = Double.parseDouble(houseRequestRentDeposit);
            double houseRent = Double.parseDouble(houseMonthRent);
            if (houseRent != 0) {
                int rate = (int) (houseDeposit % houseRent);
                if (rate == 0) {
                    isFixWay = false;
                }
            }
        }

        return isFixWay;
    }

    /**
     * Uses the same tests as rentDepositIsFixWay: deposit 3000 with rent 1000 gives "3", and every
     * case that method calls fixed gives "0".
     */
    public String getRentDepositMonth() {
        String exceptionMonth = "0";
        if (!AppHelper.isEmptyString(houseRequestRentDeposit) && !AppHelper.isEmptyString(houseMonthRent)) {
            double houseDeposit = Double.parseDouble(houseRequestRentDeposit);
            double houseRent = Double.parseDouble(houseMonthRent);
            if (houseRent != 0) {
                int rate = (int) (houseDeposit % houseRent);
                if (rate == 0) {
                    exceptionMonth = (int) (houseDeposit / houseRent) + "";
                }
            }
        }

        return exceptionMonth;
    }

    /**
     * Any non-empty value makes getHouseRealStatus report arrears for a rented house.
     */
    public String mArrearageAmount;

    /**
     * Returns the first valid record, or null when the list is null, empty or has no valid record;
     * nothing is cached.
     */
    public RentInfoBean getValidureRentInfo() {
        if (rentInfo != null) {
            RentInfoBean bean = null;
            int count = rentInfo.size();
            for (int i = 0; i < count; i++) {
                if (rentInfo.get(i).isValidured()) {
                    bean = rentInfo.get(i);
                    return bean;
                }
            }
            return bean;

        } else {
            return null;
        }

    }
}
