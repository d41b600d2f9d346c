/*
 * Holds a community rent list result: business-area tags, all tags and the community list. It
 * converts to and from JSON through one static Gson, which is thread-safe and so can be shared. It
 * extends SugarRecord, so instances can also be stored through the Sugar ORM library.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.dormerio.apartment.widget.TagLayout.MyTagArea;
import com.dormerio.apartment.widget.TagLayout.MyTagData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommunityRentInfoListBean extends SugarRecord {
	/**
	 * Sort codes for the list; this class does not read them.
	 */
	public static final int SORT_BY_EMPTY_ROOM = 0;
	public static final int SORT_BY_RENT = 1;
	private static Gson gson = new Gson();
	public ArrayList<MyTagArea>	cityNodeInfoList;		//商圈区域列表
	public ArrayList<MyTagData>	communityTagsList;		//全部商圈列表
	/**
	 * Public no-arg constructor that Sugar and Gson can use to create instances reflectively.
	 */
	public	GetCommunityRentInfoListBean(){}
	public	ArrayList<CommunityListDisplayBean>	communityInfoList;	//小区列表

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static GetCommunityRentInfoListBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, GetCommunityRentInfoListBean.class);
	}

	/**
	 * Parses a JSON array with org.json, turns each element back into text and binds it through
	 * newInstance. On a JSONException the stack trace is printed and the beans built so far are
	 * returned. The result is empty if the array itself fails to parse.
	 */
	public static ArrayList<GetCommunityRentInfoListBean> newInstanceList(String jsonString) {
		ArrayList<GetCommunityRentInfoListBean> beanlist = new ArrayList<GetCommunityRentInfoListBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				GetCommunityRentInfoListBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

}
