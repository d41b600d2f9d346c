/*
 * Prunes the house bill response tree as a Gson deserializer before binding it to
 * GetHouseBillListBean. A missing or array-valued data is removed outright. Otherwise billInfo and
 * recordInfo under data are removed when they are missing or arrays. When they are objects, their
 * bill and record members that are arrays are removed instead. The input tree is changed in place,
 * then a new default Gson binds it, which does not re-enter this deserializer.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dormerio.apartment.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetHouseBillListBeanDeserialier implements JsonDeserializer<GetHouseBillListBean> {
	private String waterBill = "waterBill";
	private String electricBill = "electricBill";
	private String rentBill = "rentBill";
	private String otherBill = "otherBill";

	private String recordInfo = "recordInfo";
	private String billInfo = "billInfo";
	private String electricRecord = "electricRecord";
	private String waterRecord = "waterRecord";
	/**
	 * Bill member names checked under billInfo. The names are appended on every call, so the list
	 * grows, but repeated names only re-check the same keys.
	 */
	private ArrayList<String> arrayToRemove = new ArrayList<String>();

	public GetHouseBillListBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		arrayToRemove.add(waterBill);
		arrayToRemove.add(electricBill);
		arrayToRemove.add(rentBill);
		arrayToRemove.add(otherBill);
		GetHouseBillListBean bean;
		JsonObject obj = json.getAsJsonObject();
		JsonElement data = obj.get("data");
		if (data == null || data.isJsonArray()) {
			obj.remove("data");
			CommonUtils.debug("完全没有数据，检查服务器");
			bean = new Gson().fromJson(json, GetHouseBillListBean.class);
		} else {
			// When data is not an array it must be an object. A primitive data would make
			// getAsJsonObject throw IllegalStateException.
			JsonObject dataObj = data.getAsJsonObject();
			JsonElement bill = dataObj.get(billInfo);
			// Removing an absent billInfo changes nothing; only an array value actually alters the
			// tree.
			if (bill == null || bill.isJsonArray()) {
				dataObj.remove(billInfo);
			} else {
				JsonObject billObj = bill.getAsJsonObject();
				for(int j = 0;j<arrayToRemove.size();j++){
					JsonElement element = billObj.get(arrayToRemove.get(j));
					if(element != null && element.isJsonArray()){
						billObj.remove(arrayToRemove.get(j));
					}
				}
			}
			JsonElement record = dataObj.get(recordInfo);
			if (record == null || record.isJsonArray()) {
				dataObj.remove(recordInfo);
			} else {
				JsonObject recordObj = record.getAsJsonObject();
				JsonElement elecRecord = recordObj.get(electricRecord);
				if(elecRecord != null && elecRecord.isJsonArray()){
					recordObj.remove(electricRecord);
				}
				JsonElement waterRec = recordObj.get(waterRecord);
				if(waterRec != null && waterRec.isJsonArray()){
					recordObj.remove(waterRecord);
				}
			}
			// Example: data {billInfo: [], recordInfo: {waterRecord: []}} binds with billInfo null
			// and recordInfo keeping only electricRecord, if one was sent.
			bean = new Gson().fromJson(json, GetHouseBillListBean.class);
		}
		return bean;
	}
}
