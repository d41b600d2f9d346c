/*
 * Per-renter access summary combining member, house, rent due, bill and credential status fields.
 * It is bound by a shared static Gson, and newInstanceList maps a JSON array to a list.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRenterAccessBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetRenterAccessBean newInstance(String jsonString) {
		GetRenterAccessBean bean = gson.fromJson(jsonString, GetRenterAccessBean.class);
		return bean;
	}

	/**
	 * Rebuilds each array element as text and binds it with newInstance. On a JSONException the
	 * partial list is returned after the stack trace is printed.
	 */
	public static ArrayList<GetRenterAccessBean> newInstanceList(String jsonString) {
		ArrayList<GetRenterAccessBean> beanlist = new ArrayList<GetRenterAccessBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GetRenterAccessBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

	public String memberName;
	public String memberAvatar;
	public String memberPhone;
	public String memberTrueName;
	public String houseName;
	public int renterID;
	public int houseID;
	public int memberID;
	public String renterIDCardNum;
	public int renterRoleID;
	public long rentRecordDueTime;
	public int houseNum;
	/**
	 * Bill completion is an int flag, not a boolean, so JSON true/false would not bind here.
	 */
	public int payBillComplete;
	public long payBillEndTime;
	public int memberIsValidate;
	/**
	 * These credential fields use the same names as GetRenterACOptStatusInfoBean, so JSON with
	 * those keys binds to either class.
	 */
	public boolean acICCardExist;
	public int acICCardStatus;
	public boolean acIDCardExist;
	public int acIDCardStatus;
	public boolean acMobileExist;
	public int acMobileStatus;
	public String acLogDes;
	public long acLastestLogTime;


}
