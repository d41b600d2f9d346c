/*
 * Carries three float totals of an account book (due, received and overdue) and converts them to
 * and from JSON with one shared Gson instance. newInstanceList splits a JSON array text into
 * objects and parses each one through newInstance.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBookTotalBean {

	/** 合计待入账 */
	public float dueInTotal;
	/** 合计已入账 */
	public float incomeTotal;
	/** 合计逾期账款 */
	public float overTimeTotal;

	/**
	 * Static, so Gson leaves it out when serializing the bean.
	 */
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	/**
	 * 通过json字符串 生成实例
	 * 
	 * @param jsonString
	 *            json 格式的字符串
	 * @return
	 */
	public static AccountBookTotalBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, AccountBookTotalBean.class);
	}

	/**
	 * 通过json字符串数组 生成列表
	 * 
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<AccountBookTotalBean> newInstanceList(
			String jsonString) {
		ArrayList<AccountBookTotalBean> beanlist = new ArrayList<AccountBookTotalBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				AccountBookTotalBean bean = AccountBookTotalBean
						.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			// Parsing stops at the first bad element, and the beans parsed before it are still
			// returned.
			e.printStackTrace();
		}
		return beanlist;
	}

}
