/*
 * Models one water meter reading for a house, with the value kept as a string. A JSON array string
 * becomes a list of these beans through newInstanceList, and the static toJsonString turns the
 * list back, with each element converted by the shared Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWater {
	private static Gson gson = new Gson();
	

	public int rentRecordID;
	public int houseID;
	public int houseNum;
	public int waterRecordID;
	public String waterRecordValue;
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RecordWater newInstance(String jsonString) {
		 return gson.fromJson(jsonString, RecordWater.class);
	}

	/**
	 * Returns an empty list for unparseable input. An element that is not an object stops the
	 * loop, and the beans before it are kept.
	 */
	public static ArrayList<RecordWater> newInstanceList(String jsonString) {
		ArrayList<RecordWater> beanlist = new ArrayList<RecordWater>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RecordWater bean = RecordWater.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}
	
	/**
	 * A failed conversion is skipped, but the put of the next bean at its higher index fills the
	 * gap with null. An empty list gives "[]".
	 */
	public static String toJsonString(ArrayList<RecordWater> beanlist) {
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < count; i++) {
			RecordWater bean = beanlist.get(i);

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
