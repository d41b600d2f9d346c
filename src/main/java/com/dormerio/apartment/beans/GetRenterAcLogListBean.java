/*
 * Wraps acLogList, a list of AcLogListBean entries, bound from and to JSON by a shared static
 * Gson.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GetRenterAcLogListBean {
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetRenterAcLogListBean newInstance(String jsonString) {
		GetRenterAcLogListBean bean = gson.fromJson(jsonString, GetRenterAcLogListBean.class);
		return bean;
	}

	public ArrayList<AcLogListBean> acLogList;
}
