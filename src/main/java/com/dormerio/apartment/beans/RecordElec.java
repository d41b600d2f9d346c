/*
 * Models one electricity meter reading for a house, with the reading kept as text. newInstanceList
 * and the static toJsonString convert between a JSON array string and a list of beans, with each
 * element going through the shared Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordElec {
	private static Gson gson = new Gson();
	

	public int rentRecordID;
	public int houseID;
	public int houseNum;
	public int electricRecordID;
	public String electricRecordValue;

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RecordElec newInstance(String jsonString) {
		return  gson.fromJson(jsonString, RecordElec.class);
	}

	/**
	 * Bad JSON yields an empty list. A non-object element ends the loop and keeps the earlier
	 * beans.
	 */
	public static ArrayList<RecordElec> newInstanceList(String jsonString) {
		ArrayList<RecordElec> beanlist = new ArrayList<RecordElec>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RecordElec bean = RecordElec.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}

	/**
	 * Each bean goes from Gson text to a JSONObject and is put at its own index. If one conversion
	 * fails, a later put pads that slot with null, so [a, bad, c] becomes [a, null, c]. beanlist
	 * must not be null.
	 */
	public static String toJsonString(ArrayList<RecordElec> beanlist) {
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < count; i++) {
			RecordElec bean = beanlist.get(i);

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
