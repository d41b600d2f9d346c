/*
 * Status model for three access credentials: IC card, ID card and mobile. Each credential has an
 * availability flag, a status code, a close reason and a close due time. The class converts
 * through a shared static Gson, and newInstanceList builds a list from a JSON array.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRenterACOptStatusInfoBean {

	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetRenterACOptStatusInfoBean newInstance(String jsonString) {
		GetRenterACOptStatusInfoBean bean = gson.fromJson(jsonString, GetRenterACOptStatusInfoBean.class);
		return bean;
	}

	/**
	 * Binds each element of the JSON array through newInstance in order. A JSONException is
	 * printed, and the beans parsed before it are returned.
	 */
	public static ArrayList<GetRenterACOptStatusInfoBean> newInstanceList(String jsonString) {
		ArrayList<GetRenterACOptStatusInfoBean> beanlist = new ArrayList<GetRenterACOptStatusInfoBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GetRenterACOptStatusInfoBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

	/**
	 * Gson binds these booleans from JSON true/false. A numeric 0/1 sent for them would fail with
	 * JsonSyntaxException.
	 */
	public boolean acICCardExist;	//是否可激活ic卡
	public int acICCardStatus;		//进入小区ic卡状态
	public String acICCardCloseReason;	//禁用ic卡原因
	/**
	 * Due times here are strings, while other time fields in these beans are longs.
	 */
	public String acICCardCloseDueTime;	//禁用到期
	public boolean acIDCardExist;	//是否可激活身份证
	public int acIDCardStatus;		//身份证激活状态
	public String acIDCardCloseReason;	//身份证禁用原因
	public String acIDCardCloseDueTime;	//身份证禁用到期时间
	public boolean acMobileExist;	//是否可激活手机
	public int acMobileStatus;		//手机激活状态
	public String acMobileCloseReason;	//禁用手机原因
	public String acMobileCloseDueTime;	//禁用到期时间
}
