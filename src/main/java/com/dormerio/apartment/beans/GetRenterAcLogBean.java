/*
 * One access-log entry: id, time, category, house and member details. It converts to and from JSON
 * through a shared static Gson, and newInstanceList turns a JSON array into a list of entries.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRenterAcLogBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetRenterAcLogBean newInstance(String jsonString) {
		GetRenterAcLogBean bean = gson.fromJson(jsonString, GetRenterAcLogBean.class);
		return bean;
	}

	/**
	 * List order follows the array. An element that is not an object throws JSONException, which
	 * ends the loop and returns the entries parsed before it.
	 */
	public static ArrayList<GetRenterAcLogBean> newInstanceList(String jsonString) {
		ArrayList<GetRenterAcLogBean> beanlist = new ArrayList<GetRenterAcLogBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GetRenterAcLogBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

	public int acLogID;
	/**
	 * A long time value; Gson fails the parse if the JSON holds a fraction.
	 */
	public long acLogTime;
	public String acLogCategoryName;
	public String acLogHouseName;
	public String acLogMemberName;
	public String acLogMemberAvatar;
	public String acLogMemberPhone;

}
