/*
 * Shows the terms of one room, received as a HouseInfoBean.DataClass in the launching intent, and
 * lets the user sign a main renter to it. The user picks start and end dates with a date picker,
 * picks a monthly pay day from 1 to 31 in ChooseActivity, and types the renter's name and an
 * optional phone. When the next button is pressed, checkMUST validates the input and signRenter
 * sends the room's stored prices together with the chosen dates to WebProxy.signVirtualRenter. The
 * web callbacks post messages to mHandler, which closes the waiting dialog and either opens the
 * room info screen or shows the error.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.ChooseActivity;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.beans.HouseInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BossConfirmSignActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Pay day of the month as text, defaulting to the 1st until ChooseActivity returns a choice;
	 * signRenter sends it as the pay date.
	 */
	private String mDeadLineNumber = "1";
	private Button mConfirmSign;
	private EditText mMasterName, mMasterPhone;
	private TextView mStartTime, mEndTime, mDeadLine;
	private RelativeLayout mEndTimeItem, mStartTimeItem, mDeadLineItem;
	private HouseInfoBean.DataClass mData;
	private GetMemberInfoByPhoneResponseBean mMasterUserData;
	private TextView mName, mRent, mDeposit, mInitElec, mInitWater, mPriceElec,
			mPriceWater, mOtherCost, mOtherCostDetail;
	/**
	 * Request fields for signVirtualRenter; signRenter refills them just before each request. The
	 * role ID is always "1" and the grace period stays "5".
	 */
	private String mStrRenterID, mStrRentDeposit, mStrInitWater, mStrRentTime = "0",
			mStrRenterRoleID = Integer.toString(1), mStrMonthRent, mStrRentDueTime = "0", mStrInitElectric,
			mStrWaterUnitPrice, mStrElectricUnitPrice, mStrOtherChargePrice,
			mStrHouseID, mStrPayDateMonth, mStrRentGraceDay = "5";

	private static final int RESULT_START_TIME = 1001, RESULT_END_TIME = 1002,
			RESULT_DEADLINE = 1003, RESULT_RENTER = 1004;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only confirmed results are read; a cancelled chooser leaves the current values
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RESULT_DEADLINE:
				// A null result intent makes getStringExtra throw, which is caught and logged so
				// the pay day keeps its old value.
				try {
					mDeadLineNumber = data.getStringExtra("choose_result");
					mDeadLine.setText(mDeadLineNumber + "号");
				} catch (NullPointerException e) {
					CommonUtils.debug("选择交房租日期出错 " + e.getStackTrace());
				}
				break;
			case RESULT_RENTER:
				// Only the first entry of the returned member list is used to fill in the renter's
				// name.
				mMasterUserData = (GetMemberInfoByPhoneResponseBean) data
						.getExtras().getSerializable("bundle_key");
				if (mMasterUserData != null)
					mMasterName.setText(mMasterUserData.data.get(0).renter.renterTrueName);
				else
					notice("获取主租客信息出错！检查程序");
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mData is read before super.onCreate, so it is already set if the base class builds the
		// views during that call; initView skips filling the fields when it is null.
		mData = (HouseInfoBean.DataClass) getIntent().getSerializableExtra(
				"house_info_bundle_key");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		mConfirmSign = (Button) findViewById(R.id.boss_confirm_sign_next_button);
		mName = (TextView) findViewById(R.id.boss_room_confirm_sign_name);
		mRent = (TextView) findViewById(R.id.boss_room_confirm_sign_rent);
		mDeposit = (TextView) findViewById(R.id.boss_room_confirm_sign_deposit);
		mInitElec = (TextView) findViewById(R.id.boss_room_confirm_sign_elec_init);
		mInitWater = (TextView) findViewById(R.id.boss_room_confirm_sign_water_init);
		mPriceElec = (TextView) findViewById(R.id.boss_room_confirm_sign_elec_price);
		mPriceWater = (TextView) findViewById(R.id.boss_room_confirm_sign_water_price);
		mOtherCost = (TextView) findViewById(R.id.boss_room_confirm_sign_other_cost);
		mOtherCostDetail = (TextView) findViewById(R.id.boss_room_confirm_sign_other_cost_detail);
		mStartTime = (TextView) findViewById(R.id.boss_room_confirm_sign_start_time);
		mEndTime = (TextView) findViewById(R.id.boss_room_confirm_sign_end_time);
		mDeadLine = (TextView) findViewById(R.id.boss_room_confirm_sign_deadline);

		mMasterName = (EditText) findViewById(R.id.master_name);
		mMasterPhone = (EditText) findViewById(R.id.master_phone);
		AppUtils.setEditTextOnFocusChange(mMasterName, mMasterName.getHint().toString());
		AppUtils.setEditTextOnFocusChange(mMasterPhone, mMasterPhone.getHint().toString());

		mStartTimeItem = (RelativeLayout) findViewById(R.id.boss_room_confirm_sign_start_item);
		mEndTimeItem = (RelativeLayout) findViewById(R.id.boss_room_confirm_sign_end_time_item);
		mDeadLineItem = (RelativeLayout) findViewById(R.id.boss_room_confirm_sign_deadline_item);
		mStartTimeItem.setOnClickListener(this);
		mEndTimeItem.setOnClickListener(this);
		mDeadLineItem.setOnClickListener(this);
		mConfirmSign.setOnClickListener(this);
		if (mData != null)
			setView();
	}

	/**
	 * Copies the room's stored terms into the read-only fields, uses the room number as the title,
	 * and shows the default pay day.
	 */
	private void setView() {
		mTitleBar.setTitle(mData.houseNum);
		mName.setText(mData.houseNum);
		mRent.setText(mData.houseMonthRent);
		mDeposit.setText(mData.houseRequestRentDeposit);
		mInitElec.setText(mData.houseInitElectric);
		mInitWater.setText(mData.houseInitWater);
		mPriceElec.setText(mData.houseElectricUnitPrice);
		mPriceWater.setText(mData.houseWaterUnitPrice);
		mOtherCost.setText(mData.houseOtherChargePrice);
		mOtherCostDetail.setText(mData.houseOtherChargeDesc);
		mDeadLine.setText(mDeadLineNumber + "号");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.boss_room_confirm_sign_end_time_item:
			AppUtils.openIosDatePicker(mContext, mEndTime);
			break;
		case R.id.boss_room_confirm_sign_start_item:
			AppUtils.openIosDatePicker(mContext, mStartTime);
			break;
		case R.id.boss_room_confirm_sign_deadline_item:
			goToDeadLineChoose();
			break;
		case R.id.boss_confirm_sign_next_button:
			// The waiting dialog is only shown once validation passes; mHandler hides it when the
			// request ends.
			if (checkMUST()) {
				showWaitingDialog("正在签约", "请稍等...");
				signRenter();
			}
			break;
		default:
			break;
		}
	}

	private void goToDeadLineChoose() {
		Intent intent = new Intent(mContext, ChooseActivity.class);
		// Builds the choices "1" to "31" for ChooseActivity, which sends the picked entry back
		// under "choose_result" to onActivityResult.
		String[] list = new String[31];
		for (int i = 0; i < 31; i++) {
			list[i] = "" + (i + 1);
		}

		intent.putExtra("bank_list", list);
		intent.putExtra("activity_title", "选择缴费日期");
		startActivityForResult(intent, RESULT_DEADLINE);

	}

	/**
	 * The phone is optional: it is rejected only when CommonUtils.isValid accepts it and
	 * isPhoneValid does not. Start, end, pay day and name must all pass isValid, and then the end
	 * may not come before the start.
	 */
	private boolean checkMUST() {
		boolean ret = true;
		String phone = mMasterPhone.getText().toString();
		if (CommonUtils.isValid(phone) && !CommonUtils.isPhoneValid(phone)) {
			showCancelDialog(true, "手机号错误", "请输入正确手机号", "我知道了", null);
			ret = false;
		} else if (CommonUtils.isValid(mStartTime.getText().toString())
				&& CommonUtils.isValid(mEndTime.getText().toString())
				&& CommonUtils.isValid(mDeadLine.getText().toString())
				&& CommonUtils.isValid(mMasterName.getText().toString())) {
			if (isEndBeforeStart()) {
				notice("结束时间不能小于开始时间");
				ret = false;
			}
		} else {
			notice("请填写必要资料！");
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns true unless the start date is tomorrow or later. The current time is formatted and
	 * parsed back as yyyy-MM-dd, which drops the time of day, and 86,400,000 ms (one day) is
	 * added. A start date that cannot be parsed also counts as too late.
	 */
	private boolean isStartDayTooLate() {
		long startTime = 0;
		try {
			startTime = AppHelper.dateText2Calendar(
					mStartTime.getText().toString()).getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
			return true;
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

		Date date = new Date(System.currentTimeMillis());
		String dateStr = df.format(date);

		long minStartTime = 0;
		try {
			minStartTime = df.parse(dateStr).getTime() + 1000 * 3600 * 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return (startTime >= minStartTime ? false : true);
	}

	/**
	 * Returns true on a parse failure as well, so checkMUST blocks signing when the dates cannot
	 * be read. The comparison is strict, so a start and end on the same day pass.
	 */
	private boolean isEndBeforeStart() {
		boolean ret = true;

		long startTime = 0;
		long endTime = 0;
		try {
			startTime = AppHelper.dateText2Calendar(
					mStartTime.getText().toString()).getTimeInMillis();
			endTime = AppHelper.dateText2Calendar(
					mEndTime.getText().toString()).getTimeInMillis();
			ret = startTime > endTime ? true : false;
		} catch (ParseException e) {
			e.printStackTrace();
			notice("请确保时间填写正确");
			return true;
		}

		return ret;
	}

	/**
	 * These codes share values with the request codes, but they travel through mHandler and not
	 * through onActivityResult, so the two never meet.
	 */
	private static final int SIGN_SUCCESS = 1001, SIGN_FAIL = 1002;
	/**
	 * The Handler is built while the activity is constructed, so its messages are handled on that
	 * thread, where the dialogs and views can be touched.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SIGN_SUCCESS:
				hideWaitingDialog();
				notice("签约成功");
				goToBossRoomInfoActivity();
				break;
			case SIGN_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			}
		};
	};

	private void signRenter() {
		mStrRenterRoleID = Integer.toString(1);

		// The times are reset to "0" first, so a date that fails to parse is sent as "0" and not
		// as the value from an earlier attempt.
		mStrRentTime = "0";
		mStrRentDueTime = "0";
		try {
			// Dates are sent as Unix seconds: the millisecond value is divided by 1000.
			mStrRentTime = Long.toString(AppHelper.dateText2Calendar(
					mStartTime.getText().toString()).getTimeInMillis()/1000);
			mStrRentDueTime = Long.toString(AppHelper.dateText2Calendar(
					mEndTime.getText().toString()).getTimeInMillis()/1000);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		mStrPayDateMonth = mDeadLineNumber;
		mStrMonthRent = mData.houseMonthRent;
		mStrRentDeposit = mData.houseRequestRentDeposit;
		mStrInitWater = mData.houseInitWater;
		mStrInitElectric = mData.houseInitElectric;
		mStrWaterUnitPrice = mData.houseWaterUnitPrice;
		mStrElectricUnitPrice = mData.houseElectricUnitPrice;
		mStrOtherChargePrice = mData.houseOtherChargePrice;
		mStrHouseID = "" + mData.houseID;
		String masterName = mMasterName.getText().toString();
		String masterPhone = mMasterPhone.getText().toString();
		// An invalid phone is sent as an empty string; checkMUST has already blocked any non-empty
		// invalid number.
		if (!CommonUtils.isPhoneValid(masterPhone)) {
			masterPhone = "";
		}

		WebProxy.signVirtualRenter(masterName, masterPhone, mStrRenterRoleID,
				mStrRentTime, mStrRentDueTime, mStrPayDateMonth,
				mStrMonthRent, mStrRentDeposit, mStrInitWater,
				mStrInitElectric, mStrWaterUnitPrice, mStrElectricUnitPrice,
				mStrOtherChargePrice, mStrHouseID, mStrRentGraceDay, "", "",
				new WebProxy.HttpCallBack() {

					@Override
					public void onSuccess(Object data) {
						mHandler.sendEmptyMessage(SIGN_SUCCESS);
					}

					@Override
					public void onError(Exception e, int code) {
						// A transport error gets a fixed message, while onResult passes on the
						// server's own message.
						mHandler.sendMessage(mHandler.obtainMessage(SIGN_FAIL,
								"签约失败：未知错误"));
					}

					@Override
					public void onResult(String strMsg) {
						mHandler.sendMessage(mHandler.obtainMessage(SIGN_FAIL,
								"签约失败:" + strMsg));
					}
				});
	}

	/**
	 * Saves the end date in seconds into mData.houseDueTime and opens AddRenterActivity. Its
	 * result arrives under RESULT_RENTER, where onActivityResult fills in the renter's name. If
	 * the date fails to parse, houseDueTime becomes null.
	 */
	private void goToFindRenter() {
		if (!CommonUtils.isValid(mEndTime.getText().toString())) {
			notice("请先填写授权截止时间");
		} else {
			String temp = null;
			try {
				temp = Long.toString(AppHelper.dateText2Calendar(
						mEndTime.getText().toString()).getTimeInMillis()/1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mData.houseDueTime = temp;
			CommonUtils.debug("授权截止时间为 " + mData.houseDueTime);
			Intent i = new Intent(mContext, AddRenterActivity.class);
			i.putExtra("room_name", mData.houseNum);
			i.putExtra("end_time", mData.houseDueTime);
			i.putExtra("is_sign", true);
			startActivityForResult(i, RESULT_RENTER);
		}
	}

	private void goToBossRoomInfoActivity() {
		Intent intent = new Intent(mContext, BossRoomInfoActivity.class);
		intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", mData.houseID);
		startActivity(intent);
		// Finishing here keeps the back button from returning to the signing screen once signing
		// has succeeded.
		finish();
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_boss_confirm_sign;
	}
}
