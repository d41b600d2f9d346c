/*
 * Models one deposit-account log entry. newInstance maps a JSON object with the shared Gson, and
 * newInstanceList does this for each object in a JSON array. lgType holds one of the TYPE_ codes,
 * which getRechargeTypeName turns into a display label. The sign of lgAvAmount gives the direction
 * of the money.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dormerio.apartment.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeBean implements Serializable {
	
	/**
	 * These codes are the values lgType can hold. getRechargeTypeName compares against the same
	 * literal strings, so changing a value here means changing it there as well.
	 */
	public static final String TYPE_ORDER_PAY = "order_pay";//预存款支付订单
	public static final String TYPE_ORDER_FREEZE = "order_freeze";
	public static final String TYPE_ORDER_CANCEL = "order_cancel";
	public static final String TYPE_COMB_TYPE = "order_comb_pay";
	public static final String TYPE_RECHARGE = "recharge";
	public static final String TYPE_CASH_APPLY = "cash_apply";
	public static final String TYPE_CASH_PAY = "cash_pay";
	public static final String TYPE_CASH_DEL = "cash_del";
	public static final String TYPE_REFUND = "refund";
	
	/**
	 * Static, so neither Gson nor Java serialization writes it.
	 */
	private static Gson gson = new Gson();
	
	@Expose
	public String lgID;
	@Expose
	public String lgMemberID;
	@Expose
	public String lgMemberName;
	@Expose
	public String lgType;
	@Expose
	public String lgAvAmount;
	@Expose
	public String lgFreezeAmount;
	@Expose
	public String lgAddTime;
	@Expose
	public String lgDesc;
	@Expose
	public String buyerName;
	@Expose
	public String buyerID;

	void initBean() {
		
	}
	
	/**
	 * A leading minus marks money leaving the account: "-20.00" gives false and "20.00" gives
	 * true. lgAvAmount must not be null.
	 */
	public boolean isRechageIn() {
		return !lgAvAmount.startsWith("-");
	}
	
	
	/**
	 * A blank lgType is rewritten to "" on the bean itself. That matches no code and so yields
	 * "未知", the same label any unlisted code gets.
	 */
	public String getRechargeTypeName() {
		if (AppHelper.isEmptyString(lgType)) {
			lgType = "";
		}
		String lgType2Des = "";
		if ("order_pay".equals(lgType)) {
			lgType2Des = "支付预存款";
		} else if ("order_freeze".equals(lgType)) {
			lgType2Des = "冻结预存款";
		} else if ("order_cancel".equals(lgType)) {
			lgType2Des = "解冻预存款";
		} else if ("order_comb_pay".equals(lgType)) {
			lgType2Des = "支付冻结预存款";
		} else if ("recharge".equals(lgType)) {
			lgType2Des = "租金转入";
		} else if ("cash_apply".equals(lgType)) {
			lgType2Des = "申请提现";
		} else if ("cash_pay".equals(lgType)) {
			lgType2Des = "提现";
		} else if ("cash_del".equals(lgType)) {
			lgType2Des = "取消提现申请";
		} else if ("refund".equals(lgType)) {
			lgType2Des = "退款";
		} else {
			lgType2Des = "未知";
		}
		return lgType2Des;
	}
	
	/**
	 * Passes the raw lgAddTime to AppHelper.formatDate for display.
	 */
	public String getAddLogTime() {
		return AppHelper.formatDate(lgAddTime);
	}
	
	public String toJsonString() {
		return gson.toJson(this);
	}

	public static RechargeBean newInstance(String jsonString) {
		RechargeBean bean = gson.fromJson(jsonString, RechargeBean.class);
		bean.initBean();
		return bean;
	}

	public static ArrayList<RechargeBean> newInstanceList(String jsonString) {
		ArrayList<RechargeBean> beanlist = new ArrayList<RechargeBean>();

		try {
			JSONArray jsonArray = new JSONArray(jsonString);

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				RechargeBean bean = RechargeBean.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return beanlist;
	}
}
