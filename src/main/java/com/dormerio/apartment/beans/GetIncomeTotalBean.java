/*
 * Wraps the income list payBillOrderList and converts it to and from JSON through a shared static
 * Gson. newInstanceList builds a list of these wrappers from a JSON array string.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIncomeTotalBean{
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetIncomeTotalBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, GetIncomeTotalBean.class);
	}

	public ArrayList<IncomeItemDisplayBean> payBillOrderList;

	/**
	 * Each array element is turned back into text and bound by newInstance. A JSONException is
	 * printed, and the list parsed so far is returned.
	 */
	public static ArrayList<GetIncomeTotalBean> newInstanceList(String jsonString) {
		ArrayList<GetIncomeTotalBean> beanlist = new ArrayList<GetIncomeTotalBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GetIncomeTotalBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}
}
