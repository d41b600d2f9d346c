/*
 * Current telecom service response: rcode, rmsg and a list of service records, converted to and
 * from JSON by one shared static Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetCurrentTelecomInfoBean{
	public static final int NET_IS_OPENED = 1;
	public static final int NET_NOT_OPENED = 0;
	/**
	 * NET_IS_DISABLE and NET_IS_OPENED are both 1, so a value alone cannot show which constant was
	 * meant. The field it is compared with decides.
	 */
	public static final int NET_IS_DISABLE = 1;
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetCurrentTelecomInfoBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, GetCurrentTelecomInfoBean.class);
	}

	public String rcode;
	public String rmsg;
	public ArrayList<CurrentTelecom> data;
	public static class CurrentTelecom {
		public String telecomAccount;
		public String telecomPassword;
		public long telecomAddTime;
		public long telecomStartTime;
		public long telecomEndTime;
		public int telecomTimeLength;
		public int telecomStatus;
		public int telecomIsDisable;
		public String telecomCategory;
		public String telecomServiceDesc;
		public String telecomAuditSuggestion;
		public int telecomOrderID;
		public int houseID;
		public OrderBean order;
	}
}
