/*
 * Stores door unlock events as Sugar ORM rows awaiting upload and turns them into JSON.
 * createBlEUnlockBean saves a mobile-type record with isUpload "0", and listValidureRecord fetches
 * every row still at "0" for sending. uploadSuccess then sets the flag to "1" and saves, so that
 * row is not listed again.
 */
package com.dormerio.apartment.dbbeans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnlockRecordBean extends SugarRecord implements Serializable {

	public static final int UNLOCK_TYPE_CARD = 1;
	public static final int UNLOCK_TYPE_PASSWARD = 2;
	public static final int UNLOCK_TYPE_AUTH = 3;
	public static final int UNLOCK_TYPE_BLUE = 4;
	public static final int UNLOCK_TYPE_WIFI = 5;
	public static final int UNLOCK_TYPE_EXIT_BUTTON = 6;
	public static final int UNLOCK_TYPE_IDENTIFY_CARD = 7;
	public static final int UNLOCK_TYPE_RESIDENT = 8;
	public static final int UNLOCK_TYPE_SUPER_MODE = 9;
	public static final int UNLOCK_TYPE_MOBILE = 13;


	private static Gson gson = new Gson();
	
	private String isUpload;


	public static UnlockRecordBean createBlEUnlockBean(String doorAppId, String telphone, long unlockTime){
		UnlockRecordBean bean = new UnlockRecordBean();
		bean.doorAppId = doorAppId;
		bean.unlockType = UNLOCK_TYPE_MOBILE + "";
		// Milliseconds become whole seconds stored as text; e.g. 1500 becomes "1".
		bean.unlockTime = (int)(unlockTime / 1000) + "";
		bean.unlockMsg = telphone;
		bean.isUnlock = "1";
		bean.isUpload = "0";
		bean.save();
		return bean;
	}

	@Expose
	@SerializedName("appID")
	private String doorAppId;

	@Expose
	@SerializedName("unlockType")
	private String unlockType;

	@Expose
	@SerializedName("unlockTime")
	private String unlockTime;

	@Expose
	@SerializedName("isUnlock")
	private String isUnlock;

	@Expose
	@SerializedName("unlockUser")
	private String unlockMsg;



	public String getDoorAppId() {
		return doorAppId;
	}

	public String getUnlockTime() {
		return unlockTime;
	}

	public void uploadSuccess(){
		isUpload = "1";
		save();
	}

	public static List<UnlockRecordBean> listValidureRecord(){
		List<UnlockRecordBean> list = SugarRecord.find(UnlockRecordBean.class, "is_upload = ?", "0");
		return list;
	}

	public UnlockRecordBean(){

	}

	public String toJsonString(){
		return gson.toJson(this);
	}

	public static String toJsonString(List<UnlockRecordBean> beanlist){
		int count = beanlist.size();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < count; i++) {
			UnlockRecordBean bean = beanlist.get(i);

			try {
				JSONObject itemObject = new JSONObject(bean.toJsonString());
				// Each bean's Gson output is parsed back so it nests as an object rather than a
				// quoted string; a bean that fails to parse is logged and skipped.
				jsonArray.put(i, itemObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return jsonArray.toString();
	}

}
