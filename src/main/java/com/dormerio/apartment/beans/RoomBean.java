/*
 * Describes one room by number, a status code and detail text. The four int constants are the
 * status codes, and nothing here checks that status holds one of them. JSON conversion uses the
 * shared Gson, either for one object or for each element of a JSON array.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomBean {
	private static Gson gson = new Gson();
	
	public static final int EMPTY = 1;
	public static final int SOLD = 2;
	public static final int QIANFEI = 3;
	public static final int EXPIRE = 4;

	public int roomNum;
	public int status;
	public String detail;

	public RoomBean(int status, int roomNum, String detail) {
		this.status = status;
		this.roomNum = roomNum;
		this.detail = detail;
	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RoomBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, RoomBean.class);
	}

	/**
	 * Unparseable input gives an empty list. A non-object element stops the loop, and the rooms
	 * read before it are kept.
	 */
	public static ArrayList<RoomBean> newInstanceList(String jsonString) {
		ArrayList<RoomBean> beanlist = new ArrayList<RoomBean>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RoomBean bean = RoomBean.newInstance(jsonObj
						.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}
}
