/*
 * Turns a HouseBean's rent and bill data into display-ready fields for one bill row and lets those
 * rows be stored by Sugar ORM and converted to and from JSON with Gson. The caller sets
 * originData, assigns communityName, then calls handleData. handleData copies the renter's phone
 * and name, sums the unpaid and freezing amounts, and chooses status text, colors and a border
 * drawable from payBillStatus and the days left before the due date. originData is marked @Ignore,
 * so Sugar does not store it.
 */
package com.dormerio.apartment.beans;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.Cn2Spell;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BossBillDisplayBean extends SugarRecord {

	private static Gson gson = new Gson();

	@Ignore
	public static final String OVER_TIME = "已逾期";
	public static final String PAID = "已缴费"; // 已缴
	public static final String NOT_PAID = "待缴费"; // 未缴的

	public static final String PAY_WAY_CASH = "现金";
	public static final String PAY_WAY_WECHAT = "微信";
	public static final String PAY_WAY_ALIPAY = "支付宝";

	public long billTime;
	public String communityName;
	public String communityNamePinYin;
	public String phone;
	public String address;
	public String renterName;
	public String houseNum;
	public String roomStatus;
	public String billStatus;
	public String billStatusTitle;
	public String billStatusDetail;
	/**
	 * Starts as NOT_PAID and keeps that value when payBillStatus is neither 0 nor 1, or when
	 * handleData fails before the switch assigns it.
	 */
	public String paidStatus = NOT_PAID;
	public float billMoney;
	public int houseId;
	public int communityId;

	public boolean hasAC; // 是否有空调
	public boolean acEnable; // 选择了可以使用空调
	
	/**
	 * Set by handleData: an unpaid bill (status 0) can only be marked paid, and a paid bill
	 * (status 1) can be marked unpaid only when payBillCanUnpaid is true.
	 */
	public boolean canSetNotPaid; // 可以设置为未缴费
	public boolean canSetPaid; // 可以设置缴费
	
	public int payStatus;

	/**
	 * These color fields hold resolved color values from CommonUtils.getColor, not resource ids.
	 */
	public int billStatusTitleColor;
	public int billStatusDetailColor;
	public int houseColor;

	public int billStatusTextColor;
	/**
	 * Holds a drawable resource id, unlike the color fields above.
	 */
	public int billStatusBackground;

	@Ignore
	public HouseBean originData;

	/**
	 * 处理数据
	 */
	public void handleData() {
		// Each lookup through the rent info has its own try block, so a house without a main
		// renter still gets its bill fields filled.
		try {
			phone = originData.getValidureRentInfo().getMainRenterInfo().renterPhone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			hasAC = originData.hasAC;
			acEnable = originData.acEnable;
			int tColor = 0;
			billTime = originData.billInfo.payBillTime;
			// Missing or blank amounts count as zero, e.g. payBillNotPay "120.5" and an empty
			// payBillFreezingPay give 120.5; text that is not a number throws and the catch below
			// skips the rest of the switch.
			billMoney = parseMoney(originData.billInfo.payBillNotPay) + parseMoney(originData.billInfo.payBillFreezingPay);
			switch (originData.billInfo.payBillStatus) {
			case 0: // 待缴费
				canSetNotPaid = false;
				canSetPaid = true;
				
				// Red is applied first; only the overdue branch keeps it, and the other two
				// branches replace it with yellow.
				tColor = CommonUtils.getColor(R.color.redE55959);
				houseColor = billStatusTitleColor = billStatusDetailColor = billStatusTextColor = tColor;
				billStatusBackground = R.drawable.boss_bill_status_border;
				
				long now = CommonUtils.getDayTimestampSecond(new Date());
				long billDay = CommonUtils.getDayTimestampSecond(originData.billInfo.payBillEndTime);
				// Both values are divided by 24*60*60 below, so they are treated as seconds; e.g.
				// a due day three days ago gives 259200.
				long dayTime = now - billDay;
				// With 259200 seconds, 259200 / 86400 = 3, so the status reads OVER_TIME followed
				// by "3天".
				if (dayTime >= 24 * 60 * 60) { // 逾期
					billStatus = OVER_TIME + Math.abs(dayTime / (24 * 60 * 60)) + "天";
					billStatusTitle = "待缴";
					
					paidStatus = OVER_TIME;
					billStatusBackground = R.drawable.boss_bill_status_red_border;
				} else if ((dayTime < 24 * 60 * 60) && dayTime >= 0) {// 当天
					tColor = CommonUtils.getColor(R.color.yellow);
					houseColor = billStatusTitleColor = billStatusDetailColor = billStatusTextColor = tColor;
					
					billStatus = "最后今天缴费";
					billStatusTitle = "待缴";
					
					paidStatus = NOT_PAID;
					billStatusBackground = R.drawable.boss_bill_status_yellow_border;
				} else {
					tColor = CommonUtils.getColor(R.color.yellow);
					houseColor = billStatusTitleColor = billStatusDetailColor = billStatusTextColor = tColor;
					
					billStatus = "剩" + Math.abs(dayTime / (24 * 60 * 60)) + "天缴费";
					billStatusTitle = "待缴";
					
					paidStatus = NOT_PAID;
					billStatusBackground = R.drawable.boss_bill_status_yellow_border;
				}
				// Recomputes the same sum as billMoney through getDaijiaoFormatPrice to get its
				// formatted text.
				billStatusDetail = getDaijiaoFormatPrice() + " 元";
				break;
			case 1: // 已缴清
				if (originData.billInfo.payBillCanUnpaid) {
					canSetNotPaid = true;
				} else {
					canSetNotPaid = false;
				}
				canSetPaid = false;
				
				tColor = CommonUtils.getColor(R.color.green);
				houseColor = billStatusTitleColor = billStatusDetailColor = billStatusTextColor = tColor;
				billStatusBackground = R.drawable.boss_bill_status_green_border;
				billStatus = "已缴清";
				billStatusTitle = "缴费日期";
				// The completion time is passed to AppHelper.formatDate as a string built by
				// concatenation.
				billStatusDetail = AppHelper.formatDate("" + originData.billInfo.payBillIsCompleteTime);

				paidStatus = PAID;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This line and the next are outside any try, so originData must be non-null before
		// handleData is called.
		houseId = originData.houseID;
				
		houseNum = originData.houseNum + "";

		try {
			renterName = originData.getValidureRentInfo().getMainRenterInfo().renterTrueName;
		} catch (Exception e) {
			CommonUtils.debug("垃圾数据，没有租客");
			e.printStackTrace();
		}

		// handleData never assigns communityName, so it must be set beforehand for address and the
		// pinyin initials to be filled.
		address = communityName;
		communityNamePinYin = Cn2Spell.getPinYinHeadChar(communityName);

		try {
			// Three renters give "等 3 人同住"; zero or one renter gives "独自居住".
			int people = originData.getValidureRentInfo().renterInfo.size();
			if (people > 1) {
				roomStatus = "等 " + people + " 人同住";
			} else {
				roomStatus = "独自居住";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "0.00" when originData, its billInfo or an amount cannot be read or parsed.
	 */
	public String getDaijiaoFormatPrice() {
		String res = "0.00";
		try {
			float price = (parseMoney(originData.billInfo.payBillNotPay) + parseMoney(originData.billInfo.payBillFreezingPay));
			res = CommonUtils.formatPrice(price);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Treats null or whitespace-only text as 0; any other text goes through Float.parseFloat,
	 * which throws NumberFormatException for non-numeric input.
	 */
	private static float parseMoney(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0f;
		}
		return Float.parseFloat(value.trim());
	}

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static BossBillDisplayBean newInstance(String jsonString) {
		return gson.fromJson(jsonString, BossBillDisplayBean.class);
	}

	/**
	 * Parses each array element separately; a JSONException stops the loop and returns the beans
	 * parsed so far, so text that is not a JSON array gives an empty list.
	 */
	public static ArrayList<BossBillDisplayBean> newInstanceList(
			String jsonString
			) {
		ArrayList<BossBillDisplayBean> beanlist = new ArrayList<BossBillDisplayBean>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				BossBillDisplayBean bean = newInstance(jsonObj.toString());
				beanlist.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beanlist;
	}

}
