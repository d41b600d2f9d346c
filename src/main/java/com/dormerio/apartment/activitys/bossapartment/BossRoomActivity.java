/*
 * Shows one room's stored settings to the landlord and lets them edit the room or go on to
 * signing. The room id arrives as an intent extra, and getHouseInfo fetches the room through
 * WebProxy. Its callbacks only store mData and post a message, so mHandler fills the views through
 * setView and dismisses the waiting dialog. Editing opens AddRoomActivity with request code 2001,
 * and a RESULT_OK return triggers a new fetch. The sign button hands mData to
 * BossConfirmSignActivity and closes this screen.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.HouseInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

public class BossRoomActivity extends BaseActivity {

	/**
	 * Codes that carry a fetch outcome from the WebProxy callbacks to mHandler.
	 */
	private static final int GET_HOUSE_INFO_SUCCESS = 1001;
	private static final int GET_HOUSE_INFO_FAIL = 1002;

	private int mIntentRoomID;
	/**
	 * Last fetched room, replaced on every successful fetch and null before the first one;
	 * setView, the edit action and the sign button all read it.
	 */
	private HouseInfoBean.DataClass mData;

	// Views:
	private TextView mName;
	private TextView mRent;
	private TextView mDeposit;
	private TextView mInitElec;
	private TextView mInitWater;
	private TextView mPriceElec;
	private TextView mPriceWater;
	private TextView mOtherCost;
	private TextView mOtherCostDetail;
	private Button mBtn;

	/**
	 * Applies fetch results to the screen; on failure msg.obj holds the text passed to notice,
	 * either the reply string or a fixed message.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_HOUSE_INFO_SUCCESS:
				setView();
				hideWaitingDialog();
				break;
			case GET_HOUSE_INFO_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取房间信息
		mIntentRoomID = getIntent().getIntExtra(
				"INTENT_EXTRA_APARTMENT_ROOM_ID", 0);
		// The id falls back to 0 when the extra is absent, and it is read before the fetch at the
		// end of onCreate uses it.
		CommonUtils.debug("BossRoomActivity mIntentRoomID = " + mIntentRoomID);
		super.onCreate(savedInstanceState);
		getHouseInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2001 is the request code used by the edit action below, so only a confirmed edit reloads
		// the room.
		if (requestCode == 2001
				&& resultCode == Activity.RESULT_OK) {
			getHouseInfo();
		}
	}

	private void getHouseInfo() {
		showWaitingDialog("正在获取房间信息", "请稍等...");
		WebProxy.getHouseInfo(mIntentRoomID, Boolean.toString(false),
				new WebProxy.HttpCallBack() {

					@Override
					public void onSuccess(Object data) {
						mData = (HouseInfoBean.DataClass) data;
						mHandler.sendEmptyMessage(GET_HOUSE_INFO_SUCCESS);
					}

					@Override
					public void onResult(String res) {
						// Any reply routed to onResult is treated as a failure, and its text is
						// shown as it stands.
						mHandler.sendMessage(mHandler.obtainMessage(
								GET_HOUSE_INFO_FAIL, res));
					}

					@Override
					public void onError(Exception e, int id) {
						mHandler.sendMessage(mHandler.obtainMessage(
								GET_HOUSE_INFO_FAIL, "未知错误"));
					}
				});
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_boss_room;
	}

	@Override
	protected void initView() {
		mTitleBar.showEdit();
		mTitleBar.setEditistener(new TitleBar.IEditInterface() {

			@Override
			public void onEdit() {
				Intent intent = new Intent(mContext, AddRoomActivity.class);
				intent.setAction("ACTION_ROOM_EDIT");
				// The room goes to AddRoomActivity as JSON text under INTENT_EXTRA_APARTMENT_ROOM,
				// together with the edit action.
				String houseInfoBean = new Gson().toJson(mData);
				HouseBean.newInstance(houseInfoBean);
				intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM",
						houseInfoBean);
				startActivityForResult(intent,
						2001);
			}
		});
		mBtn = (Button) findViewById(R.id.boss_room_sign);
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BossConfirmSignActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("house_info_bundle_key", mData);
				intent.putExtras(bundle);
				startActivity(intent);
				// finish() removes this screen from the back stack, so backing out of the
				// confirmation screen does not return here.
				finish();
			}
		});

		mName = (TextView) findViewById(R.id.boss_room_name);
		mRent = (TextView) findViewById(R.id.boss_room_rent);
		mDeposit = (TextView) findViewById(R.id.boss_room_deposit);
		mInitElec = (TextView) findViewById(R.id.boss_room_init_elec);
		mInitWater = (TextView) findViewById(R.id.boss_room_init_water);
		mPriceElec = (TextView) findViewById(R.id.boss_room_elec_price);
		mPriceWater = (TextView) findViewById(R.id.boss_room_water_price);
		mOtherCost = (TextView) findViewById(R.id.boss_room_other_cost);
		mOtherCostDetail = (TextView) findViewById(R.id.boss_room_other_cost_detail);
	}

	private void setView() {
		HouseInfoBean.DataClass data = mData;
		mTitleBar.setTitle(data.houseNum);

		mName.setText(data.houseNum);
		// Rent, deposit and other charges are parsed as floats and cut to whole numbers, so
		// "1200.50" shows as 1200. Unit prices keep the float form, so "1" shows as 1.0 and "0.65"
		// as 0.65.
		mRent.setText("" + (int) Float.parseFloat(data.houseMonthRent));
		mDeposit.setText(""
				+ (int) Float.parseFloat(data.houseRequestRentDeposit));
		mInitElec.setText(data.houseInitElectric);
		mInitWater.setText(data.houseInitWater);
		mPriceElec.setText(""
				+ Float.parseFloat(data.houseElectricUnitPrice));
		mPriceWater.setText(""
				+ Float.parseFloat(data.houseWaterUnitPrice));
		mOtherCost.setText(""
				+ (int) Float.parseFloat(data.houseOtherChargePrice));
		mOtherCostDetail.setText(data.houseOtherChargeDesc);
	}
}
