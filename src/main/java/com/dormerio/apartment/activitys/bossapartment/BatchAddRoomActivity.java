/*
 * Collects a monthly rent, a deposit (a fixed amount, or a number of months of rent), a floor
 * count, and then one room count per floor. It expands these into a list of room beans and hands
 * that list, as JSON, to the confirmation screen. Community data comes from the global holder, or
 * from a stored push notice when the intent carries push extras. While the floor field has focus,
 * a Timer polls it every 100 ms, rebuilds mFloorList under mLock and posts to mHandler, which
 * rebuilds the per-floor rows on the main thread. Each row's watcher writes its room count back
 * into the FloorItemData it is tagged with, and the next-step handler reads those entries under
 * the same lock.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AddRoomBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.JPushDataBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公寓 - 首页 - 批量添加房间
 * 
 */
public class BatchAddRoomActivity extends BaseActivity {

	/**
	 * Static handle that lets the confirmation screen finish this activity after a successful
	 * submit.
	 */
	public static BatchAddRoomActivity mInstance = null;

	private static final int MSG_REFLESH_FLOOR_LIST = 1;
	private static final int MSG_ERROR_INPUT = 2;

	private EditText mEtRepositWayFix = null;
	private EditText mEtRepositWayMonth = null;
	private EditText mEtFloor = null;
	private RadioGroup mGrpWay = null;
	private EditText mEtRent = null;
	private Button mBtnNextStep = null;

	private CommunityBean mCommunityBean;

	private View mDepositFixItem;
	private View mDepositRatioItem;

	private LinearLayout mFloorLayout = null;
	private ArrayList<FloorItemData> mFloorList = new ArrayList<>();

	/**
	 * Guards mFloorList, which the Timer thread rebuilds while the main thread renders it and
	 * reads it.
	 */
	private Object mLock = new Object();
	/**
	 * One Timer serves every focus session; each time the floor field gains focus, a fresh
	 * FloorTimerTask is scheduled on it.
	 */
	private Timer mTimer = new Timer();

	private FloorTimerTask mFloorTimeTask;

