/*
 * Wraps a member-info response as a result code, a message and a data object. Gson fills the
 * fields by matching JSON keys to field names, and every member field in DataClass is text apart
 * from the nested bo.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

public class GetBOInfoBean {

	private static Gson gson = new Gson();

	public String rcode;
	public String rmsg;
	public DataClass data;
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	/**
	 * A JSON null or empty input makes Gson return null rather than a bean.
	 */
	public static GetBOInfoBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, GetBOInfoBean.class);
	}

	/**
	 * data
	 * 
	 */
	public static class DataClass {
		public String memberID;
		public String memberPhone;
		public String memberNickName;
		public String memberAvatar;
		public String memberSex;
		public String memberAddress;
		public String memberRegistTime;
		public String memberAvailablePD;
		public String memberFreezePD;
		public String memberIsDisable;
		public BoBean bo;
	}
}
