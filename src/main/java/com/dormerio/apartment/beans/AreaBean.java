/*
 * Models a three-level area tree for a picker view: each AreaBean lists its City children in sub,
 * and each City lists its Town children. Gson fills the whole tree from the nested sub arrays in
 * one pass. Every level returns node_name as its picker text.
 */
package com.dormerio.apartment.beans;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaBean implements IPickerViewData {

	/** 区域id */
	public int node_id;
	/** 区域名称 */
	public String node_name;
	/** 父级id */
	public int node_parent_id;
	/** 子级区域列表 */
	public ArrayList<City> sub;

	/**
	 * Static, so Gson leaves it out of the serialized tree.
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
	public static AreaBean newInstance(String jsonString) {
		AreaBean bean = gson.fromJson(jsonString, AreaBean.class);
		return bean;
	}

	/**
	 * 通过json字符串数组 生成列表
	 *
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<AreaBean> newInstanceList(String jsonString) {
		ArrayList<AreaBean> beanlist = new ArrayList<AreaBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				AreaBean bean =newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			// On a malformed element, the areas parsed so far are returned.
			e.printStackTrace();
		}
		return beanlist;
	}

	@Override
	public String getPickerViewText() {
		// Can be null when the JSON has no node_name.
		return node_name;
	}

	public static class City implements IPickerViewData{
		/** 区域id */
		public int node_id;
		/** 区域名称 */
		public String node_name;
		/** 父级id */
		public int node_parent_id;
		/** 子级区域列表 */
		public ArrayList<Town> sub;

		@Override
		public String getPickerViewText() {
			return node_name;
		}
	}

	/**
	 * Leaf level: it has no sub list, so the tree ends here.
	 */
	public static class Town implements IPickerViewData{
		/** 该区域显示的名称 */
		public String node_name;
		/** 该区域id */
		public int node_id;
		/** 父级区域id */
		public int node_parent_id;
		/** 区域深度 */
		public int node_deep;
		/** 是否被屏蔽：1为被屏蔽,则不返回 */
		public int node_is_disable;
		/** 该区域显示的简称 */
		public String node_nick_name;

		@Override
		public String getPickerViewText() {
			return node_name;
		}
	}
}
