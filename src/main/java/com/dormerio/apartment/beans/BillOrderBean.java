/*
 * Holds an order shown as a bill, with its IDs, times and state all kept as strings, and converts
 * it to and from JSON through a shared Gson instance. The STATUS_ constants give the numeric order
 * states. isPayBillComplete reads orderState against them to decide whether the bill counts as
 * settled.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillOrderBean {

	/** 待支付 */
	public static final int STATUS_NOT_PAID = 10;
	/** 已支付 */
	public static final int STATUS_PAID = 20;
	/** 交易成功 */
	public static final int STATUS_DONE = 30;
	/** 配送中 */
	public static final int STATUS_DELIVER = 40;

	/** 账单名称 */
	public String billName;
	/** 账单时间 例：1月份 */
	public String billTime;

	/** 订单id */
	public String orderID;
	/** 订单SN */
	public String orderSN;
	/** 订单支付SN */
	public String orderPaySN;
	/** 订单支付类别 */
	public String orderPayCategory;
	/** 订单创建时间(UNIX) */
	public String orderAddTime;
	/** 订单支付时间(UNIX) */
	public String orderPaymentTime;
	/** 订单支付过的商品总价 */
	public String orderGoodsAmount;
	/** 买家手机号码 */
	public String orderBuyerPhone;
	/** 账单对应的出租记录ID */
	public String rentRecordID;
	/** 众筹订单状态 */
	public String orderState;

	/**
	 * Static, so Gson leaves it out when serializing orders.
	 */
	private static Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	/**
	 * 通过json字符串 生成实例
	 * 
	 * @param jsonString
	 *            json 格式的字符串
	 * @return
	 */
	public static BillOrderBean newInstance(String jsonString) {
		BillOrderBean bean = gson.fromJson(jsonString, BillOrderBean.class);
		return bean;
	}

	/**
	 * 通过json字符串数组 生成列表
	 * 
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<BillOrderBean> newInstanceList(String jsonString) {
		ArrayList<BillOrderBean> beanlist = new ArrayList<BillOrderBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BillOrderBean bean = BillOrderBean.newInstance(jsonObj
						.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			// Orders parsed before a malformed element are still returned.
			e.printStackTrace();
		}
		return beanlist;
	}

	/**
	 * 众筹订单即代表已经出账
	 * 
	 * @return
	 */
	public boolean isPayBillComplete() {
		// orderState must hold a decimal integer, since null or other text makes Integer.parseInt
		// throw NumberFormatException. Example: "20", "30" or "40" give true, while "10" or any
		// unlisted number gives false.
		switch (Integer.parseInt(orderState)) {
		case STATUS_DELIVER:
		case STATUS_PAID:
		case STATUS_DONE:
			return true;
		default:
			return false;
		}
	}
}
