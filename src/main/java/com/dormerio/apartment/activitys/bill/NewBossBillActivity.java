/*
 * Shows a landlord's current bills as a swipeable list and lets the user sort, filter, search and
 * mark bills paid or unpaid. onCreate builds the views, then getCommunityAvailableBill loads the
 * data. The network callbacks hand results to mHandler, which refreshes the tag drawer and the
 * adapter. BossBillData owns the loaded bills and refills mDisplayList in place. Every sort,
 * filter and search step then calls setView to notify the adapter. Filter choices live as index
 * sets that LastStatus snapshots, so closing the drawer re-filters only when a choice changed.
 */
package com.dormerio.apartment.activitys.bill;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.adapters.BossBillAdapter;
import com.dormerio.apartment.beans.BillInfoBean;
import com.dormerio.apartment.beans.BossBillCommunityBean;
import com.dormerio.apartment.beans.BossBillDisplayBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.data.BossBillData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.SortSelectWidget;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Also acts as the adapter's swipe listener, so each row action arrives here as a position into
 * mDisplayList.
 */
public class NewBossBillActivity extends MyAutoLayoutActivity implements
		View.OnClickListener, BossBillAdapter.onSwipeListener {
	/**
	 * Set in onCreate and used as the Context for intents, the adapter and the permission check.
	 */
	protected Context mContext;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int REQUEST_CODE_CHOOSE_MONTH = 1001;
	private static final int REQUEST_CODE_SEARCH = 1002;
	private static final int REQUEST_CODE_MODIFY = 1003;

	/**
	 * Message codes posted by the network callbacks to mHandler; the obj of a failure message
	 * carries the text shown to the user.
	 */
	private static final int EDIT_SUCCESS = 2001;
	private static final int EDIT_FAIL = 2002;

	private static final int GET_BILL_SUCCESS = 3001;
	private static final int GET_BILL_FAIL = 3002;

	/**
	 * Posted either with a server message from onResult or empty when the loaded data holds no
	 * bills; either way it ends in a dialog whose only button closes the activity.
	 */
	private static final int DATA_EMPTY = 9527;

	/**
	 * Indices into mCommunityNameList chosen in the address tags; empty means no community filter,
	 * and getAddrFilter then returns all communities.
	 */
	private Set<Integer> mTagAddrSelected = new HashSet<Integer>();
	/**
	 * Indices into the three status labels built in initSlidingMenu; empty means every status.
	 */
	private Set<Integer> mTagStatusSelected = new HashSet<Integer>();
	/**
	 * Year entries whose childList holds month labels; onActivityResult indexes it with the year
	 * and month positions returned by the month picker.
	 */
	private ArrayList<ExpandlistBean> mYearMonthData = new ArrayList<ExpandlistBean>();
	private ArrayList<String> mCommunityNameList = new ArrayList<String>();
	private DrawerLayout mDrawerLayout;

	@BindView(R.id.filter_title)
	TextView mFilterTitle;
	@BindView(R.id.filter_icon)
	ImageView mFilterIcon;

	/**
	 * Parsed response of the last successful load; its community names fill mCommunityNameList in
	 * the same order, so tag index i names mBillData entry i.
	 */
	private ArrayList<BossBillCommunityBean> mBillData;
	/**
	 * The one list the adapter renders; BossBillData methods and Collections.reverse rewrite it in
	 * place, so the adapter keeps the same reference and only needs notifying.
	 */
	private ArrayList<BossBillDisplayBean> mDisplayList = new ArrayList<BossBillDisplayBean>();
	/**
	 * Starts with no data and is replaced on each load in handleData, so row lookups before the
	 * first load go to an empty handler.
	 */
	private BossBillData mDataHandler = new BossBillData(null);

	private RelativeLayout mSlidingMenu;
	private Button mBtnConfirm;
	private Button mBtnReset;
	private TextView mChooseAllAddr;

	private MyTagLayout mTagStatus;
	private MyTagAdapter<String> mTagStatusAdapter;
	private MyTagAdapter<String> mTagAddrAdapter;

	private MyTagLayout mTagAddr;

	private LinearLayout mSwitchMonth;
	private TextView mTitle;
	private RecyclerView mList;
	private BossBillAdapter mAdapter;
	private LinearLayout mBack;

	private SortSelectWidget mSortRoom;
	private SortSelectWidget mSortMoney;
	private SortSelectWidget mSortRentDay;
	private LinearLayout mShaixuan;

	private TextView mTitleSearch;
	private LinearLayout mSearch;
	private LinearLayout mSearchContent;
	private LinearLayout mTitleClickRange;
	private ImageView mClearSearchHistory;

	private LinearLayoutManager mLayoutManager;

	/**
	 * Created on the main thread during construction, so its messages run on the UI thread where
	 * dialogs and the adapter may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_SUCCESS:
				hideWaitingDialog();
				notice("提交成功");
				// A successful paid or unpaid edit reloads all bills from the server instead of
				// patching the row locally.
				getCommunityAvailableBill();
				break;
			case EDIT_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case GET_BILL_SUCCESS:
				// Sort widgets are reset because handleData always refills the list in default
				// order.
				clearSortStatus();
				hideWaitingDialog();
				// Address tags can only be built here, after handleData has filled
				// mCommunityNameList.
				initTagAddress();
				setView();
				break;
			case GET_BILL_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case DATA_EMPTY:
				hideWaitingDialog();
				notice((String) msg.obj);
				showCancelDialog(true, "没有账单", (String) msg.obj, "退出",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
		setContentView(getRootLayout());
		ButterKnife.bind(this);
		initView();
		// initView must run first: handleData reads mTitleSearch and the status tag adapter that
		// initView creates.
		getCommunityAvailableBill();

	}

	@Override
	public void onBackPressed() {
		// An open filter drawer is closed first, so Back leaves the screen only when the drawer is
		// shut.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Hiding the search bar also empties mTitleSearch, and every later sort or filter passes that
	 * text as the search string, so hiding drops the search term too.
	 */
	private void showSearchContent(boolean visible) {
		if (visible) {
			mTitleClickRange.setVisibility(View.GONE);
			mSearchContent.setVisibility(View.VISIBLE);
		} else {
			mTitleSearch.setText("");
			mTitleClickRange.setVisibility(View.VISIBLE);
			mSearchContent.setVisibility(View.GONE);
		}

	}

	/**
	 * The search state is taken from the search bar's visibility instead of being kept in a
	 * separate flag.
	 */
	private boolean isSearchStatus() {
		boolean res = false;
		if (mSearchContent.getVisibility() == View.VISIBLE) {
			res = true;
		}
		return res;
	}

	protected void initView() {
		mTitleClickRange = (LinearLayout) findViewById(R.id.title_click_range);
		mSearchContent = (LinearLayout) findViewById(R.id.search_content);
		mTitleSearch = (TextView) findViewById(R.id.title_search);
		mTitleSearch.setOnClickListener(this);
		// Starts in the title state with an empty search string.
		showSearchContent(false);

		mClearSearchHistory = (ImageView) findViewById(R.id.clear_search_content);
		mClearSearchHistory.setOnClickListener(this);

		mSearch = (LinearLayout) findViewById(R.id.search_click);
		mSearch.setOnClickListener(this);

		mBack = (LinearLayout) findViewById(R.id.back_click);
		mBack.setOnClickListener(this);

		mSwitchMonth = (LinearLayout) findViewById(R.id.switch_time_button);
		mSwitchMonth.setOnClickListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			// Closing the drawer is when filter changes take effect, whether by the confirm
			// button, Back or a swipe.
			@Override
			public void onDrawerClosed(View drawerView) {
				// 更新社区筛选
				try {
					// Selections are read back from the tag layouts; the try keeps the previous
					// sets if that read throws.
					mTagAddrSelected = mTagAddr.getSelectedList();
					mTagStatusSelected = mTagStatus.getSelectedList();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mTagAddrSelected.isEmpty() && mTagStatusSelected.isEmpty()) {
					mFilterTitle.setTextColor(CommonUtils
							.getColor(R.color.grey666));
				} else {
					mFilterTitle.setTextColor(CommonUtils
							.getColor(R.color.redE55959));
				}
				// 若发生变化再执行
				if (mLastFilterStatus.isFilterPageChanged()) {
					goToFilter();
				}
			}
		});

		mSlidingMenu = (RelativeLayout) findViewById(R.id.sliding_menu);
		AutoUtils.auto(mSlidingMenu);

		mTitle = (TextView) findViewById(R.id.month_title);
		CommonUtils.setMonthDate(mTitle, CommonUtils.getCurMonthDate());

		initBar();
		mList = (RecyclerView) findViewById(R.id.list);
		mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
		// On finger lift, any swipe menu left open is closed; returning false lets the
		// RecyclerView still handle the event for scrolling and clicks.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SwipeMenuLayout viewCache = SwipeMenuLayout
							.getViewCache();
					if (viewCache != null) {
						viewCache.smoothClose();
					}
				}
				return false;
			}
		});
		initSlidingMenu();
		initData();
	}

	/**
	 * Passes the current search text so the search screen can start from it; the result comes back
	 * under REQUEST_CODE_SEARCH.
	 */
	private void goToSearch() {
		Intent intent = new Intent(mContext, BossBillSearchActivity.class);
		String searchStr = mTitleSearch.getText().toString();
		intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", searchStr);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}

	private void initSlidingMenu() {
		mBtnConfirm = (Button) findViewById(R.id.confirm);
		mBtnReset = (Button) findViewById(R.id.reset);
		mChooseAllAddr = (TextView) findViewById(R.id.choose_all_addr);

		// 按钮
		mBtnConfirm.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mChooseAllAddr.setOnClickListener(this);

		// 标签
		mTagStatus = (MyTagLayout) findViewById(R.id.tag_status);
		mTagAddr = (MyTagLayout) findViewById(R.id.tag_address);

		// 标签内容
		ArrayList<String> statusList = new ArrayList<String>();
		statusList.add("已逾期");
		statusList.add("已缴费");
		statusList.add("待缴费");

		// list status
		mTagStatusAdapter = new MyTagAdapter<String>(statusList) {
		};
		mTagStatus.setAdapter(mTagStatusAdapter);
		// set selected
		if (mTagStatusSelected == null) {
			mTagStatusSelected = new HashSet<Integer>();
		}
		mTagStatusAdapter.setSelectedList(mTagStatusSelected);

	}

	/**
	 * Rebuilt on every load because the community names can change, then any surviving index
	 * selection is reapplied.
	 */
	private void initTagAddress() {
		mTagAddrAdapter = new MyTagAdapter<String>(mCommunityNameList) {
		};
		mTagAddr.setAdapter(mTagAddrAdapter);
		// set selected
		if (mTagAddrSelected != null) {
			mTagAddrAdapter.setSelectedList(mTagAddrSelected);
		}
	}

	private static final int tagPaddingHorizontal = 38;
	private static final int tagPaddingVertical = 6;
	private static final int tagMarginHorizontal = 18;
	private static final int tagMarginVertical = 12;

	private void computeTagTextView(TextView tv) {
		tv.setPadding(AutoUtils.getPercentWidthSize(tagPaddingHorizontal),
				AutoUtils.getPercentWidthSize(tagPaddingVertical),
				AutoUtils.getPercentWidthSize(tagPaddingHorizontal),
				AutoUtils.getPercentWidthSize(tagPaddingVertical));
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				tv.getLayoutParams());
		params.setMargins(AutoUtils.getPercentWidthSize(tagMarginHorizontal),
				AutoUtils.getPercentWidthSize(tagMarginVertical),
				AutoUtils.getPercentWidthSize(tagMarginHorizontal),
				AutoUtils.getPercentWidthSize(tagMarginVertical));
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				AutoUtils.getPercentWidthSize(28));
	}

	/**
	 * The adapter is bound to mDisplayList, which stays empty until the first load succeeds.
	 */
	private void initData() {
		initYearMonthData();
		mAdapter = new BossBillAdapter(mContext, mDisplayList);
		mList.setAdapter(mAdapter);
		mAdapter.setOnSwipeListener(this);
	}

	private void initBar() {
		mSortRoom = (SortSelectWidget) findViewById(R.id.sort_room);
		mSortMoney = (SortSelectWidget) findViewById(R.id.sort_money);
		mSortRentDay = (SortSelectWidget) findViewById(R.id.sort_rent_day);
		mShaixuan = (LinearLayout) findViewById(R.id.shaixuan);
		mSortRoom.setTitle("默认排序");
		// Default sort starts in the downward direction.
		mSortRoom.sortDown();
		mSortMoney.setTitle("应缴金额");
		mSortRentDay.setTitle("账单日期");
		mSortRoom.setOnClickListener(this);
		mSortMoney.setOnClickListener(this);
		mSortRentDay.setOnClickListener(this);
		mShaixuan.setOnClickListener(this);
	}

	private void initYearMonthData() {
		mYearMonthData = new ArrayList<ExpandlistBean>();
		ExpandlistBean firstYear = new ExpandlistBean();
		firstYear.titleStr = "2016年";
		firstYear.childList = new ArrayList<String>();
		firstYear.childList.add("12月");
		firstYear.childList.add("11月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("10月");
		firstYear.childList.add("9月");
		mYearMonthData.add(firstYear);

		ExpandlistBean secondYear = new ExpandlistBean();
		secondYear.titleStr = "2015年";
		secondYear.childList = new ArrayList<String>();
		secondYear.childList.add("8月");
		secondYear.childList.add("6月");
		secondYear.childList.add("5月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		secondYear.childList.add("2月");
		mYearMonthData.add(secondYear);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_MONTH:
			if (RESULT_OK == resultCode) {
				// Both extras are positions, not values: year indexes mYearMonthData and month
				// indexes that year's childList; the title becomes the year title followed by the
				// month label.
				int year = data.getIntExtra("INTENT_EXTRA_YEAR", -1);
				int month = data.getIntExtra("INTENT_EXTRA_MONTH", -1);

				mTitle.setText(mYearMonthData.get(year).titleStr
						+ mYearMonthData.get(year).childList.get(month));

			}
			break;
		case REQUEST_CODE_SEARCH:
			if (RESULT_OK == resultCode) {
				// A successful search resets sorts and tags, so the search result is shown
				// unfiltered.
				String searchStr = data.getStringExtra("bundle_key");
				clearSortStatus();
				clearTagStatus();

				if (CommonUtils.isValid(searchStr)) {
					mTitleSearch.setText(searchStr);
					showSearchContent(true);
				} else {
					showSearchContent(false);
				}
				// Filters mDisplayList by the search string directly, without going back to the
				// server.
				mDataHandler.search(mDisplayList, searchStr);
				setView();
			} else {
				// A cancelled search leaves search mode; the cleared text means goToFilter
				// rebuilds the list without a search term.
				showSearchContent(false);
				goToFilter();
			}

			break;
		case REQUEST_CODE_MODIFY:
			if (RESULT_OK == resultCode) {
				// The room screen reported a change, so all bills are fetched again.
				getCommunityAvailableBill();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setPaid(final int pos) {
		// Asks for confirmation first; only onComfirm starts the request.
		showConfrimDialog(true, "注意", "是否设为已缴？", "取消", "确认",
				new IConfirmDialogLinstener() {
					@Override
					public void onComfirm() {
						editHousePayBill(pos);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	@Override
	public void setNotPaid(final int pos) {
		showConfrimDialog(true, "注意", "是否设为未缴？", "取消", "确认",
				new IConfirmDialogLinstener() {
					@Override
					public void onComfirm() {
						setHousePayBillUnpaid(pos);
					}

					@Override
					public void onCancel() {
					}
				});

	}

	@Override
	public void makeCall(final int pos) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		String phone = "";
		try {
			// Any missing link in this chain is caught, leaving phone empty, which the validity
			// check below turns into the no-phone dialog.
			phone = mDataHandler.getHouseById(mDisplayList.get(pos).houseId).originData
					.getValidureRentInfo().getMainRenterInfo().renterPhone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!CommonUtils.isPhoneValid(phone)) {
			showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了", null);
		} else {
			intent.setData(Uri.parse("tel:" + phone));
			// ACTION_CALL dials at once and needs CALL_PHONE; without it the user only gets a
			// message asking to enable calling.
			if (ActivityCompat.checkSelfPermission(mContext,
					Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
			} else {
				mContext.startActivity(intent);

			}
		}
	}

	// /////////////////////////////设为未缴、设为已缴等restful api///////////////////////////
	private void editHousePayBill(int pos) {
		// The waiting dialog stays up until mHandler receives EDIT_SUCCESS or EDIT_FAIL.
		showWaitingDialog("", "");
		int billID = 0;
		// Sent as the amount taken from the bill's unpaid field, alongside 0 and the bill id.
		float cash = 0;
		try {
			BillInfoBean billInfoBean = mDataHandler
					.getHouseById(mDisplayList.get(pos).houseId).originData.billInfo;
			billID = billInfoBean.payBillID;
			cash = CommonUtils.getFloat(billInfoBean.payBillNotPay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebProxy.editHousePayBill(billID, 0.0F, cash, new WebProxy.HttpCallBack() {

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"调整金额:未知错误"));
			}

			@Override
			public void onResult(String res) {
				// A result through onResult counts as a failure and its text is shown after the
				// prefix.
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"调整金额:" + res));
			}

			@Override
			public void onSuccess(Object data) {
				mHandler.sendEmptyMessage(EDIT_SUCCESS);
			}

		});
	}

	/**
	 * Same flow as editHousePayBill but only the bill id is sent.
	 */
	private void setHousePayBillUnpaid(int pos) {
		showWaitingDialog("", "");
		int billID = 0;
		try {
			BillInfoBean billInfoBean = mDataHandler
					.getHouseById(mDisplayList.get(pos).houseId).originData.billInfo;
			billID = billInfoBean.payBillID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebProxy.setHousePayBillUnpaid(billID, new WebProxy.HttpCallBack() {

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"设为未缴:未知错误"));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"设为未缴:" + res));
			}

			@Override
			public void onSuccess(Object data) {
				mHandler.sendEmptyMessage(EDIT_SUCCESS);
			}
		});
	}

	// /////////////////////////////////获取账单//////////////////////////////////

	private void setView() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Each outcome of the request becomes one handler message: a network error gives
	 * GET_BILL_FAIL, a server message gives DATA_EMPTY, and data gives GET_BILL_SUCCESS,
	 * DATA_EMPTY when no bills exist, or GET_BILL_FAIL when parsing fails.
	 */
	private void getCommunityAvailableBill() {
		showWaitingDialog("", "");
		WebProxy.getCommunityAvailableBill(new WebProxy.HttpCallBack() {

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
						"获取账单失败:未知错误"));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(DATA_EMPTY,
						"获取账单失败:" + res));
			}

			@Override
			public void onSuccess(Object data) {
				// mDisplayList is already refilled inside handleData before the handler message
				// asks the adapter to redraw.
				if (handleData(data)) {
					if (mDataHandler.isEmpty()) {
						mHandler.sendEmptyMessage(DATA_EMPTY);
					} else {
						mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
							"获取账单失败:数据错误"));
				}
			}
		});
	}

	/**
	 * Turns the response back into JSON with Gson and parses that into community beans, rebuilds
	 * the community name list and the data handler, then fills mDisplayList in default order with
	 * the current filters and search text; any exception makes it return false.
	 */
	private boolean handleData(Object data) {
		boolean res = true;
		try {
			String str = new Gson().toJson(data);
			mBillData = BossBillCommunityBean.newInstanceList(str);
			// Kept non-null because getAddrFilter calls isEmpty on it.
			if (mTagAddrSelected == null) {
				mTagAddrSelected = new HashSet<Integer>();
			}
			mCommunityNameList.clear();
			for (int i = 0; i < mBillData.size(); i++) {
				mCommunityNameList.add(mBillData.get(i).communityName);
			}
			mDataHandler = new BossBillData(mBillData);
			mDataHandler.getDefaultSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText()
							.toString());
			CommonUtils.debug("ok");
		} catch (Exception e) {
			res = false;
			CommonUtils.debug("处理当前有效账单数据出错，请检查程序");
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void clickItem(int pos) {
		// Opens one room's bills and passes that house's data as JSON; the result returns under
		// REQUEST_CODE_MODIFY.
		Intent intent = new Intent(mContext, BossBillRoomActivity.class);
		intent.putExtra("activity_title",
				mDisplayList.get(pos).houseNum + "房");
		intent.putExtra(
				"bundle_key",
				mDataHandler.getHouseById(mDisplayList.get(pos).houseId)
						.toJsonString());
		intent.putExtra(
				"INTENT_EXTRA_APARTMENT_ROOM_ID",
				mDisplayList.get(pos).houseId);
		intent.putExtra(
				"INTENT_EXTRA_APARTMENT_COMMUNITY",
				mDisplayList.get(pos).communityName);
		startActivityForResult(intent,REQUEST_CODE_MODIFY);
	}

	// //////////////////////////////////筛选/////////////////////////////////

	private void getFilterData() {
		ArrayList<String> filterAddr = getAddrFilter();
		ArrayList<String> filterStatus = getStatusFilter();
		mDataHandler.getFilter(mDisplayList, filterAddr, filterStatus);
		setView();
	}

	// 获取社区筛选条件，未选择时返回全部社区
	private ArrayList<String> getAddrFilter() {
		ArrayList<String> filterAddr = new ArrayList<String>();
		try {
			// Example: with names A, B, C and selection {0, 2}, the filter is A and C; with no
			// selection it is A, B, C.
			if (mTagAddrSelected.isEmpty()) {
				int count = mCommunityNameList.size();
				for (int i = 0; i < count; i++) {
					filterAddr.add(mCommunityNameList.get(i));
				}
			} else {
				// Output order follows the set's iteration order, not the selection order.
				for (int index : mTagAddrSelected) {
					filterAddr.add(mCommunityNameList.get(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterAddr;
	}

	// 获取账单状态筛选条件，未选择时返回全部状态
	private ArrayList<String> getStatusFilter() {
		ArrayList<String> filterStatus = new ArrayList<String>();
		try {
			if (mTagStatusSelected.isEmpty()) {
				// An empty selection expands to every status label in the adapter, so no status
				// narrows the list.
				int count = mTagStatusAdapter.getCount();
				for (int i = 0; i < count; i++) {
					filterStatus.add(mTagStatusAdapter.getItem(i));
				}
			} else {
				for (int index : mTagStatusSelected) {
					filterStatus.add(mTagStatusAdapter.getItem(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterStatus;
	}

	/**
	 * Returns all three widgets to the downward, unselected state, then puts the default sort back
	 * in its downward state.
	 */
	private void clearSortStatus() {
		mSortRoom.setSortDown();
		mSortMoney.setSortDown();
		mSortRentDay.setSortDown();
		mSortRoom.unSelected();
		mSortMoney.unSelected();
		mSortRentDay.unSelected();
		mSortRoom.sortDown();

	}

	/**
	 * Keeps exactly one sort widget selected, which goToFilter relies on to pick the sort.
	 */
	private void selectSort(SortSelectWidget choose) {
		mSortRoom.unSelected();
		mSortMoney.unSelected();
		mSortRentDay.unSelected();
		choose.setSelected();
	}

	private void clearTagStatus() {
		// Both adapters are given this empty set, while the activity's own sets are cleared in
		// place.
		Set<Integer> clear = new HashSet<Integer>();
		try {
			mTagStatusAdapter.setSelectedList(clear);
			mTagStatusSelected.clear();
			mTagStatusAdapter.notifyDataChanged();
			// Before the first successful load mTagAddrAdapter is null, so the catch ends the
			// method here with only the status tags cleared.
			mTagAddrAdapter.setSelectedList(clear);
			mTagAddrSelected.clear();
			mTagAddrAdapter.notifyDataChanged();
			mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves the current selection as the new baseline, then rebuilds the list with the selected
	 * sort, filters and search text, reversing it when that sort points up; with no sort selected
	 * the list is only redrawn.
	 */
	private void goToFilter() {
		mLastFilterStatus.saveStatus();
		if (mSortRoom.isSelected()) {
			mDataHandler.getDefaultSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText()
							.toString());
			if (mSortRoom.isSortTop()) {
				Collections.reverse(mDisplayList);
			}

		} else if (mSortMoney.isSelected()) {
			mDataHandler.getMoneySortWithSearch(mDisplayList, getAddrFilter(),
					getStatusFilter(), mTitleSearch.getText().toString());
			if (mSortMoney.isSortTop()) {
				Collections.reverse(mDisplayList);
			}

		} else if (mSortRentDay.isSelected()) {
			mDataHandler.getBillDateSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText()
							.toString());
			if (mSortRentDay.isSortTop()) {
				Collections.reverse(mDisplayList);
			}
		}
		setView();
	}

	private LastStatus mLastFilterStatus = new LastStatus();

	/**
	 * Snapshot of the tag selections at the last filtering, kept as lists so they can be sorted
	 * and compared.
	 */
	public class LastStatus {
		private ArrayList<Integer> communityIDs = new ArrayList<Integer>();
		private ArrayList<Integer> tagStatus = new ArrayList<Integer>();

		public void saveStatus() {
			this.communityIDs.clear();
			this.communityIDs.addAll(mTagAddrSelected);
			this.tagStatus.clear();
			this.tagStatus.addAll(mTagStatusSelected);
		}

		/**
		 * Sorts both sides before comparing so set order does not matter: saved {3, 1} and current
		 * {1, 3} both become [1, 3] and count as unchanged; it returns false only when both the
		 * community and status selections match.
		 */
		public boolean isFilterPageChanged() {
			boolean flag = true;
			Collections.sort(communityIDs);
			ArrayList<Integer> addr = new ArrayList<Integer>();
			addr.addAll(mTagAddrSelected);
			Collections.sort(addr);

			if (communityIDs.equals(addr)) {
				Collections.sort(tagStatus);
				ArrayList<Integer> status = new ArrayList<Integer>();
				status.addAll(mTagStatusSelected);
				Collections.sort(status);
				if (tagStatus.equals(status)) {
					flag = false;
				}
			}
			return flag;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 清空搜索内容
		case R.id.clear_search_content:
			// Opening search closes the filter drawer first; clearing the search also hides the
			// search bar, which empties the search text, before the search screen opens.
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			showSearchContent(false);
			goToSearch();
			break;
		case R.id.title_search:
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			goToSearch();
			break;
		case R.id.search_click:
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			goToSearch();
			break;
		case R.id.back_click:
			// Back first undoes the screen's temporary states: it leaves search mode and closes
			// the drawer; only when neither is active does it close the activity.
			if (isSearchStatus()
					|| (mDrawerLayout != null && mDrawerLayout
							.isDrawerOpen(Gravity.RIGHT))) {
				// 包括关闭筛选、取消搜索
				if (isSearchStatus()) {
					// Leaving search resets sorts, tags and the search text, then shows the list
					// filtered by community and status only.
					clearSortStatus();
					clearTagStatus();
					showSearchContent(false);
					getFilterData();
				}
				// 关闭筛选抽屉
				if (mDrawerLayout != null
						&& mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				}
			} else {
				finish();
			}
			break;
		// 切换月份
		case R.id.switch_time_button:
			Intent intent = new Intent(mContext,
					BossBillSwitchMonthActivity.class);
			intent.putExtra("bundle_key",
					ExpandlistBean.toJsonString(mYearMonthData));
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_MONTH);
			break;
		// 默认排序
		case R.id.sort_room:
			// Toggling flips the widget's direction; the list is rebuilt in its base order and
			// reversed when the direction is up, so repeated taps alternate between the two
			// orders.
			mSortRoom.toggleSortChange();
			mDataHandler.getDefaultSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText()
							.toString());
			if (mSortRoom.isSortTop()) {
				Collections.reverse(mDisplayList);
			}

			selectSort(mSortRoom);
			setView();
			break;
		// 根据应缴账单排序
		case R.id.sort_money:
			mSortMoney.toggleSortChange();
			mDataHandler.getMoneySortWithSearch(mDisplayList, getAddrFilter(),
					getStatusFilter(), mTitleSearch.getText().toString());
			if (mSortMoney.isSortTop()) {
				Collections.reverse(mDisplayList);
			}

			selectSort(mSortMoney);
			setView();
			break;
		// 根据账单日期排序
		case R.id.sort_rent_day:
			mSortRentDay.toggleSortChange();
			mDataHandler.getBillDateSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText()
							.toString());
			if (mSortRentDay.isSortTop()) {
				Collections.reverse(mDisplayList);
			}

			selectSort(mSortRentDay);
			setView();
			break;
		// 筛选
		case R.id.shaixuan:
			// Opening the drawer does not filter; filtering waits for onDrawerClosed.
			mDrawerLayout.openDrawer(Gravity.RIGHT, true);
			break;
		// 清空筛选标签
		case R.id.reset:
			// Clears tag selections only; the list changes when the drawer closes and the change
			// check finds a difference.
			clearTagStatus();
			break;
		case R.id.choose_all_addr:
			// Selects every address index in the adapter; mTagAddrSelected is not touched here,
			// because onDrawerClosed reads the selection back from mTagAddr.
			Set<Integer> all = new HashSet<Integer>();
			try {
				int size = mTagAddrAdapter.getCount();
				for (int i = 0; i < size; i++) {
					all.add(i);
				}
				mTagAddrAdapter.setSelectedList(all);
				mTagAddrAdapter.notifyDataChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.confirm:
			// Filtering follows from onDrawerClosed, so confirm needs only to close the drawer.
			mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Layout for setContentView; it must contain every view id that initView and ButterKnife look
	 * up.
	 */
	protected int getRootLayout() {
		return R.layout.activity_new_boss_bill;
	}

}
