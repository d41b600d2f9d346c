/*
 * A single goods entry, with price and category kept as strings. It converts through a shared
 * static Gson, and newInstanceList builds a list from a JSON array.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GoodsInfoBean newInstance(String jsonString) {
		GoodsInfoBean bean = gson.fromJson(jsonString, GoodsInfoBean.class);
		return bean;
	}

	/**
	 * Turns each org.json element back into text before Gson binds it. A JSONException leaves the
	 * list holding what was parsed before it.
	 */
	public static ArrayList<GoodsInfoBean> newInstanceList(String jsonString) {
		ArrayList<GoodsInfoBean> beanlist = new ArrayList<GoodsInfoBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GoodsInfoBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

	public int goodsID;
	public int itemsID;
	public String goodsName;
	public String goodsDesc;
	public String goodsPrice;
	public String goodsCategory;
	/**
	 * goodsAffixs is a String, so a JSON array in this position makes Gson throw
	 * JsonSyntaxException for the whole object.
	 */
	public String goodsAffixs;
	public int servicerID;
	public int isDisable;
}
