/*
 * Models one payment-bill log entry. Gson maps a JSON object onto the fields, and newInstanceList
 * repeats that for each object of a JSON array. Amounts stay strings, while IDs and the time are
 * numeric.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBillLogBean {
	private static Gson gson = new Gson();

	public int payBillLogID;
	public int payBillLogPayBillID;
	public int payBillLogOperationID;
	public String payBillLogOperationMoney;
	public long payBillLogTime;
	public String payBillLogCommon;
	public String payBillLogResidueMoney;

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static PayBillLogBean newInstance(String jsonString) {
		PayBillLogBean bean = gson.fromJson(jsonString, PayBillLogBean.class);
		return bean;
	}

	/**
	 * Unparseable JSON gives an empty list. A non-object element stops parsing and keeps only the
	 * beans read before it.
	 */
	public static ArrayList<PayBillLogBean> newInstanceList(String jsonString) {
		ArrayList<PayBillLogBean> beanlist = new ArrayList<PayBillLogBean>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				PayBillLogBean bean = PayBillLogBean.newInstance(jsonObj
						.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}

}
