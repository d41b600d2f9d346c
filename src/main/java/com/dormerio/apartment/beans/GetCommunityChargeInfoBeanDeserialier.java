/*
 * Prunes the parsed community charge response before binding it to GetCommunityChargeInfoBean,
 * acting as a Gson deserializer. If data is missing or a JSON array, data is removed and only the
 * top-level fields are bound. Otherwise it walks each entry of data.chargeInfo and removes any
 * recordInfo or billInfo, or any record or bill member inside them, whose value is a JSON array.
 * The incoming tree is changed in place, and then a plain Gson binds it. Removed members stay at
 * their defaults in the bean.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dormerio.apartment.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetCommunityChargeInfoBeanDeserialier implements JsonDeserializer<GetCommunityChargeInfoBean> {
	private String waterBill = "waterBill";
	private String electricBill = "electricBill";
	private String rentBill = "rentBill";
	private String otherBill = "otherBill";

	private String houseChargeInfo = "houseChargeInfo";
	private String recordInfo = "recordInfo";
	private String billInfo = "billInfo";
	private String electricRecord = "electricRecord";
	private String waterRecord = "waterRecord";
	/**
	 * Bill member names checked under billInfo. Each deserialize call appends the four names
	 * again, so after n calls the list holds 4n entries. Repeats only re-check keys already
	 * handled, so the result is the same.
	 */
	private ArrayList<String> arrayToRemove = new ArrayList<String>();

	public GetCommunityChargeInfoBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		arrayToRemove.add(waterBill);
		arrayToRemove.add(electricBill);
		arrayToRemove.add(rentBill);
		arrayToRemove.add(otherBill);
		GetCommunityChargeInfoBean bean;
		JsonObject obj = json.getAsJsonObject();
		JsonElement data = obj.get("data");
		// An array data is treated the same as no data: dropping the key lets Gson bind
		// rcode-style top-level fields without failing on the array.
		if (data == null || data.isJsonArray()) {
			obj.remove("data");
			CommonUtils.debug("完全没有数据，检查服务器");
			bean = new Gson().fromJson(json, GetCommunityChargeInfoBean.class);
		} else {
			// Expects data to be an object holding a chargeInfo array of objects. Entries without
			// houseChargeInfo are skipped.
			JsonArray dataArray = data.getAsJsonObject().get("chargeInfo").getAsJsonArray();
			for (int i = 0; i < dataArray.size(); i++) {
				JsonObject o = dataArray.get(i).getAsJsonObject();
				JsonElement hci = o.get(houseChargeInfo);
				if(hci != null){
					JsonObject houseChargeObj = hci.getAsJsonObject();
					if (houseChargeObj != null) {
						JsonElement ri = houseChargeObj.get(recordInfo);
						// A recordInfo sent as an array is dropped whole. As an object, only its
						// electricRecord and waterRecord members are checked.
						if(ri != null && ri.isJsonArray()){
							houseChargeObj.remove(recordInfo);
						}else if(ri != null){
							JsonObject riObject = ri.getAsJsonObject();
							if(riObject != null){
								JsonElement er = riObject.get(electricRecord);
								if(er != null && er.isJsonArray()){
									riObject.remove(electricRecord);
								}
								JsonElement wr = riObject.get(waterRecord);
								if(wr != null && wr.isJsonArray()){
									riObject.remove(waterRecord);
								}
							}
						}
						JsonElement bi = houseChargeObj.get(billInfo);
						if(bi != null && bi.isJsonArray()){
							houseChargeObj.remove(billInfo);
						}else if(bi != null){
							JsonObject billObj = bi.getAsJsonObject();
							if(billObj != null){
								// Example: billInfo {waterBill: [], rentBill: {...}} keeps only
								// rentBill, because waterBill is an array.
								for(int j = 0;j<arrayToRemove.size();j++){
									JsonElement element = billObj.get(arrayToRemove.get(j));
									if(element != null && element.isJsonArray()){
										billObj.remove(arrayToRemove.get(j));
									}
								}
							}
						}
					}
				}
			}
			// A new default Gson has no custom adapters, so binding here does not call back into
			// this deserializer.
			bean = new Gson().fromJson(json, GetCommunityChargeInfoBean.class);
		}
		return bean;
	}
}
