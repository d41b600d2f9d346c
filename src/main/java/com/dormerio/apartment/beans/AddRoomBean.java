/*
 * Holds the rent, deposit, utility prices and starting meter readings entered for a new room, all
 * as strings. It converts one bean or a list of them to and from JSON through a shared Gson
 * instance. The two setters store "0.0" in place of any value that AppHelper.isZeroOrEmptyString
 * accepts, so rent and deposit set through them go out as a number.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRoomBean implements Serializable {

	/** 房屋唯一识别码 */
	@Expose
	public String houseNum;
	/** 租赁押金 */
	@Expose
	public String rentDeposit;
	/** 月租金 */
	@Expose
	public String monthRent;

	/** 水费 */
	@Expose
	public String houseWaterUnitPrice;
	/** 电费 */
	@Expose
	public String houseElectricUnitPrice;
	/** 其他公摊费用 */
	@Expose
	public String houseOtherChargePrice;
	/** 其他公摊费用描述 */
	@Expose
	public String houseOtherChargeDesc = "";

	/** 初始电表度数 */
	@Expose
	public String initElectric;
	/** 初始水表度数 */
	@Expose
	public String initWater;

	public void setHouseMonthRent(String rent) {
		// Example: a rent of "1200" is stored unchanged, while a value the helper treats as zero
		// or empty becomes Float.toString(0), which is "0.0".
		monthRent = AppHelper.isZeroOrEmptyString(rent) ? Float.toString(0)
				: rent;
	}

	public void setHouseDeposit(String deposit) {
		rentDeposit = AppHelper.isZeroOrEmptyString(deposit) ? Float
				.toString(0) : deposit;
	}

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
	public static AddRoomBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, AddRoomBean.class);
	}

	/**
	 * 通过json字符串数组 生成列表
	 * 
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<AddRoomBean> newInstanceList(String jsonString) {
		ArrayList<AddRoomBean> beanlist = new ArrayList<AddRoomBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				AddRoomBean bean = AddRoomBean.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			// A malformed element ends parsing, and the elements before it are kept in the
			// returned list.
			e.printStackTrace();
		}
		return beanlist;
	}

	/**
	 * 生成房间信息列表 json数组格式 字符串
	 * 
	 * @param beanlist
	 * @return
	 */
	public static String toJsonString(ArrayList<AddRoomBean> beanlist) {
		// Each bean goes through Gson and is parsed again into a JSONObject so it can be placed in
		// an org.json array.
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < count; i++) {
			AddRoomBean bean = beanlist.get(i);
			try {
				JSONObject object = new JSONObject(bean.toJsonString());
				// put(i, ...) keeps each bean at its list position, so if an earlier bean failed
				// to convert, its slot is padded with null.
				jsonArray.put(i, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

}