	private LayoutInflater mLayoutInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mCommunityBean is filled in before super.onCreate runs.
		mInstance = this;
		getIntentData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static handle, so it is cleared only when
		// it still points to this one.
		if (mInstance == this)
			mInstance = null;
		super.onDestroy();
	}

	private void getIntentData() {
		try {
			// If the global holder throws, mCommunityBean stays as it was until push data supplies
			// one.
			mCommunityBean = GlobalCommunityData.getInstance().getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getJPushData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that getJPushData reads the new intent's extras rather than those
		// the activity was first started with.
		setIntent(intent);
		getJPushData();
		initView();
	}

	/**
	 * The message id comes from the "rmsgid" key of the JSON extra or, when that extra is absent,
	 * from the notification id; it selects a stored notice whose data string becomes the
	 * community. With no extras, getExtras returns null and the outer catch leaves mCommunityBean
	 * unchanged, as it does when any lookup step throws.
	 */
	private void getJPushData() {
		try {
			Bundle bundle = getIntent().getExtras();
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String msgid = null;
			if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
				try {
					JSONObject extraObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					msgid = CommonUtils.getJsonValue("rmsgid", extraObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				msgid = Integer.toString(notifactionId);
			}
			TDWebNoticeBean bean = TDWebNoticeBean.newInstanceByRmsgId(msgid);
			String dataStr = bean.getRdata();
			JPushDataBean.newInstance(dataStr);
			mCommunityBean = CommunityBean.newInstance(dataStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView() {
		mLayoutInflater = LayoutInflater.from(mContext);

		mFloorLayout = (LinearLayout) findViewById(R.id.layout_floor);

		mEtRent = (EditText) findViewById(R.id.bactch_rent);
		mEtRent.setFilters(CommonUtils.getPriceInputFilter());

		mDepositFixItem = findViewById(R.id.batch_deposit_fixed_item);
		mDepositRatioItem = findViewById(R.id.batch_deposit_ratio_item);
		mDepositRatioItem.setVisibility(View.VISIBLE);

		mGrpWay = (RadioGroup) findViewById(R.id.batch_reposit_way);
		mGrpWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.batch_reposit_way_fix:
					mDepositFixItem.setVisibility(View.VISIBLE);
					mDepositRatioItem.setVisibility(View.GONE);
					break;
				case R.id.batch_reposit_way_month:
					mDepositFixItem.setVisibility(View.GONE);
					mDepositRatioItem.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		// Checking after the listener is attached makes the listener run, so the fixed item shows
		// and the ratio item hides from the start.
		mGrpWay.check(R.id.batch_reposit_way_fix);

		mEtRepositWayFix = (EditText) findViewById(R.id.batch_deposit_fixed);
		mEtRepositWayFix.setFilters(CommonUtils.getPriceInputFilter());

		mEtRepositWayMonth = (EditText) findViewById(R.id.batch_deposit_ratio);

		mEtFloor = (EditText) findViewById(R.id.batch_floors);
		mEtFloor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public synchronized void onFocusChange(View view, boolean hasFocus) {
				try {
					if(hasFocus){
						mFloorTimeTask = new FloorTimerTask();
						// The first run is immediate; after that it runs every 100 ms on the
						// Timer's thread.
						mTimer.schedule(mFloorTimeTask, 0, 100);
					}else{
						mFloorTimeTask.cancel();
						mTimer.purge();
						// cancel only stops future runs; this direct call on the main thread picks
						// up text typed since the last poll.
						mFloorTimeTask.run();//停止轮询后再执行一次，以应用最后的输入
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});

		mBtnNextStep = (Button) findViewById(R.id.bactch_room_button_next);
		mBtnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public synchronized void onClick(View view) {
				// Checks run in order: rent, then the deposit for the chosen mode, then a
				// non-empty floor list. Any failure shows a dialog and stops.
				NumberFormat numberFormat = CommonUtils.getPriceNumberFormat();
				String monthRent = mEtRent.getText().toString();
				if (AppHelper.isEmptyString(monthRent)) {
					CommonUtils.showMessageDialog(mContext, "请填写月租");
					return;
				}
				int btnId = mGrpWay.getCheckedRadioButtonId();
				String rentDeposit = null;
				switch (btnId) {
				case R.id.batch_reposit_way_fix:
					rentDeposit = mEtRepositWayFix.getText().toString();
					if (AppHelper.isEmptyString(rentDeposit)) {
						CommonUtils.showMessageDialog(mContext, "请填写押金");
						return;
					}
					break;
				case R.id.batch_reposit_way_month:
					String rentDepositMonth = mEtRepositWayMonth.getText().toString();
					if (AppHelper.isEmptyString(rentDepositMonth)) {
						CommonUtils.showMessageDialog(mContext, "请填写押金");
						return;
					}
					// In month mode the deposit is rent times months; for example, "1500" and "2"
					// give "3000". BigDecimal keeps decimal prices exact.
					rentDeposit = new BigDecimal(monthRent).multiply(new BigDecimal(rentDepositMonth)).toPlainString();
					break;
				default:
					CommonUtils.showMessageDialog(mContext, "请选择押金方式");
					return;
				}

				// The list is empty when the floor field is empty, because the poller only fills
				// it for a non-empty count.
				if(mFloorList.isEmpty()){
					CommonUtils.showMessageDialog(mContext, "楼层数不能为空或者0");
					return;
				}
				ArrayList<AddRoomBean> roomBeenList = new ArrayList<>();
				// Iterating under mLock stops a concurrent poll from clearing the list mid-loop.
				synchronized (mLock) {
					for(FloorItemData data : mFloorList){
						// A floor left blank adds no rooms; a count of "0" adds none either,
						// through an empty loop.
						if(AppHelper.isEmptyString(data.roomCount)){
							continue;
						}
						int roomCount = Integer.parseInt(data.roomCount);
						for(int i = 1 ; i <= roomCount ; i++){
							AddRoomBean roomBean = new AddRoomBean();
							// The room number is the floor number string followed by the index
							// formatted with the price NumberFormat.
							roomBean.houseNum = data.floorNum + numberFormat.format(i);
							roomBean.monthRent = monthRent;
							roomBean.rentDeposit = rentDeposit;
							// Utility prices and other charges are copied from the community;
							// meter readings start empty.
							roomBean.houseElectricUnitPrice = mCommunityBean.communityElectricUnitPrice;
							roomBean.houseWaterUnitPrice = mCommunityBean.communityWaterUnitPrice;
							roomBean.houseOtherChargePrice = mCommunityBean.communityOtherChargePrice;
							roomBean.houseOtherChargeDesc = mCommunityBean.communityOtherChargeDesc;
							roomBean.initWater = "";
							roomBean.initElectric = "";
							roomBeenList.add(roomBean);
						}
					}
				}
				if(roomBeenList.isEmpty()){
					CommonUtils.showMessageDialog(mContext, "至少有一楼层的房间数不能为0或空");
				}else{
					
					Intent intent = new Intent();
					intent.setClass(mContext, BatchAddRoomCompleteActivity.class);
					intent.putExtra("INTENT_EXTRA_APARTMENT_BATCH_ADD_ROOM", AddRoomBean.toJsonString(roomBeenList));
					// The community is stored back in the global holder, where the confirmation
					// screen reads it.
					GlobalCommunityData.getInstance().setData(mCommunityBean);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Every row is rebuilt from scratch. Because the poller replaces all FloorItemData whenever
	 * the count changes, room counts typed earlier are gone after such a change.
	 */
	private void refleshFloorListView() {
		synchronized (mLock) {
			mFloorLayout.removeAllViews();
			int floorCount = mFloorList.size();
			for (int i = 0; i < floorCount; i++) {
				View floorView = mLayoutInflater.inflate(R.layout.list_item_add_room_floor, mFloorLayout, false);
				FloorItemData itemData = mFloorList.get(i);
				TextView tvFloorNum = (TextView) floorView.findViewById(R.id.batch_floor_num);
				tvFloorNum.setText(itemData.floorNum + "楼房间数");
				final EditText etRoomCount = (EditText) floorView.findViewById(R.id.batch_floor_room_count);
				// The tag links the field to its floor entry so the watcher updates the right one.
				etRoomCount.setTag(itemData);
				etRoomCount.addTextChangedListener(new TextWatcher() {

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						FloorItemData data = (FloorItemData) etRoomCount.getTag();
						data.roomCount = etRoomCount.getText().toString();
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				mFloorLayout.addView(floorView);
			}
		}
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_batch_add_room;
	}
	
	/** 轮询楼层数输入，变化时重建楼层列表 */
	private class FloorTimerTask extends TimerTask{

		@Override
		public void run() {
			// Polls run on the Timer thread; the final run after focus loss runs on the main
			// thread.
			String floorStr = mEtFloor.getText().toString();
			int curFloorCount = mFloorList.size();
			// Returns early when nothing changed: empty text with no floors, or a count equal to
			// the current list size. Rows are therefore rebuilt only on a real change.
			if((AppHelper.isEmptyString(floorStr) && curFloorCount == 0) ||
					(!AppHelper.isEmptyString(floorStr) && Integer.parseInt(floorStr) == curFloorCount)){
				return;
			}
			
			// A count above 100 leaves the list untouched and only posts an error message.
			if(!AppHelper.isEmptyString(floorStr) && Integer.parseInt(floorStr) > 100){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ERROR_INPUT,"不能超过100层"));
			}else{
				synchronized (mLock) {
					mFloorList.clear();
					if(!AppHelper.isEmptyString(floorStr)){
						int floor = Integer.parseInt(floorStr);
						// For example, "3" yields floors "1", "2" and "3".
						for(int i = 0 ; i < floor ; i++){
							FloorItemData itemData = new FloorItemData();
							itemData.floorNum = Integer.toString(i + 1);
							mFloorList.add(itemData);
						}
					}
					// Rendering is posted to mHandler because this code may run off the main
					// thread.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_REFLESH_FLOOR_LIST,"刷新"));
				}
			}
		}
	}
	
	private class FloorItemData{
		/** 楼号 */
		String floorNum;
		/** 每层房间数 */
		String roomCount;
	}

	/**
	 * Created as a field with no looper given, so it binds to the thread that constructs the
	 * activity, the main thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFLESH_FLOOR_LIST:
				refleshFloorListView();
				mFloorLayout.invalidate();
				break;
			default:
				break;
			}
		}

	};

}
