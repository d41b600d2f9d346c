/*
 * Gson target for a house bill reply: a code and a message around one house's fields. Every field
 * is kept as text, so numbers arrive as strings and the reader must parse them.
 */
package com.dormerio.apartment.beans;

public class HouseBillListBean {
    public String rcode;
    public String rmsg;
    public DataClass data;

    public static class DataClass {
        public String houseID;
        public String houseNodeID;
        public String houseCategoryID;
        public String houseIsValidated;
        public String houseAddr;
        public String houseNum;
        public String houseType;
        public String houseMonthRent;
        public String houseRequestRentDeposit;
        public String houseInitElectric;
        public String houseInitWater;
        public String houseElectricUnitPrice;
        public String houseWaterUnitPrice;
        public String houseArea;
        public String houseAffixs;
        public String houseHightNum;
        public String houseDesc;
        public String houseDueTime;
        public String houseIsDisable;
        public String houseStatus;
        /**
         * Typed as Object, so Gson keeps whatever JSON shape arrives, as maps, lists, strings or
         * doubles.
         */
        public Object billInfo;
        public String houseOtherChargePrice;
        public String houseElectricDesc;
        public String houseWaterDesc;
        public String houseOtherChargeDesc;
    }
}
