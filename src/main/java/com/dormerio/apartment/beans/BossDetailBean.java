/*
 * Holds one room's monthly fee breakdown (rent, electricity, water, flat fee, other) with a status
 * code, and converts between this bean, single JSON objects and JSON arrays through a shared Gson
 * instance.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BossDetailBean {
	
	/**
	 * These three values are the only codes documented for status.
	 */
	public static final int EMPTY = 1; //空置
	public static final int PAID = 2; //已缴费
	public static final int QIANFEI = 3; //欠费
	
	public int houseID;
	public int roomNum;
	public float rent; //租金
	public float elecCost; //电费
	public float waterCost; //水费
	public float cost; //包干费
	public float otherCost; //其他
	public String detail; //费用明细
	public int status; //1 空置，2 已缴费，3 欠费
	/**
	 * Gson builds instances without calling the constructor below, so this default is only certain
	 * for beans created in code.
	 */
	public String remarks ="线下现金支付"; 
	public String monthDate; //月份

	private static Gson gson = new Gson();

	
	public BossDetailBean(int status,int roomNum){
		this.status=status;
		this.roomNum=roomNum;
	}
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static BossDetailBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, BossDetailBean.class);
	}

	/**
	 * Stops at the first JSONException and returns the beans collected up to that point.
	 */
	public static ArrayList<BossDetailBean> newInstanceList(String jsonString) {
		ArrayList<BossDetailBean> beanlist = new ArrayList<BossDetailBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BossDetailBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}
}
