/*
 * Describes one renter: identity, ID card photo paths, phone, role, status and the house rented.
 * newInstance fills the bean through the shared Gson. Role and sex are decoded against the numeric
 * constants declared at the top.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class RenterInfoBean {
	/**
	 * Role codes compared with renterRoleID by getRenterRoleName, isMasterRenter and
	 * RentInfoBean.getMainRenterInfo.
	 */
	public static final int RENTER_ROLER_MAIN = 1;// 主租客
	public static final int RENTER_ROLER_COMMON = 2;// 租客
	public static final int RENTER_ROLER_VISITOR = 3;// 访客
	public static final int SEX_MALE = 0;// 男
	public static final int SEX_FEMALE = 1;// 女

	private static Gson gson = new Gson();
	@Expose
	public String renterID;// 租客ID
	@Expose
	public String renterTrueName;// 租客真实姓名
	/**
	 * Starts as "0" (SEX_MALE). Gson runs the implicit no-argument constructor, so this default
	 * stays when the JSON omits the key.
	 */
	@Expose
	public String renterMemberSex = "0";// 租客性别
	@Expose
	public String renterIDCardObverseSidePath;// 租客身份证正面照片路径
	@Expose
	public String renterIDCardReverseSidePath;// 租客身份证反面照片路径
	@Expose
	public String renterIDCardHandleSidePath;// 租客的手持身份证照片路径
	@Expose
	public String renterPhone;// 租客联系电话
	@Expose
	public int renterRoleID;// 租客角色(主租客, 租客，访客)
	@Expose
	public int renterStatus;// 租客状态
	@Expose
	public int renterIsValidate;// 租客是否认证
	@Expose
	public String renterTime;// 租客入住时间
	@Expose
	public ArrayList<TelecomInfoBean> telecomInfo;
	@Expose
	public String houseID;
	@Expose
	public long mDueRentTime;// 房子过期时间
	@Expose
	public String mHouseName;// 房子名
	@Expose
	public int mRentRecordID;
	@Expose
	public String renterIDCardNum;// 租客身份证号码
	@Expose
	public String renterMemberAvatar;// 头像
	@Expose
	public int renterIsVirtual;// 虚拟
	public int renterMemberID;

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RenterInfoBean newInstance(String jsonString) {
		RenterInfoBean bean = gson.fromJson(jsonString, RenterInfoBean.class);
		bean.initBean();
		return bean;
	}

	protected void initBean() {

	}

	public int getRenterRoleID() {
		return renterRoleID;
	}

	/**
	 * Any role code other than the three constants gives an empty string.
	 */
	public String getRenterRoleName() {
		String rolename = "";
		switch (getRenterRoleID()) {
		case RENTER_ROLER_MAIN:
			rolename = "主租客";
			break;
		case RENTER_ROLER_COMMON:
			rolename = "租客";
			break;
		case RENTER_ROLER_VISITOR:
			rolename = "访客";
			break;

		default:
			break;
		}
		return rolename;
	}

	/**
	 * Parses the text field. A non-numeric or null value throws NumberFormatException.
	 */
	public int getSex() {
		return Integer.parseInt(renterMemberSex);
	}
	
	/**
	 * Only the value 1 counts as virtual.
	 */
	public boolean isVirtual() {
		return 1 == renterIsVirtual;
	}

	public boolean isMasterRenter() {
		return RENTER_ROLER_MAIN == renterRoleID;
	}
}
