/*
 * Holds the summary of one community for list display: house counts, rent range, owner contact,
 * audit state, pictures and tags. It is stored as a Sugar ORM record, and a shared Gson instance
 * converts it to and from JSON, singly or from a JSON array.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.dormerio.apartment.widget.TagLayout.MyTagData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListDisplayBean extends SugarRecord {

	/**
	 * Two sort codes, by empty rooms or by rent, kept as constants for callers.
	 */
	public static final int SORT_BY_EMPTY_ROOM = 0;
	public static final int SORT_BY_RENT = 1;

	private static Gson gson = new Gson();

	public int communityID;
	public int communityStatus;
	public int communityNodeID;
	public int communityIsDisable;
	public int communityHouseAmount;
	public int communityEmptyHouseAmount;
	/**
	 * The lowest and highest house rent in the community, filled directly from JSON.
	 */
	public float communityHouseRentMin;
	public float communityHouseRentMax;
	public long communitySubmitTime;
	public String communityName;
	public String communityShortName;
	public String communityCity;
	public String communityAddress = null;
	public String communityElectricUnitPrice;
	public String communityWaterUnitPrice;
	public String communityBOName;
	public String communityBOPhone;
	public String communityNodeName;
	public String communityOtherChargePrice;
	public String communityOtherChargeDesc;
	public String communityPhone;
	public String communityAuditSuggestion;
	public int communityIsAuditing;
	public String picUrl;
	public ArrayList<String> communityPicAffixs;
	/**
	 * Tag entries use the TagLayout widget's MyTagData type, so the JSON must match that class's
	 * fields.
	 */
	public ArrayList<MyTagData> tagInfoList;

	/**
	 * 处理数据
	 */
	public void handleData() {

	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static CommunityListDisplayBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, CommunityListDisplayBean.class);
	}

	/**
	 * Each array element is re-serialized and parsed on its own; a JSONException ends the loop and
	 * returns the beans parsed so far.
	 */
	public static ArrayList<CommunityListDisplayBean> newInstanceList(
			String jsonString
			) {
		ArrayList<CommunityListDisplayBean> beanlist = new ArrayList<CommunityListDisplayBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				CommunityListDisplayBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}
}
