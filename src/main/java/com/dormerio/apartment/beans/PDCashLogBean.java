/*
 * Models one cash-withdrawal log entry. newInstance maps a JSON object onto the public fields
 * through the shared Gson, and newInstanceList cuts a JSON array into objects and sends each
 * through newInstance. toJsonString goes the other way. The getters below return display values
 * rather than the raw fields.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.dormerio.apartment.utils.AppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PDCashLogBean {
	
	/**
	 * Static, so Gson leaves it out when it serializes the bean.
	 */
	private static Gson gson = new Gson();
	
	public String pdCashSN;
	public String pdCashMemberID;
	public String pdCashMemberName;
	public String pdCashAmount;
	public String pdCashBankName;
	public String pdCashBankUser;
	public String pdCashBankNum;
	public String pdCashAddTime;
	public String pdCashPaymentTime;
	public String pdCashPaymentAdmin;
	public String pdCashAudingStatus;
	public String pdCashmentState;
	
	public String pdCashPayNum;

	void initBean() {
		
	}
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static PDCashLogBean newInstance(String jsonString) {
		PDCashLogBean bean = gson.fromJson(jsonString, PDCashLogBean.class);
		bean.initBean();
		return bean;
	}

	/**
	 * Invalid JSON gives an empty list. A non-object element ends the loop through a
	 * JSONException: with three elements where the second is a number, only the first bean is
	 * returned.
	 */
	public static ArrayList<PDCashLogBean> newInstanceList(String jsonString) {
		ArrayList<PDCashLogBean> beanlist = new ArrayList<PDCashLogBean>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				PDCashLogBean bean = PDCashLogBean.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}
	
	public String getPdCashPaymentTime() {
		return AppHelper.formatDate(pdCashPaymentTime);
	}
	
	/**
	 * Returns the same withdrawal-application label for every entry and does not read the
	 * pdCashmentState field.
	 */
	public String getPdCashmentState() {
		return "申请提现";
	}
	
	public boolean isRechageIn() {
		return true;
	}
}
