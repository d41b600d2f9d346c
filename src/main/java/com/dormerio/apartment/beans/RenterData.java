/*
 * Carries the affix IDs of the front and back ID card images. Conversion between a JSON array
 * string and a list of beans goes element by element through the shared Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenterData {
	private static Gson gson = new Gson();
	

	public int frontIDCardAffixID;
	public int backIDCardAffixID;

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RenterData newInstance(String jsonString) {
		return  gson.fromJson(jsonString, RenterData.class);
	}

	/**
	 * An array such as [{"frontIDCardAffixID":5}] gives one bean whose backIDCardAffixID stays 0,
	 * the Java default for an absent int.
	 */
	public static ArrayList<RenterData> newInstanceList(String jsonString) {
		ArrayList<RenterData> beanlist = new ArrayList<RenterData>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RenterData bean = RenterData.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}

	/**
	 * If a bean fails to convert, its slot becomes null once a later element is put.
	 */
	public static String toJsonString(ArrayList<RenterData> beanlist) {
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < count; i++) {
			RenterData bean = beanlist.get(i);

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
