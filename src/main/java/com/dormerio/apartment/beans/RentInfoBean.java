/*
 * Describes one rental record: its times, deposit, rent and utility prices, and the renters on it.
 * newInstance fills the bean from JSON with the shared Gson. The helper methods derive validity,
 * renter count, expiry date and the main renter from the fields.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dormerio.apartment.utils.AppHelper;

import java.util.ArrayList;
import java.util.Date;

public class RentInfoBean {

	private static Gson gson = new Gson();

	@Expose
	public int rentRecordID;
	@Expose
	public long rentTime;
	@Expose
	public long rentDueTime;
	@Expose
	public int rentIsDisable;
	@Expose
	public String rentRecordStatus;
	@Expose
	public String rentDeposit;
	@Expose
	public String monthRent;
	@Expose
	public String initElectric;
	@Expose
	public String electricUnitPrice;
	@Expose
	public String initWater;
	@Expose
	public String waterUnitPrice;
	@Expose
	public String rentDepositTime;
	@Expose
	public String otherChargePrice;
	@Expose
	public String mOhterChargePriceDes;
	@Expose
	public int houseID;
	@Expose
	public ArrayList<RenterInfoBean> renterInfo;
	@Expose
	public int hasPayBill;
	@Expose
	public String mHouseName;
	@Expose
	public String mCommunityAddress;
	@Expose
	public String renterAddress;
	@Expose
	public int rentRecordGraceDays;
	@Expose
	public int payDateMonth;

	void initBean() {

	}

	/**
	 * Only 0 counts as valid; any other rentIsDisable value gives false.
	 */
	public boolean isValidured() {
		return rentIsDisable == 0;
	}

	/**
	 * Returns 0 when AppHelper.isEmptyCollection reports the list empty, so size() is reached only
	 * otherwise.
	 */
	public int getRenterCount() {
		return AppHelper.isEmptyCollection(renterInfo) ? 0 : renterInfo.size();
	}

	/**
	 * Converts seconds to milliseconds: 86400 becomes 86,400,000, one day after the epoch.
	 */
	public Date getExpireDate() {
		// rentDueTime is in seconds
		long expire = rentDueTime * 1000L;
		Date date = new Date();
		date.setTime(expire);
		return date;
	}

	/**
	 * Scans the renters in order and returns the first whose role is RENTER_ROLER_MAIN, so if two
	 * renters have that role the earlier one wins. Returns null when no renter has it.
	 */
	public RenterInfoBean getMainRenterInfo() {
		if (AppHelper.isEmptyCollection(renterInfo)) {
			return null;
		}
		for (RenterInfoBean renterInfoBean : renterInfo) {
			if (renterInfoBean.getRenterRoleID() == RenterInfoBean.RENTER_ROLER_MAIN) {
				return renterInfoBean;
			}
		}
		return null;
	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RentInfoBean newInstance(String jsonString) {
		RentInfoBean bean = gson.fromJson(jsonString, RentInfoBean.class);
		bean.initBean();
		return bean;
	}
}
