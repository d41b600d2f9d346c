/*
 * Shows one type of house bill, picked by an intent extra, as a list that the user can sort,
 * filter by community in a right-hand drawer, and search on a separate page. onCreate reads the
 * extra, builds the views and asks for the community list. Once that arrives, the handler requests
 * the bills, and handleData builds a new BossBillData that fills mDisplayList. Every network
 * callback posts a message code to mHandler, and the UI is updated there. Sorting, filtering and
 * searching all refill the single mDisplayList in place through mDataHandler and then notify the
 * adapter, which holds that same list.
 */
package com.dormerio.apartment.activitys.accountbook;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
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
import com.dormerio.apartment.activitys.bill.BossBillRoomActivity;
import com.dormerio.apartment.activitys.bill.BossBillSearchActivity;
import com.dormerio.apartment.adapters.AccountBookBillAdapter;
import com.dormerio.apartment.adapters.AccountBookBillAdapter.onSwipeListener;
import com.dormerio.apartment.beans.BillInfoBean;
import com.dormerio.apartment.beans.BossBillCommunityBean;
import com.dormerio.apartment.beans.BossBillDisplayBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.data.BossBillData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.http.WebProxy.HttpCallBack;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.SortSelectWidget;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 各账单汇总列表
 */
public class CommonBillActivity extends MyAutoLayoutActivity implements
		OnClickListener, onSwipeListener {

	/**
	 * Set to this in onCreate before super.onCreate runs, so every later use refers to this
	 * activity.
	 */
	protected Context mContext;
	private TextView mTitle;
	private LinearLayout mBack;
	private LinearLayout mSearch;

	private RecyclerView mList;

	private LinearLayoutManager mLayoutManager;

	/**
	 * Request codes that onActivityResult uses to tell the search page's result from the room
	 * page's result.
	 */
	private static final int REQUEST_CODE_SEARCH = 1002;
	private static final int REQUEST_CODE_MODIFY = 1003;// 修改账单房间状态后，刷新数据
	
	/**
	 * Message code for the "no bills" dialog that ends the activity. It is sent both when the
	 * parsed data is empty and when the bill request reports a server result.
	 */
	private static final int DATA_EMPTY = 9527;
	
	/**
	 * Its text is passed as the search argument to every sort call, so clearing it
	 * (showSearchContent(false)) makes the next sort unsearched.
	 */
	private TextView mTitleSearch;// 显示搜索的内容
	private LinearLayout mTitleClickRange;// 正常显示的标题内容
	private LinearLayout mSearchContent;// 搜索模式显示的内容
	private ImageView mClearSearchHistory;
	private DrawerLayout mDrawerLayout;

	private LinearLayout mShaixuan;// 筛选

	private SortSelectWidget mSortRoom;
	private SortSelectWidget mSortMoney;
	private SortSelectWidget mSortRentDay;

	private RelativeLayout mSlidingMenu;
	private LinearLayout mPayWayLayout;
	private LinearLayout mStatusLayout;
	private Button mBtnConfirm;
	private Button mBtnReset;
	private TextView mChooseAllAddr;

	private MyTagLayout mTagStatus;
	/**
	 * Indices into the status tag list; getStatusFilter reads this set, and an empty set means
	 * every status.
	 */
	private Set<Integer> mTagStatusSelected;
	private MyTagAdapter<String> mTagStatusAdapter;

	private MyTagLayout mTagPayWay;
	private Set<Integer> mTagPayWaySelected;
	private MyTagAdapter<String> mTagPayWayAdapter;

	private MyTagLayout mTagAddr;
	/**
	 * Indices into mCommunityNameList. It is created in handleCommunnityData and replaced with the
	 * tag layout's selection each time the drawer closes.
	 */
	private Set<Integer> mTagAddrSelected;
	private MyTagAdapter<String> mTagAddrAdapter;

	@BindView(R.id.filter_title)
	TextView mFilterTitle;
	@BindView(R.id.filter_icon)
	ImageView mFilterIcon;

	private ArrayList<ExpandlistBean> mYearMonthData = new ArrayList<ExpandlistBean>();

	/**
	 * Community names in server order. An address tag at index i stands for the name at index i
	 * here, which is how getAddrFilter turns indices into names.
	 */
	private ArrayList<String> mCommunityNameList = new ArrayList<String>();

	private AccountBookBillAdapter mAdapter;

	/**
	 * The one list given to the adapter in initData. Sort and filter calls rewrite its contents
	 * rather than replacing it, so notifyDataSetChanged is enough to show the change.
	 */
	private ArrayList<BossBillDisplayBean> mDisplayList = new ArrayList<BossBillDisplayBean>();

	/**
	 * Starts with null data so that calls made before the first bill load have an object to call.
	 * handleData replaces it on every load.
	 */
	private BossBillData mDataHandler = new BossBillData(null);
	
	private static final int BAN_SUCCESS = 5001;
	private static final int BAN_FAIL = 5002;

	private static final int EDIT_SUCCESS = 2001;
	private static final int EDIT_FAIL = 2002;

	private static final int GET_BILL_SUCCESS = 3001;
	private static final int GET_BILL_FAIL = 3002;

	private static final int GET_COMMUNITY_SUCCESS = 6001;
	private static final int GET_COMMUNITY_FAIL = 6002;

	/**
	 * Every WebProxy callback posts one of the codes below here, and all dialog, list and tag
	 * updates are made from this method.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BAN_SUCCESS:// 禁用/启用成功
				hideWaitingDialog();
				setView();
				break;
			case BAN_FAIL:// 禁用/启用失败
				hideWaitingDialog();
				notice((String) msg.obj);
				break;

			case EDIT_SUCCESS:// 调整金额等成功
				hideWaitingDialog();
				notice("提交成功");
				getCommunityAvailableBill();
				break;
			case EDIT_FAIL:// 调整金额等失败
				hideWaitingDialog();
				notice((String) msg.obj);
				break;

			// handleData has already filled the list in default order, so the sort bar is reset to
			// match, and the address tags are rebuilt from the current names.
			case GET_BILL_SUCCESS:// 获得账单信息成功
				clearSortStatus();
				hideWaitingDialog();
				initTagAddress();
				setView();
				break;
			case DATA_EMPTY:
				hideWaitingDialog();
				// The dialog's only button closes the activity, so an empty or rejected bill load
				// ends the screen.
				showCancelDialog(true, "没有账单", (String)msg.obj, "退出", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}});
				break;
			case GET_BILL_FAIL:// 获得账单信息失败
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			// The community names must be loaded before the bills, because handleData asks
			// getAddrFilter for the names.
			case GET_COMMUNITY_SUCCESS:// 获得公寓信息成功
				hideWaitingDialog();
				getCommunityAvailableBill();
				initTagAddress();
				break;
			case GET_COMMUNITY_FAIL:// 获得公寓信息失败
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
		// mBillType must be set before initView, because the title, the pay-way row and the status
		// tags all depend on it.
		getIntentData();
		mContext = this;
		super.onCreate(savedInstanceState);
		// The layout comes from an overridable method, so a subclass can supply its own layout as
		// long as it has the same view ids.
		setContentView(getRootLayout());
		// Binds mFilterTitle and mFilterIcon, so it must run after setContentView and before
		// initView touches them.
		ButterKnife.bind(this);
		initView();
		// Starts the load chain: community info, then bills, through the handler messages.
		getCommunityInfo();
	}

	protected int getRootLayout() {
		return R.layout.common_bill;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter drawer and only leaves the screen when the drawer is
		// already closed.
		if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawers();
			return;
		}
		super.onBackPressed();
	}

	private int mBillType;

	private void getIntentData() {
		// Falls back to 10001 when the extra is missing. A value other than 10001–10003 leaves the
		// title unchanged and the status tag list empty.
		mBillType = getIntent().getIntExtra("INTENT_EXTRA_BILL_STATUS", 10001);
	}

	/**
	 * Switches the title bar between the normal title and the search text. Hiding the search also
	 * clears the text, which ends the search for later sorts.
	 */
	private void showSearchContent(boolean show) {
		if (show) {
			mTitleClickRange.setVisibility(View.GONE);
			mSearchContent.setVisibility(View.VISIBLE);
		} else {
			mTitleSearch.setText("");
			mTitleClickRange.setVisibility(View.VISIBLE);
			mSearchContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Search mode has no flag of its own; it is read from whether the search bar is visible.
	 */
	private boolean isSearchStatus() {
		boolean res = false;
		if (mSearchContent.getVisibility() == View.VISIBLE) {
			res = true;
		}
		return res;
	}

	protected void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		// Only type 10002 shows the pay-way row in the drawer.
		switch (mBillType) {
		case 10001:
			mTitle.setText("待缴账单");
			break;
		case 10002:
			mTitle.setText("本月已收");
			mPayWayLayout = (LinearLayout) findViewById(R.id.pay_way_layout);
			mPayWayLayout.setVisibility(View.VISIBLE);
			break;
		case 10003:
			mTitle.setText("逾期金额");
			break;

		default:
			break;
		}

		mStatusLayout = (LinearLayout) findViewById(R.id.status_layout);
		// The status row is hidden for every bill type, so the status tags keep no selection and
		// getStatusFilter returns all of the type's statuses.
		mStatusLayout.setVisibility(View.GONE);

		mTitleClickRange = (LinearLayout) findViewById(R.id.title_click_range);
		mSearchContent = (LinearLayout) findViewById(R.id.search_content);
		mTitleSearch = (TextView) findViewById(R.id.title_search);
		mTitleSearch.setOnClickListener(this);
		showSearchContent(false);

		mClearSearchHistory = (ImageView) findViewById(R.id.clear_search_content);
		mClearSearchHistory.setOnClickListener(this);

		mSearch = (LinearLayout) findViewById(R.id.search_click);
		mSearch.setOnClickListener(this);

		mBack = (LinearLayout) findViewById(R.id.back_click);
		mBack.setOnClickListener(this);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.addDrawerListener(new DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			// When the drawer closes, the tag layout's current community selection becomes
			// mTagAddrSelected. The filter title turns red if any community is picked, and the
			// list is rebuilt only when the selection differs from the one saved by the last
			// goToFilter.
			@Override
			public void onDrawerClosed(View drawerView) {
				try {
					mTagAddrSelected = mTagAddr.getSelectedList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ((!mTagAddrSelected.isEmpty())) {
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
				} else {
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
				}
				if (mLastFilterStatus.isFilterPageChanged()) {
					goToFilter();
				}
			}
		});
		mSlidingMenu = (RelativeLayout) findViewById(R.id.sliding_menu);
		AutoUtils.auto(mSlidingMenu);

		initBar();

		mList = (RecyclerView) findViewById(R.id.list);
		mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
		// Returning false lets the RecyclerView still handle the touch; the listener only closes
		// an open swipe menu when the finger lifts.
		mList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 抬起手指时收起已展开的侧滑菜单
					SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
					if (null != viewCache) {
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
	 * Passes the current search text so the search page can show it again. The result comes back
	 * under REQUEST_CODE_SEARCH.
	 */
	private void goToSearch() {
		Intent intent = new Intent(mContext, BossBillSearchActivity.class);
		String searchStr = mTitleSearch.getText().toString();
		intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", searchStr);
		startActivityForResult(intent, REQUEST_CODE_SEARCH);
	}

	/**
	 * Wires the drawer buttons and builds the status and pay-way tags. Type 10001 gets two status
	 * tags, and 10002 and 10003 get one each.
	 */
	private void initSlidingMenu() {
		mBtnConfirm = (Button) findViewById(R.id.confirm);
		mBtnReset = (Button) findViewById(R.id.reset);
		mChooseAllAddr = (TextView) findViewById(R.id.choose_all_addr);
		mBtnConfirm.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mChooseAllAddr.setOnClickListener(this);

		mTagStatus = (MyTagLayout) findViewById(R.id.tag_status);
		mTagPayWay = (MyTagLayout) findViewById(R.id.tag_pay_way);
		mTagAddr = (MyTagLayout) findViewById(R.id.tag_address);

		ArrayList<String> statusList = new ArrayList<String>();
		switch (mBillType) {
		case 10001:
			statusList.add("待缴费");
			statusList.add("已逾期");
			break;
		case 10002:
			statusList.add("已缴费");
			break;
		case 10003:
			statusList.add("已逾期");
			break;

		default:
			break;
		}
		mTagStatus.setAdapter(mTagStatusAdapter = new MyTagAdapter<String>(
				statusList) {
		});
		// An existing selection set is kept, so rebuilding the tags does not lose what
		// getStatusFilter reads.
		if (mTagStatusSelected == null) {
			mTagStatusSelected = new HashSet<Integer>();
		}
		mTagStatusAdapter.setSelectedList(mTagStatusSelected);

		ArrayList<String> payWayList = new ArrayList<String>();
		payWayList.add("微信");
		payWayList.add("支付宝");
		payWayList.add("现金");
		mTagPayWay.setAdapter(mTagPayWayAdapter = new MyTagAdapter<String>(
				payWayList) {
		});
		if (mTagPayWaySelected == null) {
			mTagPayWaySelected = new HashSet<Integer>();
		}
		mTagPayWayAdapter.setSelectedList(mTagPayWaySelected);
	}

	/**
	 * 初始化地址list
	 */
	private void initTagAddress() {
		// Called again on each community or bill load, so the address tags always follow
		// mCommunityNameList. A saved selection is applied again when one exists.
		mTagAddr.setAdapter(mTagAddrAdapter = new MyTagAdapter<String>(
				mCommunityNameList) {
		});

		if (mTagAddrSelected != null) {
			mTagAddrAdapter.setSelectedList(mTagAddrSelected);
		}
	}

	/**
	 * Sizes a tag text view from screen-width percentages: padding 38 horizontal and 6 vertical,
	 * margins 18 and 12, and text size 28, all in pixels scaled by AutoUtils.
	 */
	private void computeTagTextView(TextView tv) {
		tv.setPadding(AutoUtils.getPercentWidthSize(38), AutoUtils.getPercentWidthSize(6),
				AutoUtils.getPercentWidthSize(38), AutoUtils.getPercentWidthSize(6));
		MarginLayoutParams params = new MarginLayoutParams(tv.getLayoutParams());
		params.setMargins(AutoUtils.getPercentWidthSize(18), AutoUtils.getPercentWidthSize(12),
				AutoUtils.getPercentWidthSize(18), AutoUtils.getPercentWidthSize(12));
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(28));
	}

	private static final int tagPaddingVertical = 6;
	private static final int tagPaddingHorizontal = 38;
	private static final int tagMarginVertical = 12;
	private static final int tagMarginHorizontal = 18;

	/**
	 * This activity is registered as the swipe listener, so openDoor, banDoor, makeCall and
	 * clickItem are called back here with row positions in mDisplayList.
	 */
	private void initData() {
		initYearMonthData();
		mAdapter = new AccountBookBillAdapter(mContext, mDisplayList);
		mList.setAdapter(mAdapter);
		mAdapter.setOnSwipeListener(this);
	}

	/**
	 * 初始化头部的排序栏
	 * 
	 */
	private void initBar() {
		// Only the room sort is put into its down state at start, matching the default order that
		// handleData produces.
		mSortRoom = (SortSelectWidget) findViewById(R.id.sort_room);
		mSortMoney = (SortSelectWidget) findViewById(R.id.sort_money);
		mSortRentDay = (SortSelectWidget) findViewById(R.id.sort_rent_day);
		mShaixuan = (LinearLayout) findViewById(R.id.shaixuan);

		mSortRoom.setTitle("默认排序");
		mSortRoom.sortDown();
		mSortMoney.setTitle("应缴金额");
		mSortRentDay.setTitle("账单日期");

		mSortRoom.setOnClickListener(this);
		mSortMoney.setOnClickListener(this);
		mSortRentDay.setOnClickListener(this);
		mShaixuan.setOnClickListener(this);
	}

	/**
	 * Rebuilds mYearMonthData from scratch on each call, with fixed year titles and month
	 * children.
	 */
	private void initYearMonthData() {
		mYearMonthData = new ArrayList<ExpandlistBean>();
		ExpandlistBean yearItem2016 = new ExpandlistBean();
		yearItem2016.titleStr = "2016年";
		yearItem2016.childList = new ArrayList<String>();
		yearItem2016.childList.add("12月");
		yearItem2016.childList.add("11月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("10月");
		yearItem2016.childList.add("9月");
		mYearMonthData.add(yearItem2016);

		ExpandlistBean yearItem2015 = new ExpandlistBean();
		yearItem2015.titleStr = "2015年";
		yearItem2015.childList = new ArrayList<String>();
		yearItem2015.childList.add("8月");
		yearItem2015.childList.add("6月");
		yearItem2015.childList.add("5月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		yearItem2015.childList.add("2月");
		mYearMonthData.add(yearItem2015);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a successful search, the sort and tag state are reset and the list is rebuilt in
		// default order with the returned text. If the text is not valid, the search bar stays
		// hidden. A cancelled search leaves search mode and reapplies the current sort without
		// search text. A successful room edit reloads all bills.
		switch (requestCode) {
		case REQUEST_CODE_SEARCH:
			if (Activity.RESULT_OK == resultCode) {
				String searchStr = data.getStringExtra("bundle_key");
				clearSortStatus();
				clearTagStatus();
				if (CommonUtils.isValid(searchStr)) {
					mTitleSearch.setText(searchStr);
					showSearchContent(true);
				} else {
					showSearchContent(false);
				}
				// The tags were just cleared, so getAddrFilter and getStatusFilter return every
				// community name and every status here.
				mDataHandler.getDefaultSortWithSearch(mDisplayList,
						getAddrFilter(), getStatusFilter(), searchStr);
				setView();
			} else {
				// This clears mTitleSearch first, so the goToFilter that follows sorts with no
				// search text.
				showSearchContent(false);
				goToFilter();
			}
			break;
		case REQUEST_CODE_MODIFY:
			if (Activity.RESULT_OK == resultCode) {
				getCommunityAvailableBill();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void openDoor(final int pos) {
		showConfrimDialog(true, "注意", "是否解除门禁？", "取消", "确认",
				new IConfirmDialogLinstener() {

					@Override
					public void onComfirm() {
						doBanDoor(pos, false);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	public void banDoor(final int pos) {
		showConfrimDialog(true, "注意", "是否禁用门禁？", "取消", "确认",
				new IConfirmDialogLinstener() {

					@Override
					public void onComfirm() {
						doBanDoor(pos, true);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	@Override
	public void makeCall(int pos) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		String phone = "";
		try {
			phone = mDataHandler.getHouseById(mDisplayList.get(pos).houseId).originData
					.getValidureRentInfo().getMainRenterInfo().renterPhone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!CommonUtils.isPhoneValid(phone)) {
			showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了", null);
		} else {
			intent.setData(Uri.parse("tel:" + phone));
			if (ActivityCompat.checkSelfPermission(mContext,
					Manifest.permission.CALL_PHONE) != PermissionChecker.PERMISSION_GRANTED) {
				CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
				return;
			}
			mContext.startActivity(intent);
		}
	}

	/**
	 * 禁用门禁的处理
	 * 
	 * @param pos
	 *            列表的位置
	 * @param ban
	 *            true禁用门禁(ac==false),false解禁门禁(ac==true)
	 */
	private void doBanDoor(final int pos, final boolean ban) {
		// pos and houseID are captured when the call is made, so the callback updates the row that
		// was tapped.
		showWaitingDialog("", "");
		final int houseID = mDisplayList.get(pos).houseId;
		WebProxy.operateHouseAC(ban, houseID, new HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				try {
					// Updates both the cached house and the displayed row before BAN_SUCCESS
					// redraws, so the new state appears without a reload. Exceptions here are
					// printed, and success is still reported.
					mDataHandler.setAcEnable(houseID, !ban);
					mDisplayList.get(pos).acEnable = !ban;
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(BAN_SUCCESS);
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(BAN_FAIL, "操作门禁:"
						+ res));

			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(BAN_FAIL,
						"操作门禁:未知错误"));
			}

		});
	}

	/**
	 * 调整金额等功能
	 * 
	 * @param pos
	 */
	private void editHousePayBill(int pos) {
		showWaitingDialog("", "");
		int billID = 0;
		float cash = 0;// 调整金额
		try {
			BillInfoBean billInfoBean = mDataHandler
					.getHouseById(mDisplayList.get(pos).houseId).originData.billInfo;
			billID = billInfoBean.payBillID;
			cash = CommonUtils.getFloat(billInfoBean.payBillNotPay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebProxy.editHousePayBill(billID, 0.0F, cash, new HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				mHandler.sendEmptyMessage(EDIT_SUCCESS);
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "调整金额:"
						+ res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"调整金额:未知错误"));
			}
		});
	}

	/**
	 * 设为未缴
	 * 
	 * @param pos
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
		WebProxy.setHousePayBillUnpaid(billID, new HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				mHandler.sendEmptyMessage(EDIT_SUCCESS);
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "设为未缴:"
						+ res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL,
						"设为未缴:未知错误"));
			}
		});
	}

	/**
	 * Only notifies the adapter, so every caller must have finished rewriting mDisplayList first.
	 */
	private void setView() {
		mAdapter.notifyDataSetChanged();
	}

	private ArrayList<BossBillCommunityBean> mBillData;
	private ArrayList<CommunityBean> mBeanlist = new ArrayList<CommunityBean>();
	/**
	 * Maps community name to id and is rebuilt with the name list. With duplicate names, the map
	 * keeps the last id while the name list keeps every entry.
	 */
	private HashMap<String, Integer> mCommunityMap = new HashMap<String, Integer>();// 保存名字与id对应关系

	/**
	 * 获得当前用户有关的所有公寓的信息
	 */
	protected void getCommunityInfo() {
		// An empty onResult message is replaced with a fixed text, so the failure toast always has
		// a message.
		showWaitingDialog("", "");
		WebProxy.getCommunityInfo(0, new HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				if (handleCommunnityData(data)) {
					mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"读取公寓数据失败"));
				}
			}

			@Override
			public void onResult(String res) {
				if (AppHelper.isEmptyString(res)) {
					res = "读取公寓数据失败";
				}
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,
						res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,
						"读取公寓数据失败"));
			}
		});
	}

	/**
	 * 获取、处理公寓信息
	 * 
	 * @param data
	 * @return
	 */
	private boolean handleCommunnityData(Object data) {
		// Converts the response back to JSON with Gson and parses it as community beans. The name
		// list and map are cleared before the rebuild, so repeated loads do not add duplicates.
		// Any exception makes the method return false, which the caller turns into
		// GET_COMMUNITY_FAIL.
		boolean res = true;
		try {
			Gson gson = new Gson();
			String str = gson.toJson(data);

			mBeanlist = CommunityBean.newInstanceList(str);

			// Creates the selection set on the first load, so getAddrFilter and the tag code find
			// a set to read.
			if (mTagAddrSelected == null) {
				mTagAddrSelected = new HashSet<Integer>();
			}
			mCommunityNameList.clear();
			mCommunityMap.clear();

			for (int i = 0; i < mBeanlist.size(); i++) {
				mCommunityNameList.add(mBeanlist.get(i).communityName);
				mCommunityMap.put(mBeanlist.get(i).communityName,
						mBeanlist.get(i).communityID);
			}
			CommonUtils.debug("ok");
		} catch (Exception e) {
			res = false;
			CommonUtils.debug("处理所有公寓数据出错，请检查程序");
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获得当期所有的账单信息
	 */
	private void getCommunityAvailableBill() {
		// Parsed data that holds no bills goes to DATA_EMPTY rather than GET_BILL_SUCCESS. A
		// server result message is also routed to DATA_EMPTY, so it is shown in the dialog that
		// closes the screen.
		showWaitingDialog("", "");
		WebProxy.getCommunityAvailableBill(new HttpCallBack() {

			@Override
			public void onSuccess(Object data) {
				if (handleData(data)) {
					if (mDataHandler.isEmpty()) {
						mHandler.sendEmptyMessage(DATA_EMPTY);
					}else {
						mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
							"获取账单失败:数据错误"));
				}
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(DATA_EMPTY,
						"获取账单失败:" + res));
			}

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
						"获取账单失败:未知错误"));
			}
		});
	}

	/**
	 * 获取、处理返回的账单数据
	 * 
	 * @param data
	 * @return
	 */
	private boolean handleData(Object data) {
		// Replaces mDataHandler with one built from the new data and refills mDisplayList in
		// default order. The current address and status filters and the search text are all
		// applied, so a reload after a search or edit keeps them.
		boolean res = true;
		try {
			Gson gson = new Gson();
			String str = gson.toJson(data);

			mBillData = BossBillCommunityBean.newInstanceList(str);

			mDataHandler = new BossBillData(mBillData);
			mDataHandler.getDefaultSortWithSearch(mDisplayList,
					getAddrFilter(), getStatusFilter(), mTitleSearch.getText().toString());
			CommonUtils.debug("ok");
		} catch (Exception e) {
			res = false;
			CommonUtils.debug("处理当前有效账单数据出错，请检查程序");
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Opens the room page with the title houseNum plus "房" (for example 302 becomes "302房"), the
	 * house as JSON, and its id. REQUEST_CODE_MODIFY makes a successful return reload the bills.
	 */
	@Override
	public void clickItem(int pos) {
		Intent intent = new Intent(mContext, BossBillRoomActivity.class);
		intent.putExtra("activity_title",
				mDisplayList.get(pos).houseNum + "房");
		intent.putExtra("bundle_key",
				mDataHandler.getHouseById(mDisplayList.get(pos).houseId)
						.toJsonString());
		intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID",
				mDisplayList.get(pos).houseId);
		startActivityForResult(intent, REQUEST_CODE_MODIFY);
	}

	/**
	 * Snapshot of the community selection as it was at the last goToFilter.
	 */
	private LastStatus mLastFilterStatus = new LastStatus();

	/**
	 * The saved and current selections are sorted before comparison, so their order does not
	 * matter. For example, saved [2, 0] and current {0, 2} both sort to [0, 2], so no refilter
	 * happens.
	 */
	public class LastStatus {
		private ArrayList<Integer> communityIDs = new ArrayList<Integer>();

		public void saveStatus() {
			communityIDs.clear();
			communityIDs.addAll(mTagAddrSelected);
		}

		public boolean isFilterPageChanged() {
			Collections.sort(communityIDs);
			ArrayList<Integer> addr = new ArrayList<Integer>();
			addr.addAll(mTagAddrSelected);
			Collections.sort(addr);
			return !communityIDs.equals(addr);
		}
	}

	/**
	 * 筛选框筛选数据
	 */
	private void getFilterData() {
		ArrayList<String> filterAddr = getAddrFilter();
		ArrayList<String> filterStatus = getStatusFilter();
		mDataHandler.getFilter(mDisplayList, filterAddr, filterStatus);
		setView();
	}

	/**
	 * An empty selection means every community. Otherwise, each selected index is turned into its
	 * name in the set's iteration order; for example, names [A, B, C] with selection {0, 2} give A
	 * and C. On an exception, whatever was collected so far is returned.
	 */
	private ArrayList<String> getAddrFilter() {
		ArrayList<String> filterAddr = new ArrayList<String>();
		try {
			if (mTagAddrSelected.isEmpty()) {
				int count = mCommunityNameList.size();
				for (int i = 0; i < count; i++) {
					filterAddr.add(mCommunityNameList.get(i));
				}
			} else {
				for (Iterator<Integer> addrIterator = mTagAddrSelected
						.iterator(); addrIterator.hasNext();) {
					int index = addrIterator.next();
					filterAddr.add(mCommunityNameList.get(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterAddr;
	}

	/**
	 * An empty selection returns every status in the adapter; for type 10001 that is both of its
	 * statuses. Otherwise, each selected index is turned into its status text.
	 */
	private ArrayList<String> getStatusFilter() {
		ArrayList<String> filterStatus = new ArrayList<String>();
		try {
			if (mTagStatusSelected.isEmpty()) {
				int count = mTagStatusAdapter.getCount();
				for (int i = 0; i < count; i++) {
					filterStatus.add(mTagStatusAdapter.getItem(i));
				}
			} else {
				for (Iterator<Integer> statusIterator = mTagStatusSelected
						.iterator(); statusIterator.hasNext();) {
					int index = statusIterator.next();
					filterStatus.add(mTagStatusAdapter.getItem(index));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterStatus;
	}

	/**
	 * 清空排序列表的状态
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
	 * Leaves exactly one sort widget selected, which goToFilter relies on to choose the sort to
	 * reapply.
	 */
	private void selectSort(SortSelectWidget choose) {
		mSortRoom.unSelected();
		mSortMoney.unSelected();
		mSortRentDay.unSelected();
		choose.setSelected();
	}

	/**
	 * 清空筛选的状态
	 */
	private void clearTagStatus() {
		HashSet<Integer> clear = new HashSet<Integer>();
		try {
			mTagStatusAdapter.setSelectedList(clear);
			mTagStatusSelected.clear();
			mTagStatusAdapter.notifyDataChanged();

			mTagAddrAdapter.setSelectedList(clear);
			mTagAddrSelected.clear();
			mTagAddrAdapter.notifyDataChanged();

			mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存筛选状态，按当前选中的排序和筛选条件刷新列表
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_click:// 退出
			if (isSearchStatus() || ( mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT))) {
				if (isSearchStatus()) {
					clearSortStatus();
					clearTagStatus();
					showSearchContent(false);
					getFilterData();
				}
				if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				}
			} else {
				finish();
			}
			break;
		// Only closes the drawer; the filter is applied in onDrawerClosed when the selection has
		// changed.
		case R.id.confirm:// 完成
			mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			break;
		case R.id.shaixuan:
			mDrawerLayout.openDrawer(Gravity.RIGHT, true);
			break;
		// Clears the tags, but the list is refiltered only when the drawer closes with a selection
		// that differs from the saved one.
		case R.id.reset:// 重置
			clearTagStatus();
			break;
		case R.id.title_search:// 输入搜索内容
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			goToSearch();
			break;
		case R.id.clear_search_content:// 重新搜索(同title_search的点击处理)
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			showSearchContent(false);
			goToSearch();
			break;
		case R.id.search_click:// 输入搜索内容
			if (mDrawerLayout != null) {
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
			}
			goToSearch();
			break;
		case R.id.sort_room:
			// The click flips the direction first, and the list is then rebuilt in descending
			// order and reversed when the new direction is ascending. The same steps apply to the
			// money and date sorts.
			mSortRoom.toggleSortChange();
			mDataHandler.getDefaultSortWithSearch(mDisplayList, getAddrFilter(),
					getStatusFilter(), mTitleSearch.getText().toString());
			if (mSortRoom.isSortTop()) {
				Collections.reverse(mDisplayList);
			}
			selectSort(mSortRoom);
			setView();
			break;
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
		case R.id.choose_all_addr:// 选中全部公寓
			// Selects every address index in the adapter. mTagAddrSelected picks up this selection
			// when the drawer closes, which filters to all communities and turns the filter title
			// red.
			HashSet<Integer> all = new HashSet<Integer>();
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
		}
	}

}
