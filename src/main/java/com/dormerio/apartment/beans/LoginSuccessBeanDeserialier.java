/*
 * Maps a login reply to LoginSuccessBean even when rentRecordInfo arrives as a JSON array.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LoginSuccessBeanDeserialier  implements JsonDeserializer<LoginSuccessBean> {


    @Override
    public LoginSuccessBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject obj = json.getAsJsonObject();
		// An array cannot map onto the single RentInfoBean field, so it is removed from the
		// caller's JSON tree.
		JsonElement data = obj.get("rentRecordInfo");
		if(data != null && data.isJsonArray()) {
			obj.remove("rentRecordInfo");
		}

		// A fresh Gson without this adapter does not call back into deserialize.
		return new Gson().fromJson(json, LoginSuccessBean.class);
    }
}
