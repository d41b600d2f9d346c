/*
 * Represents a payment bill with its amounts, status and goods, persisted through SugarRecord and
 * converted to and from JSON by a shared Gson instance. Amounts arrive as strings and are turned
 * into floats only when the display amount is computed. newInstanceList parses each element of a
 * JSON array through newInstance, and SortByBillTime orders bills newest first by creation time.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillInfoBean extends SugarRecord{

	/** 付款账单是否完全支付（未支付0,已支付1） */
	public static final int PAY_BILL_IS_NOT_COMPLETE = 0;

	/** 付款账单id */
	public int payBillID;
	/** 付款账单所属出租记录编号 */
	public int payBillRentRecordID;
	/** 付款账单开始周期 */
	public String billStartDate;
	/** 付款账单结束周期 */
	public String billEndDate;
	/** 付款总额=待缴+已缴总额 */
	public String payBillTotalPay;
	/** 退款总额 */
	public String payBillRefundPay;
	/** 冻结金额 */
	public String payBillFreezingPay;
	/** 付款待缴总额 */
	public String payBillNotPay;
	/** 付款已缴总额 */
	public String payBillHavePay;
	/** 误差纠正类目 */
	public String payBillName;
	/** 该条账单支付的截止时间戳 */
	public long payBillEndTime;
	/** 付款账单详情描述 */
	public String payBillDesc;
	/** 该付款账单是否已支付完成 (1 已完成;0 未完成) */
	public int payBillIsComplete;
	/** UNIX时间戳，该账单支付完成的时间 */
	public long payBillIsCompleteTime;
	/** 该账单状态（0=历史账单；1=待报账；2=待审核；3=待支付款项；4=已驳回） */
	public int payBillStatus;
	/** 该账单的创建时间 */
	public long payBillTime;
	/** 物品信息 */
	public ArrayList<GoodsInfoBean> goodsInfo;
	/** 可变信息 */
	public float payBillVariableCostInfo;
	/** 固定信息 */
	public float payBillFixedCostInfo;
	/** 该支付账单是否可拆单 false为可拆单，true为不可拆单 */
	public boolean payBillCanUnpaid;

	/** 房间信息 */
	public RentInfoBean rentInfo;

	/**
	 * Static, so Gson leaves it out when serializing bills.
	 */
	private static Gson gson = new Gson();

	/**
	 * 支付账单代缴金额=待缴金额+冻结金额
	 * 
	 * @return ￥0.00
	 */
	public String getDaijiaoFormatPrice() {
		// Returned unchanged if parsing or formatting throws.
		String res = "0.00";
		try {
			// Example: a payBillNotPay of "120.5" and a payBillFreezingPay of "30" give 150.5
			// before formatting.
			float tmp = CommonUtils.getFloat(payBillNotPay)
					+ CommonUtils.getFloat(payBillFreezingPay);
			res = CommonUtils.formatPrice(tmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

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
	public static BillInfoBean newInstance(String jsonString) {
		BillInfoBean bean = gson.fromJson(jsonString, BillInfoBean.class);
		return bean;
	}

	/**
	 * 通过json字符串数组 生成列表
	 * 
	 * @param jsonString
	 *            []格式的json 字符串
	 * @return
	 */
	public static ArrayList<BillInfoBean> newInstanceList(String jsonString) {
		ArrayList<BillInfoBean> beanlist = new ArrayList<BillInfoBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BillInfoBean bean = BillInfoBean.newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			// Bills parsed before a malformed element are still returned.
			e.printStackTrace();
		}
		return beanlist;
	}

	/**
	 * 付款账单是否已支付完成
	 * 
	 * @return
	 */
	public boolean isPayBillComplete() {
		// Any value other than 0 counts as complete, not just 1.
		return payBillIsComplete != PAY_BILL_IS_NOT_COMPLETE;
	}

	/**
	 * 账单排序类，按账单生成时间由新到旧排序
	 * 
	 */
	public static class SortByBillTime implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			// Both arguments must be BillInfoBean, or the cast throws ClassCastException.
			BillInfoBean house1 = (BillInfoBean) o1;
			BillInfoBean house2 = (BillInfoBean) o2;
			// Compares rather than subtracts, so long timestamps cannot overflow an int result.
			// Example: times 1000 and 2000 give 1, which places the 2000 bill first.
			if (house1.payBillTime < house2.payBillTime) {
				return 1;
			} else if (house1.payBillTime > house2.payBillTime) {
				return -1;
			} else {
				return 0;
			}

		}
	}

}
