/*
 * Mirrors a server reply that lists available houses. rcode and rmsg carry the result code and
 * message, and data holds one DataClass per house, which pairs its HouseInfoBean with the
 * RentInfoBean records for it. It has no parsing code of its own, so a JSON mapper must fill it by
 * field name.
 */
package com.dormerio.apartment.beans;

import java.util.ArrayList;
import java.util.List;

public class AvaliableHouseInfoBean {

	public String rcode;
	public String rmsg;
	public List<DataClass> data;

	public static class DataClass {

		public List<RentInfoBean> rentInfo;
		public HouseInfoBean houseInfo;

	}

	/**
	 * Money values are kept as strings, while area, meter readings, IDs and flags are ints.
	 * houseAffixs holds the affix list as one raw string.
	 */
	public static class HouseInfoBean {
		/** 租赁押金 */
		public String houseRequestRentDeposit;
		/** 房间介绍 */
		public String houseDesc;
		/** 房屋附加资料文件id [1,2,3,4,5]只包含leadlord文件 */
		public String houseAffixs;
		/** 房屋面积 */
		public int houseArea;
		/** 房屋别称 */
		public String houseAddress;
		/** 月租金 */
		public String houseMonthRent;
		/** 房屋编号 */
		public int houseID;
		/** 房主授权ID */
		public ArrayList<CommunityRelationInfoBean> communityRelationInfo;
		/** 实收其他公摊费用 */
		public String houseOtherChargePrice;
		/** 房屋所在城市 */
		public int houseNodeID;
		/** 水表初始度数 */
		public int houseInitWater;
		/** 默认0 为房间默认不屏蔽 */
		public int houseIsDisable;
		/** 水费单价 */
		public String houseWaterUnitPrice;
		/** 房屋到期时间 */
		public long houseDueTime;
		/** 实收其他公摊费用说明 */
		public String houseOtherChargeDesc;

		/** 房屋地址(公寓名字+别称) */
		public String houseAddr;
		/** 电费说明 */
		public String houseElectricDesc;
		/** 电表初始度数 */
		public int houseInitElectric;
		/** 房屋状态 */
		public int houseStatus;

		/** 水费说明 */
		public String houseWaterDesc;
		/** 房屋编号，用于在公寓名下唯一标识该房间 */
		public int houseNum;
		/** 需要验证 1, 不需要验证 0 */
		public int houseIsValidated;
		/** 1整租,2合租 */
		public int houseType;
		/** 楼层 */
		public int houseHightNum;
		/** 默认1为住宅 */
		public int houseCategoryID;
		/** 电费单价 */
		public String houseElectricUnitPrice;

	}

}
