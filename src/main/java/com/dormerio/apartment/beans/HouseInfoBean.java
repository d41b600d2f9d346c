/*
 * Gson target for a house detail reply: a code and a message around one house, its rent records
 * and each record's renters. The three nested types implement Serializable, so the data object and
 * its lists can go through Java serialization; the outer wrapper cannot. Unlike the others,
 * houseID is an int here, so non-numeric JSON text for it fails to parse.
 */
package com.dormerio.apartment.beans;

import java.io.Serializable;
import java.util.List;

public class HouseInfoBean {

    public String rcode;
    public String rmsg;
    public DataClass data;

    public static class DataClass implements Serializable {
        /**
         * A fixed serialVersionUID keeps older serialized forms readable as long as the fields
         * stay compatible.
         */
        private static final long serialVersionUID = -7060210544600464481L;
        public int houseID;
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
        public String houseOtherChargePrice;
        public String houseElectricDesc;
        public String houseWaterDesc;
        public String houseOtherChargeDesc;
        public List<RentInfo> rentInfo;

    }

    /**
     * Amounts, times and statuses are all strings, copied as they appear in the JSON.
     */
    public static class RentInfo implements Serializable {
        private static final long serialVersionUID = -7060217774481L;
        public String rentRecordID;
        public String monthRent;
        public String rentDeposit;
        public String payDateMonth;
        public String initElectric;
        public String initWater;
        public String electricUnitPrice;
        public String waterUnitPrice;
        public String rentTime;
        public String rentDepositTime;
        public String rentDueTime;
        public String rentRecordStatus;
        public String rentIsDisable;
        public String otherChargePrice;
        public List<RenterInfo> renterInfo;
    }

    /**
     * One renter of a record; houseID is a string here while DataClass holds it as an int.
     */
    public static class RenterInfo implements Serializable {
        private static final long serialVersionUID = -706023434464481L;
        public String houseID;
        public String renterID;
        public String renterTrueName;
        public String renterICardNum;
        public String renterMemberAvatar;
        public String renterMemberSex;
        public String renterPhone;
        public String renterRoleID;
        public String renterTime;
    }
}
