/*
 * Mirrors a community charge response as nested static classes. data holds electricity and water
 * statistics for the community and one ChargeInfo per house. Each ChargeInfo carries the house's
 * own fields and a HouseChargeInfo, which groups that house's latest bill of each kind, its water
 * and electricity records and its rent records. The class has no parse helpers of its own; its
 * public fields are shaped to match the JSON keys.
 */
package com.dormerio.apartment.beans;

import java.util.ArrayList;

public class GetCommunityChargeInfoBean {
	public String rmsg;
	public String rcode;
	public DataClass data;


	/**
	 * data
	 * 
	 */
	public static class DataClass {
		/**
		 * hasBill appears here for the whole community and again in HouseChargeInfo for each
		 * house.
		 */
		public boolean hasBill;
		public ArrayList<ElectricRecordInfoBean> electricRecordInfo;
		public ArrayList<WaterRecordInfoBean> waterRecordInfo;
		public ArrayList<ChargeInfo> chargeInfo;
	}

	/**
	 * chargeInfo
	 * 
	 */
	public static class ChargeInfo {
		public int houseID;
		public String houseCategoryID;
		public String houseStatus;
		public String houseType;
		public String houseArea;
		public String houseAddr;
		public String houseMonthRent;
		public String houseWaterUnitPrice;
		public String houseElectricUnitPrice;
		public String houseInitElectric;
		public String houseInitWater;
		public String houseElectricDesc;
		public String houseWaterDesc;
		public String houseDesc;
		public String houseAffixs;
		public String houseNodeID;
		public String houseIsValidated;
		public String houseHightNum;
		public String houseRequestRentDeposit;
		public String houseDueTime;
		public String houseOtherChargePrice;
		public String houseOtherChargeDesc;
		public String houseIsDisable;
		/**
		 * houseID and houseNum are ints while the other house fields are strings, so the JSON
		 * values for these two must be numeric.
		 */
		public int houseNum;
		public HouseChargeInfo houseChargeInfo;
	}

	/**
	 * houseChargeInfo
	 * 
	 */
	public static class HouseChargeInfo {
		public boolean hasBill;
		public BillInfo billInfo;
		public RecordInfo recordInfo;
		public ArrayList<RentInfoBean> rentInfo;
	}

	/**
	 * 
	 * 房间最新账单
	 * billInfo
	 * 
	 */
	public static class BillInfo {
		/**
		 * Each bill kind is a separate BillOrderBean; a kind missing from the JSON leaves its
		 * field null.
		 */
		public BillOrderBean rentBill;
		public BillOrderBean waterBill;
		public BillOrderBean otherBill;
		public BillOrderBean electricBill;
	}
	
	
	/**
	 * 
	 * 水电统计
	 * recordInfo
	 * 
	 */
	public static class RecordInfo {
		public ElectricRecord electricRecord;
		public WaterRecord waterRecord;
	}

	/**
	 * 
	 * 用电统计
	 * electricRecord
	 * 
	 */
	public static class ElectricRecord {
		public int electricRecordID;
		/**
		 * statisticBoID is an int here but a String in WaterRecord, so the same key is typed
		 * differently in the two records.
		 */
		public int statisticBoID;
		public String electricTotalAmount;
		public String electricUseTimeStart;
		public String electricUseTimeEnd;
		public String electricUseAmount;
		public String electricCost;
		public String statisticTime;
	}

	/**
	 * 
	 * 用水统计
	 * waterRecord
	 * 
	 */
	public static class WaterRecord {
		public int waterRecordID;
		public String statisticBoID;
		public String waterTotalAmount;
		public String waterUseTimeStart;
		public String waterUseTimeEnd;
		public String waterUseAmount;
		public String waterCost;
		public String statisticTime;
	}

}
