/*
 * Holds one room's electricity or water billing detail, read from and written to JSON, and formats
 * its fields as display strings. The int type chooses which fields every getter reads: 0 selects
 * the electricity fields and 1 the water fields. Any other value makes each getter except
 * getBillPeriod return an empty string. getBillPeriod ignores type and joins the formatted start
 * and end of billCycle around a range separator.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

/**
 * 房源的电费水费详情的Bean
 * 
 */
public class RoomElecOrWaterDetailBean {

    /**
     * A single Gson instance is shared by every bean of this class, for both toJsonString and
     * newInstance.
     */
    private static Gson gson = new Gson();

    /**
     * type： 0为电费，1为水费
     */
    public int type;

    /** 房间的电费单价 */
    public String houseElectricUnitPrice;

    /** 房间的水费单价 */
    public String houseWaterUnitPrice;

    /** 房间电费初始读数 */
    public float houseInitElectric;

    /** 房间水费初始读数 */
    public float houseInitWater;

    /** 上一次的电费抄表记录 */
    public float preElectricRecord;
    /** 上一次的水费抄表记录 */
    public float preWaterRecord;

    /** 当前电费抄表记录 */
    public float curElectricRecord;
    /** 当前水费抄表记录 */
    public float curWaterRecord;

    /** 当前电费用量 */
    public float curElectricUse;
    /** 当前水费用量 */
    public float curWaterUse;

    /** 当前电费费用 */
    public float curElectricCost;
    /** 当前水费费用 */
    public float curWaterCost;

    /** 当前这个费用结算周期 */
    public BillCycle billCycle;

    /**
     * 费用周期
     */
    public static class BillCycle {
        // 周期起始时间
        public long startTime;
        // 周期结束时间
        public long endTime;
    }

    /**
     * billCycle must be set before this is called, or the field access throws
     * NullPointerException. Each timestamp is turned into a decimal string before it is passed to
     * AppHelper.formatDate.
     */
    public String getBillPeriod() {
        // 计算费用周期 开始---结束
        String res = "";
        res += AppHelper.formatDate(billCycle.startTime + "");
        res += " 至 ";
        res += AppHelper.formatDate(billCycle.endTime + "");
        return res;
    }

    /**
     * The unit price is kept as a String, so it goes through CommonUtils.getFloat before
     * formatPrice. getCost formats its stored float directly. Both append the yuan label.
     */
    public String getPrice() {
        String res = "";
        switch (type) {
        case 0:
            res = CommonUtils.formatPrice(CommonUtils.getFloat(houseElectricUnitPrice)) + " 元";
            break;
        case 1:
            res = CommonUtils.formatPrice(CommonUtils.getFloat(houseWaterUnitPrice)) + " 元";
            break;
        default:
            break;
        }
        return res;
    }

    public String getCost() {
        String res = "";
        switch (type) {
        case 0:
            res = CommonUtils.formatPrice(curElectricCost) + " 元";
            break;
        case 1:
            res = CommonUtils.formatPrice(curWaterCost) + " 元";
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * The concatenation with an empty string turns whatever formatRecord returns into a String.
     * The other reading getters below use the same switch on type.
     */
    public String getInitRerord() {
        String res = "";
        switch (type) {
        case 0:
            res = "" + CommonUtils.formatRecord(houseInitElectric);
            break;
        case 1:
            res = "" + CommonUtils.formatRecord(houseInitWater);
            break;
        default:
            break;
        }
        return res;
    }

    public String geLastRerord() {
        String res = "";
        switch (type) {
        case 0:
            res = "" + CommonUtils.formatRecord(preElectricRecord);
            break;
        case 1:
            res = "" + CommonUtils.formatRecord(preWaterRecord);
            break;
        default:
            break;
        }
        return res;
    }

    public String getCurRerord() {
        String res = "";
        switch (type) {
        case 0:
            res = "" + CommonUtils.formatRecord(curElectricRecord);
            break;
        case 1:
            res = "" + CommonUtils.formatRecord(curWaterRecord);
            break;
        default:
            break;
        }
        return res;
    }

    /**
     * Usage is taken from the stored curElectricUse or curWaterUse fields. It is not recomputed
     * here from the current and previous readings.
     */
    public String getUsed() {
        String res = "";
        switch (type) {
        case 0:
            res = "" + CommonUtils.formatRecord(curElectricUse);
            break;
        case 1:
            res = "" + CommonUtils.formatRecord(curWaterUse);
            break;
        default:
            break;
        }
        return res;
    }

    public String toJsonString() {
        return gson.toJson(this);
    }

    /**
     * Fields absent from the JSON keep their Java defaults, so type becomes 0 and selects
     * electricity unless the JSON sets it.
     */
    public static RoomElecOrWaterDetailBean newInstance(String jsonString) {
        return gson.fromJson(jsonString, RoomElecOrWaterDetailBean.class);
    }

}
