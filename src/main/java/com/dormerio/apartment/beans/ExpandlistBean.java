/*
 * Holds one group for an expandable list: a title, a submit time used for sorting, and lists of
 * child labels, ids and records. A shared Gson instance converts single beans and lists to and
 * from JSON, and the comparator orders groups by creation time.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandlistBean {

	private static Gson gson = new Gson();

	public String titleStr;
	public long communitySubmitTime;
	public ArrayList<String> childList;
	public ArrayList<Integer> houseIdList;
	public ArrayList<Integer> communityIdList;
	public ArrayList<RecordBean> readList;
	public ArrayList<RecordItemBean> recordList;

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static ExpandlistBean newInstance(String jsonString) {

		ExpandlistBean bean = gson.fromJson(jsonString, ExpandlistBean.class);

		return bean;
	}

	public static ArrayList<ExpandlistBean> newInstanceList(
			String jsonString) {
		ArrayList<ExpandlistBean> beanlist = new ArrayList<ExpandlistBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				ExpandlistBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}
    
	/**
	 * Each bean goes to Gson text and is then re-parsed into a JSONObject so it can be placed at
	 * index i; a bean whose JSON fails to parse is skipped with a printed stack trace, and an
	 * empty list gives "[]".
	 */
	public static String toJsonString(ArrayList<ExpandlistBean> beanlist) {
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < count; i++) {
			ExpandlistBean bean = beanlist.get(i);
			try {
				JSONObject object = new JSONObject(bean.toJsonString());
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Orders groups by ascending communitySubmitTime and casts both arguments, so only
	 * ExpandlistBean objects may be compared.
	 */
	public static class SortByCreateTime implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			ExpandlistBean c1 = (ExpandlistBean) o1;
			ExpandlistBean c2 = (ExpandlistBean) o2;

			return ((c1.communitySubmitTime > c2.communitySubmitTime) ? 1
					: ((c1.communitySubmitTime < c2.communitySubmitTime) ? -1
							: 0));
		}

	}
}
