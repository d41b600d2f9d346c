/*
 * Models one pushed notice. Gson fills the fields from the JSON keys named in @SerializedName,
 * then createInstance copies the "data" object directly from the source JSON. The CMD_ and FROM_
 * constants list the rcommand and rfrom values, and the getters only read what was parsed.
 */
package com.dormerio.apartment.core.notice;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TDWebNotice implements Serializable {
	/**
	 * Known values of the rcommand field, as returned by getCommand.
	 */
	public static final String CMD_RECEIVE_RENTPAY = "bo_receive_rentpay";

	public static final String CMD_BO_CONTRACT_EXPIRE = "bo_contract_expire";
	public static final String CMD_RENTER_CONTRACT_EXPIRE = "renter_contract_expire";

	public static final String CMD_BO_FEE_DAY = "bo_fee_day";
	public static final String CMD_RENTER_FEE_DAY = "renter_fee_day";
	public static final String CMD_RENTER_NOAUTH_EXPIRE = "renter_noauth_expire";

	public static final String CMD_BO_VALIDATE_SUCCESS = "bo_validate_success";
	public static final String CMD_COMMUNITY_VALIDATE_SUCCESS = "community_validate_success";
	public static final String CMD_RENTER_VALIDATE_SUCCESS = "renter_validate_success";

	public static final String CMD_RENTER_BILL = "renter_bill";

	public static final String CMD_NETWORK_SUCCESS = "network_success";

	/**
	 * Known values of the rfrom field, as returned by getMessageFrom.
	 */
	public static final String FROM_PMS_SERVER = "farbell_pms";
	public static final String FROM_APP_SERVER = "farbell_appserver";

	/**
	 * Gson maps the JSON key rcommand, not the field name; keys missing from the JSON leave the
	 * matching fields null.
	 */
	@Expose
	@SerializedName("rcommand")
	private String command;
	@Expose
	@SerializedName("rmsgid")
	private String msgid;
	@Expose
	@SerializedName("rmsg")
	private String message;
	@Expose
	@SerializedName("rfrom")
	private String messageFrom;
	@Expose
	@SerializedName("rcode")
	private String responseCode;

	private String dataString;
	@Expose
	@SerializedName("data")
	private JSONObject data;

	/**
	 * Creates a notice from the pushed JSON object
	 * @param notifyObj
	 * @return
	 */
	public static TDWebNotice createInstance(JSONObject notifyObj) {
		Gson gson = new Gson();
		notifyObj.toString();
		TDWebNotice instance = null;

		try {
			// Gson parses the object's string form, so every field is filled through its
			// @SerializedName key.
			instance = gson
					.fromJson(notifyObj.toString(), TDWebNotice.class);

			// data is taken straight from the source JSON. If "data" is missing or is not an
			// object, the JSONException is logged and the instance is still returned with data as
			// Gson left it.
			instance.data = notifyObj.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return instance;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageFrom() {
		return messageFrom;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public JSONObject getData() {
		return data;
	}

	public String getCommand() {
		return command;
	}

	public String getMsgId() {
		return msgid;
	}

	public String getTitle() {
		return "";
	}
}
