/*
 * Shows the current lease of a rented room to the landlord and offers to add renters, open the
 * renter list or end the lease. The room id comes from an intent extra or, when the screen is
 * opened from a JPush notification, from a stored notice that getJPushData resolves; onNewIntent
 * repeats this and fetches again. getHouseInfo requests the room, and its callbacks post messages
 * so that mHandler drives setView, the dialogs and the closing of the screen. Screens opened for a
 * result cause a new fetch when they return RESULT_OK, and ending the lease closes this activity.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.boss.ManageRenterActivity;
import com.dormerio.apartment.beans.HouseInfoBean;
import com.dormerio.apartment.beans.JPushDataBean;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BossRoomInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for the two renter screens; onActivityResult does not tell them apart.
	 */
	private static final int REQUEST_CODE_ADD_RENTER = 3001;
	private static final int REQUEST_CODE_REMOVE_RENTER = 3002;

	private static final int GET_HOUSE_INFO_SUCCESS = 1001;
	private static final int GET_HOUSE_INFO_FAIL = 1002;
	private static final int FINISH_SUCCESS = 1007;
	private static final int FINISH_FAIL = 1008;

	/**
	 * Room whose lease is shown; it stays 0 if neither the intent extra nor the push data supplies
	 * an id.
	 */
	private int mRoomId;
	/**
	 * Last fetched room. getHouseInfo accepts it only when it has at least one rentInfo entry, and
	 * the first entry serves as the current lease everywhere below.
	 */
	private HouseInfoBean.DataClass mData;

	// Views:
	private TextView mName;
	private TextView mPeople;
	private TextView mMaster;
	private TextView mRent;
	private TextView mDeposit;
	private TextView mInitElec;
	private TextView mInitWater;
	private TextView mPriceElec;
	private TextView mPriceWater;
	private TextView mOtherCost;
	private TextView mOtherCostDetail;
	private TextView mStartTime;
	private TextView mEndTime;
	private TextView mDeadLine;
	private String mStartTimeValue;
	private String mEndTimeValue;
	private String mDeadLineValue;
	private TextView mCheckRenter;
	private TextView mReadyOverTime;
	private RelativeLayout mLastOpenItem;
	private TextView mLastOpen;
	private Button mBtnAddRenter;
	private Button mBtnSuspendContract;

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_HOUSE_INFO_SUCCESS:
				// setView is guarded so that a field that fails to parse, such as a non-numeric
				// rentTime, stops the filling of the remaining views, while the waiting dialog is
				// still dismissed.
				try {
					setView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				hideWaitingDialog();
				break;
			case GET_HOUSE_INFO_FAIL:
				notice((String) msg.obj);
				// With no lease data the screen offers only this dialog, whose button closes the
				// activity.
				showCancelDialog(true, "没有合约", "没有找到该房间合约信息", "点击退出",
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								BossRoomInfoActivity.this.finish();

							}
						});
				break;
			// Once the lease has ended there is nothing left to show, so the screen closes after
			// the notice.
			case FINISH_SUCCESS:
				hideWaitingDialog();
				notice("删除合约成功");
				finish();
				break;
			case FINISH_FAIL:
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
		Intent intent = getIntent();
		// The extra is read first and getJPushData may then overwrite mRoomId, so a room id
		// resolved from push data wins over the extra.
		if (intent != null) {
			mRoomId = intent.getIntExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", 0);
		}

		// 如果是点击极光进来的：
		getJPushData();

		CommonUtils.debug("传递过来的房间 ID = " + mRoomId);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because getJPushData reads getIntent(); without it the earlier
		// notification's extras would be parsed again. The room is then fetched again here.
		setIntent(intent);
		getJPushData();
		getHouseInfo();
	}

	/**
	 * The message id is the rmsgid field of the EXTRA_EXTRA JSON when that key exists, and
	 * otherwise the notification id as text. The stored notice with that id supplies rdata, whose
	 * parsed houseID becomes mRoomId. If any step throws, including getExtras returning null for a
	 * launch with no extras, the catch leaves mRoomId unchanged.
	 */
	private void getJPushData() {
		try {
			Bundle bundle = getIntent().getExtras();
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String rmsgId = null;
			if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
				// 极光推送动作
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					JSONObject jpushExtraJson = new JSONObject(extra);
					rmsgId = CommonUtils.getJsonValue("rmsgid", jpushExtraJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				rmsgId = Integer.toString(notifactionId);
			}
			TDWebNoticeBean webNoticeBean = TDWebNoticeBean
					.newInstanceByRmsgId(rmsgId);
			String rdata = webNoticeBean.getRdata();
			JPushDataBean jpushDataBean = JPushDataBean
					.newInstance(rdata);
			this.mRoomId = jpushDataBean.houseID;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		mName = (TextView) findViewById(R.id.sign_ok_name);
		mPeople = (TextView) findViewById(R.id.sign_ok_people);
		mMaster = (TextView) findViewById(R.id.sign_ok_master);
		mRent = (TextView) findViewById(R.id.sign_ok_rent);
		mDeposit = (TextView) findViewById(R.id.sign_ok_deposit);
		mInitElec = (TextView) findViewById(R.id.sign_ok_init_elec);
		mInitWater = (TextView) findViewById(R.id.sign_ok_init_water);
		mPriceElec = (TextView) findViewById(R.id.sign_ok_elec_price);
		mPriceWater = (TextView) findViewById(R.id.sign_ok_water_price);
		mOtherCost = (TextView) findViewById(R.id.sign_ok_other_cost);
		mOtherCostDetail = (TextView) findViewById(R.id.sign_ok_other_cost_detail);
		mStartTime = (TextView) findViewById(R.id.sign_ok_start_time);
		mEndTime = (TextView) findViewById(R.id.sign_ok_end_time);
		mDeadLine = (TextView) findViewById(R.id.sign_ok_deadline);
		mCheckRenter = (TextView) findViewById(R.id.sign_ok_check_renter);
		mReadyOverTime = (TextView) findViewById(R.id.sign_ok_ready_ovetime);
		mLastOpenItem = (RelativeLayout) findViewById(R.id.sign_ok_last_open_item);
		mLastOpen = (TextView) findViewById(R.id.sign_ok_last_open_item_text);
		mBtnAddRenter = (Button) findViewById(R.id.sign_ok_add_master);
		mBtnSuspendContract = (Button) findViewById(R.id.sign_ok_suspend_contract);

		mBtnAddRenter.setOnClickListener(this);
		mBtnSuspendContract.setOnClickListener(this);
		mCheckRenter.setOnClickListener(this);
		// The first fetch starts here, after every view has been looked up, so setView finds all
		// of its fields bound.
		getHouseInfo();
	}

	private void setView() {
		// 房间部分
		HouseInfoBean.RentInfo rentInfoThis = mData.rentInfo.get(0);

		HouseInfoBean.RenterInfo masterInfo = null;
		// The main tenant is the renter whose renterRoleID is "1"; if several renters match, the
		// last one in the list wins.
		for (HouseInfoBean.RenterInfo renterInfo : rentInfoThis.renterInfo) {
			if ("1".equals(renterInfo.renterRoleID)) {
				masterInfo = renterInfo;
			}
		}

		mTitleBar.setTitle(mData.houseNum);
		mName.setText(mData.houseNum);
		CommonUtils.debug(mName.getText().toString());
		mPeople.setText(rentInfoThis.renterInfo.size() + "人");

		mMaster.setText(masterInfo.renterTrueName);
		mRent.setText(rentInfoThis.monthRent);
		mDeposit.setText(rentInfoThis.rentDeposit);
		mInitElec.setText(rentInfoThis.initElectric);
		mInitWater.setText(rentInfoThis.initWater);
		mPriceElec.setText(rentInfoThis.electricUnitPrice);
		mPriceWater.setText(rentInfoThis.waterUnitPrice);
		mOtherCost.setText(rentInfoThis.otherChargePrice);
		// rentTime and rentDueTime are treated as seconds and multiplied by 1000 for formatDate,
		// so 1500000000 becomes 1500000000000.
		mStartTime.setText(AppHelper.formatDate(Long
				.parseLong(rentInfoThis.rentTime) * 1000));
		mEndTime.setText(AppHelper.formatDate(Long
				.parseLong(rentInfoThis.rentDueTime) * 1000));
		mDeadLine.setText(rentInfoThis.payDateMonth + "号");
		// The last-open row is always hidden on this screen.
		mLastOpenItem.setVisibility(View.GONE);

		// 如果快到期，显示：
		if (CommonUtils.isExpiredSoon(Long.parseLong(rentInfoThis.rentTime),
				Long.parseLong(rentInfoThis.rentDueTime))) {
			mReadyOverTime.setVisibility(View.VISIBLE);
		} else {
			mReadyOverTime.setVisibility(View.GONE);
		}
	}

	private void getHouseInfo() {
		showWaitingDialog("正在刷新房间信息", "请稍等...");
		WebProxy.getHouseInfo(mRoomId, Boolean.toString(true),
				new WebProxy.HttpCallBack() {

					@Override
					public void onSuccess(Object data) {
						mData = (HouseInfoBean.DataClass) data;
						// An empty lease list is rejected by throwing, so no success message is
						// posted and setView, which reads rentInfo.get(0), never sees such data.
						if (mData.rentInfo.isEmpty())
							throw new NullPointerException();
						mHandler.sendEmptyMessage(GET_HOUSE_INFO_SUCCESS);
					}

					@Override
					public void onResult(String res) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_ok_check_renter:
			goToRenterListView();
			break;
		case R.id.sign_ok_add_master:
			goToAddRenterActivity();
			break;
		case R.id.sign_ok_suspend_contract:
			goToFinishContract();
			break;
		default:
			break;
		}
	}

	private void goToAddRenterActivity() {
		Intent intent = new Intent(mContext, AddRenterActivity.class);
		intent.putExtra("room_name", mData.houseNum);
		// The room id goes out as a String here, while this activity reads the same extra name as
		// an int.
		intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", "" + mData.houseID);
		intent.putExtra("rent_record_id", mData.rentInfo.get(0).rentRecordID);
		intent.putExtra("end_time", mData.rentInfo.get(0).rentDueTime);
		intent.putExtra("is_sign", false);
		startActivityForResult(intent, REQUEST_CODE_ADD_RENTER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 当返回后，刷新界面：
		if (resultCode == Activity.RESULT_OK) {
			getHouseInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void goToFinishContract() {
		showWaitingDialog("正在终止合同", "请稍等...");
		// Sends mRoomId with the first lease's record id; on success the handler shows a notice
		// and closes the screen.
		WebProxy.finishRentRecord(mRoomId, mData.rentInfo.get(0).rentRecordID,
				new WebProxy.HttpCallBack() {
					@Override
					public void onSuccess(Object data) {
						mHandler.sendEmptyMessage(FINISH_SUCCESS);
					}

					@Override
					public void onResult(String res) {
						mHandler.sendMessage(mHandler.obtainMessage(
								FINISH_FAIL, res));
					}

					@Override
					public void onError(Exception e, int id) {
						CommonUtils.debug("[终止合同失败] " + e.toString());
						mHandler.sendMessage(mHandler.obtainMessage(
								FINISH_FAIL, "终止合同失败:未知原因"));
					}
				});
	}

	private void goToRenterListView() {
		Intent intent = new Intent();
		intent.setClass(mContext, ManageRenterActivity.class);
		// The room goes out as Gson JSON, and this class's name is passed under
		// INTENT_EXTRA_TARGET_ACTIVITY.
		intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM",
				new Gson().toJson(mData));
		intent.putExtra("INTENT_EXTRA_TARGET_ACTIVITY",
				BossRoomInfoActivity.class.getName());
		startActivityForResult(intent, REQUEST_CODE_REMOVE_RENTER);
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_boss_room_info;
	}
}
