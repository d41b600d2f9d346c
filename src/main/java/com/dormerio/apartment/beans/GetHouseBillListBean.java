/*
 * Gson binding model for a house bill response: rcode, rmsg and a data object describing one
 * house, its community links, its latest meter records and its bill info. Gson binds by field
 * name, so each field must match its JSON key exactly, and the nested classes hold no logic.
 * GetHouseBillListBeanDeserialier removes array-valued recordInfo, billInfo and their members
 * before binding, so those references can end up null.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetHouseBillListBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetHouseBillListBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, GetHouseBillListBean.class);
	}
	public String rcode;
	public String rmsg;
	public DataClass data;
	public static class DataClass{
		public int houseNum;
		public float houseInitElectric;
		public float houseInitWater;
		public int houseNodeID;
		public int houseType;
		public int houseStatus;
		public ArrayList<CommunityRelationInfo> communityRelationInfo;
		public RecordInfo recordInfo;
		public BillInfo billInfo;
		public String houseAddr;
		/**
		 * houseArea is an int, so a fractional area such as 12.5 in JSON makes Gson throw a
		 * JsonSyntaxException for the whole response.
		 */
		public int houseArea;
		public int houseCategoryID;
		public String houseDesc;
		public long houseDueTime;
		public String houseElectricDesc;
		/**
		 * Unit prices and other charges are kept as strings, so any arithmetic needs explicit
		 * parsing.
		 */
		public String houseElectricUnitPrice;
		public int houseHightNum;
		public int houseID;
		public int houseIsDisable;
		public int houseIsValidated;
		public float houseMonthRent;
		public String houseOtherChargeDesc;
		public String houseOtherChargePrice;
		public String houseRequestRentDeposit;
		public String houseWaterDesc;
		public String houseWaterUnitPrice;
	}
	public static class CommunityRelationInfo{
		public int houseBOID;
		public int houseCommunityID;
		public int houseRelationIsDisable;
		public long houseRelationCreateTime;
		public long houseRelationDisableTime;
	}
	/**
	 * The four bill types share one field layout but are separate classes. Each may be null when
	 * it is absent or was removed by the deserializer.
	 */
	public static class BillInfo{
		public int payBillID;
		public WaterBill waterBill;
		public ElectricBill electricBill;
		public RentBill rentBill;
		public OtherBill otherBill;
	}
	/**
	 * Either record may be null when it is absent or when it was sent as an array and removed.
	 */
	public static class RecordInfo{
		public ElectricRecord electricRecord;
		public WaterRecord waterRecord;
	}
	public static class WaterRecord{
		public int waterRecordID;
		public long waterUseTimeStart;
		public float waterUseAmount;
		public long waterUseTimeEnd;
		public float waterTotalAmount;
		/**
		 * Cost is a string, unlike the float amounts beside it.
		 */
		public String waterCost;
		public long statisticTime;
		public int statisticBoID;
	}
	public static class ElectricRecord{
		public int electricRecordID;
		public long electricUseTimeStart;
		public float electricUseAmount;
		public long electricUseTimeEnd;
		public float electricTotalAmount;
		public String electricCost;
		public int statisticBoID;
		public long statisticTime;
	}
	public static class WaterBill{
		public int orderID;
		public String orderSN;
		public String orderPaySN;
		/**
		 * A float amount carries binary rounding, so 0.1 is not held exactly. Format it before
		 * display or comparison.
		 */
		public float orderGoodsAmount;
		public long orderAddTime;
		public String orderBuyerPhone;
		public int orderState;
		public int orderPayCategory;	//支付方式
		public long orderPaymentTime;
		public int rentRecordID;	//房租记录ID
		public String billName;
		public long billTime;
	}
	public static class ElectricBill{
		public int orderID;
		public String orderSN;
		public String orderPaySN;
		public float orderGoodsAmount;
		public long orderAddTime;
		public String orderBuyerPhone;
		public int orderState;
		public int orderPayCategory;
		public long orderPaymentTime;
		public int rentRecordID;
		public String billName;
		public long billTime;
	}
	public static class RentBill{
		public int orderID;
		public String orderSN;
		public String orderPaySN;
		public float orderGoodsAmount;
		public long orderAddTime;
		public String orderBuyerPhone;
		public int orderState;
		public int orderPayCategory;
		public long orderPaymentTime;
		public int rentRecordID;
		public String billName;
		public long billTime;
	}
	public static class OtherBill{
		public int orderID;
		public String orderSN;
		public String orderPaySN;
		public float orderGoodsAmount;
		public long orderAddTime;
		public String orderBuyerPhone;
		public int orderState;
		public int orderPayCategory;
		public long orderPaymentTime;
		public int rentRecordID;
		public String billName;
		public long billTime;
	}
}
