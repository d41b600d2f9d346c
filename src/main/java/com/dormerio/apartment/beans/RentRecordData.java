/*
 * Holds rental terms as strings: the times, deposit, monthly rent, starting meter readings with
 * unit prices, other charges, pay day and grace days. The static methods turn a JSON array string
 * into a list of beans and back, passing each element through the shared Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RentRecordData {
	private static Gson gson = new Gson();
	

	public String rentTime;
	public String rentDueTime;
	public String rentDeposit;
	public String monthRent;
	public String initElectric;
	public String electricUnitPrice;
	public String initWater;
	public String waterUnitPrice;
	public String otherChargePrice;
	public String payDateMonth;
	public String rentGraceDay;
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RentRecordData newInstance(String jsonString) {
		return  gson.fromJson(jsonString, RentRecordData.class);
	}

	/**
	 * Bad JSON returns an empty list. A non-object element stops the loop, and the beans parsed
	 * before it are kept.
	 */
	public static ArrayList<RentRecordData> newInstanceList(String jsonString) {
		ArrayList<RentRecordData> beanlist = new ArrayList<RentRecordData>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RentRecordData bean = RentRecordData.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}

	/**
	 * A bean that fails conversion leaves a null at its index once a later bean is put. An empty
	 * list yields "[]", and a null list throws.
	 */
	public static String toJsonString(ArrayList<RentRecordData> beanlist) {
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < count; i++) {
			RentRecordData bean = beanlist.get(i);

			try {
				JSONObject object = new JSONObject(bean.toJsonString());
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonArray.toString();
	}

}
