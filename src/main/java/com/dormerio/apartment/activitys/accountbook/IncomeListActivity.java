/*
 * Shows a paged list of received payments, loaded from WebProxy.getIncomeTotal and narrowed by
 * community and payment-way tags plus one sort column and direction. onCreate first loads the
 * community list. Its success message, handled on mHandler, builds the address tags and requests
 * the first page. Every network callback posts a message to mHandler, which hides the waiting
 * dialog and refreshes the adapter built over mDisplayList. flushList resets to page 1 and
 * reloads, while scrolling to the end appends the next page. Closing the filter drawer compares
 * the current tag filters with the snapshot taken at the last request and reloads only if they
 * differ.
 */
package com.dormerio.apartment.activitys.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomActivity;
import com.dormerio.apartment.activitys.bill.BossBillSearchActivity;
import com.dormerio.apartment.adapters.AccountBookIncomeAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetIncomeTotalBean;
import com.dormerio.apartment.beans.IncomeItemDisplayBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.SortSelectWidget;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class IncomeListActivity extends BaseNoTitleBarActivity
		implements View.OnClickListener, AccountBookIncomeAdapter.onSwipeListener {
	
	//	排序
	private SortSelectWidget mSortTime;
	private SortSelectWidget mSortMoney;
	private SortSelectWidget mSortRoom;
	private LinearLayout mShaixuan;
	private TextView mTitle;
	private TextView mTitleSearch;
	private LinearLayout mSearch;
	private LinearLayout mBack;
	private LinearLayout mSearchContent;
	private ImageView mClearSearchHistory;
	private LinearLayout mTitleClickRange;
	private DrawerLayout mDrawerLayout;
	private RecyclerView mList;
	private AccountBookIncomeAdapter mAdapter;
	private SwipeRefreshLayout mSwiper;
	private EndlessRecyclerOnScrollListener mLoadMoreListener;
	private LinearLayoutManager mLayoutManager;
	private RelativeLayout mSlidingMenu;

	/**
	 * Request codes let onActivityResult tell a search result apart from a return from the room
	 * detail screen.
	 */
	private final int REQUEST_CODE_SEARCH = 1002;
	private final int REQUEST_CODE_MODIFY = 1003;
	
	//	左侧栏
	private MyTagLayout mTagPayWay;
	private MyTagLayout mTagAddr;
	private Button mBtnConfirm;
	private Button mBtnReset;
	private TextView mChooseAllAddr;
	
	//	社区列表
	private ArrayList<String> mCommunityNameList = new ArrayList<>();
	
	private MyTagAdapter<String> mTagAddrAdapter;
	private MyTagAdapter<String> mTagPayWayAdapter;
	
	/**
	 * 支付方式名称数组
	 */
	ArrayList<String> mPayWayList = new ArrayList<>();
	/**
	 * 当前列表显示的数据（根据排序结果）
	 */
	private ArrayList<IncomeItemDisplayBean> mDisplayList = new ArrayList<>();
	private HashMap<Integer,IncomeItemDisplayBean> mIncomData = new HashMap<>();
	
	//	社区
	private ArrayList<CommunityBean> mBeanlist = new ArrayList<>();
	//	<社区名,ID>
	private HashMap<String,Integer> mCommunityMap = new HashMap<>();
	
	//	网络查询参数
	private boolean mForward = true;
	private int mPageNum = 1;
	private int mPageSize = 100;
	private int mSortType = 0;
	
	//	记录有哪些Tag被选中
	private Set<Integer> mTagAddrSelected = new HashSet<>();
	private Set<Integer> mTagPayWaySelected = new HashSet<>();
	
	//	<过滤器操作过后是否改变了列表>
	private IncomeListActivity.LastStatus mLastFilterStatus = new LastStatus();
	
	private final static int GET_COMMUNITY_SUCCESS = 8001;
	private final static int GET_COMMUNITY_FAIL = 8002;
	private final static int GET_BILL_SUCCESS = 3001;
	private final static int GET_BILL_FAIL = 3002;
	private final static int IS_LAST= 3003;
	
	private final static int LOAD_MORE_DATA = 7002;
	private final static int DATA_EMPTY = 9527;
	
	@BindView(R.id.filter_title)
	TextView mFilterTitle;
	@BindView(R.id.filter_icon)
	ImageView mFilterIcon;
	
	/**
	 * The WebProxy callbacks only post messages here, so every dialog and adapter update is done
	 * from this handler.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
		    super.handleMessage(msg);

		    switch (msg.what){
			    case GET_COMMUNITY_SUCCESS:{
		    		hideWaitingDialog();
			    	// The income request must follow community loading, because getAddrFilter
			    	// turns tag indices into IDs through mCommunityMap.
			    	getIncomeTotal();
			    	initTagAddress();
		    		break;
		    	}
			    case GET_COMMUNITY_FAIL:{
			    	hideWaitingDialog();
			    	notice((String)msg.obj);
			    	break;
			    }
				case LOAD_MORE_DATA:{
					hideWaitingDialog();
					mAdapter.notifyDataSetChanged();
					break;
				}
				case GET_BILL_SUCCESS:{
					hideWaitingDialog();
					setView();
					break;
				}
				case GET_BILL_FAIL:{
					hideWaitingDialog();
					notice((String)msg.obj);
					break;
				}
				case IS_LAST:{
					hideWaitingDialog();
					break;
				}
				case DATA_EMPTY:{
					hideWaitingDialog();
					showCancelDialog(true,"没有账单",(String)msg.obj,"退出",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				}
			default:
				break;
		    }
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getCommunityInfo();
	}
	
	@Override
	protected void initView() {
		ButterKnife.bind(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("本月已收");
		mTitleClickRange = (LinearLayout) findViewById(R.id.title_click_range);
		
		mSearchContent = (LinearLayout) findViewById(R.id.search_content);
		mTitleSearch = (TextView) findViewById(R.id.title_search);
		mTitleSearch.setOnClickListener(this);
		
		showSearchContent(false);
		
		mClearSearchHistory = (ImageView) findViewById(R.id.clear_search_content);
		mClearSearchHistory.setOnClickListener(this);
		
		mSearch = (LinearLayout) findViewById(R.id.search_click);
		mSearch.setVisibility(View.GONE);
		mSearch.setOnClickListener(this);
		
		mBack = (LinearLayout) findViewById(R.id.back_click);
		mBack.setOnClickListener(this);
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){
			
			@Override
			public void onDrawerSlide( View drawerView, float slideOffset ){}
			
			@Override
			public void onDrawerOpened( View drawerView ){}
			
			@Override
			public void onDrawerClosed( View drawerView ){
				
				// The tag layouts are read when the drawer closes. If getSelectedList throws, the
				// previous selection sets stay in use.
				try {
					mTagPayWaySelected = mTagPayWay.getSelectedList();
					mTagAddrSelected = mTagAddr.getSelectedList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The filter title is grey when no tag is selected and red when any is.
				if( mTagPayWaySelected.isEmpty() && mTagAddrSelected.isEmpty())
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
				else
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
				
				// For example, selecting a tag and then deselecting it before closing yields the
				// same ID lists, so no reload happens.
				if( mLastFilterStatus.isFilterPageChanged() )
					flushList();
			}
			
			@Override
			public void onDrawerStateChanged( int newState ){}
		});
		
		
		
		mSlidingMenu = (RelativeLayout) findViewById(R.id.sliding_menu);
		
		AutoUtils.auto(mSlidingMenu);
		
		initBar();
		
		mList = (RecyclerView) findViewById(R.id.list);
		mList.setLayoutManager(mLayoutManager=new LinearLayoutManager(this));
		// When the finger lifts, any swipe menu left open is closed. Returning false lets the list
		// still handle the touch.
		mList.setOnTouchListener(new View.OnTouchListener(){
		
			@Override
			public boolean onTouch( View v, MotionEvent event ){
				
				if ( event.getAction() == MotionEvent.ACTION_UP ){
					SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
					if ( null != viewCache ){
						viewCache.smoothClose();
					}
				}
				return false;
			}
		});
		mList.addOnScrollListener(mLoadMoreListener=new EndlessRecyclerOnScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				loadMoreData();
			}
		});
		
		initSlidingMenu();
		initData();
	}
	
	/**
	 * The list must be cleared and the page reset first, because handleIncomeData appends to
	 * mDisplayList.
	 */
	private void flushList(){
		clearPageData();
		getIncomeTotal();
	}
	
	private void showSearchContent(boolean show){
		if (show) {
			mTitleClickRange.setVisibility(View.GONE);
			mSearchContent.setVisibility(View.VISIBLE);
		}else {
			mTitleSearch.setText("");
			mTitleClickRange.setVisibility(View.VISIBLE);
			mSearchContent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Search mode is not stored anywhere; it is read from whether the search bar is visible.
	 */
	private boolean isSearchStatus(){
		boolean res = false;
		
		if (mSearchContent.getVisibility() == View.VISIBLE)
			res = true;
		return res;
	}
	
	/**
	 * The page number is advanced before the request, and the returned rows are appended below the
	 * current ones.
	 */
	private void loadMoreData(){
		mPageNum++;
		getIncomeTotal();
	}
	
	private void goToSearch(){
		Intent intent = new Intent(mContext, BossBillSearchActivity.class);
		String searchStr = mTitleSearch.getText().toString();
		// The current search text is handed over so the search screen can start from it.
		intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", searchStr);
		startActivityForResult(intent,REQUEST_CODE_SEARCH);
	}
	
	private void initSlidingMenu(){
		mBtnConfirm = (Button) findViewById(R.id.confirm);
		mBtnReset = (Button) findViewById(R.id.reset);
		mChooseAllAddr = (TextView) findViewById(R.id.choose_all_addr);
		
		mBtnConfirm.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mChooseAllAddr.setOnClickListener(this);
		
		mTagPayWay = (MyTagLayout) findViewById(R.id.tag_pay_way);
		mTagAddr = (MyTagLayout) findViewById(R.id.tag_address);
		
		
		// Order matters: tag index i stands for mPayWayList.get(i) when getPayWayFilter builds
		// payment keys.
		mPayWayList.add("微信");
		mPayWayList.add("支付宝");
		mPayWayList.add("现金");
		
		mTagPayWay.setAdapter(mTagPayWayAdapter=new MyTagAdapter<String>(mPayWayList) {
		
		});
		
		// Guards against a null set so the adapter always receives a set.
		if ( mTagPayWaySelected == null ){
			mTagPayWaySelected = new HashSet<>();
		}
		mTagPayWayAdapter.setSelectedList(mTagPayWaySelected);
	}
	
	/**
	 * Runs only after communities have loaded, so tag index i matches mCommunityNameList.get(i).
	 */
	private void initTagAddress(){
		mTagAddr.setAdapter(mTagAddrAdapter=new MyTagAdapter<String>(mCommunityNameList) {
		
		});
		
		if ( mTagAddrSelected != null ){
			mTagAddrAdapter.setSelectedList(mTagAddrSelected);
		}
	}
	
	private void initData(){
		// Every later append or clear of mDisplayList is followed by notifyDataSetChanged.
		mAdapter = new AccountBookIncomeAdapter(mContext,mDisplayList);
		mList.setAdapter(mAdapter);
		mAdapter.setOnSwipeListener(this);
	}
	
	private void initBar() {
		mSortTime = (SortSelectWidget) findViewById(R.id.sort_time);
		mSortMoney = (SortSelectWidget) findViewById(R.id.sort_money);
		mSortRoom = (SortSelectWidget) findViewById(R.id.sort_room);
		mShaixuan = (LinearLayout) findViewById(R.id.shaixuan);
		
		mSortTime.setTitle("缴费时间");
		// sortDown() on the time column is the starting state, the same call that clearSortStatus
		// ends with.
		mSortTime.sortDown();
		
		mSortMoney.setTitle("缴费金额");
		
		mSortRoom.setTitle("房间名");

		mSortTime.setOnClickListener(this);
		mSortMoney.setOnClickListener(this);
		mSortRoom.setOnClickListener(this);
		mShaixuan.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
			case REQUEST_CODE_SEARCH: {
				// Any OK result resets the sort and the tags. A non-empty string shows the search
				// bar, and anything else hides it, which also empties its text.
				if (Activity.RESULT_OK == resultCode) {
					String searchStr = data.getStringExtra("bundle_key");
					clearSortStatus();
					clearTagStatus();
					if(CommonUtils.isValid(searchStr)) {
						mTitleSearch.setText(searchStr);
						showSearchContent(true);
					}else {
						showSearchContent(false);
					}
					flushList();
				}else {
					showSearchContent(false);
					
				}
				// Redraws the current list; only an OK result above makes a new request.
				setView();
				break;
			}
			case REQUEST_CODE_MODIFY:{
				if ( Activity.RESULT_OK == resultCode ){
					// An OK return from the room screen reloads from page 1 so the changes show.
					flushList();
				}
				break;
			}
			default:break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Jumps to the top only for page 1, so appended pages keep the scroll position.
	 */
	private void setView(){
		if ( 1 == mPageNum ){
			mList.scrollToPosition(0);
		}
		mAdapter.notifyDataSetChanged();
	}
	private void getIncomeTotal(){

		showWaitingDialog("","");
		ArrayList<Integer> community = getAddrFilter();
		ArrayList<Integer> payWay = getPayWayFilter();
		
		// The flag sent is the opposite of isSortTop on the selected column. With no column
		// selected, getIsForward gives true, so false is sent.
		mForward = !getIsForward();
		mSortType = getSortType();
		// The snapshot is taken with the filters this request uses, so a later drawer close
		// compares against what the list shows.
		mLastFilterStatus.saveStatus();
		WebProxy.getIncomeTotal(community, mForward, mPageNum, mPageSize, payWay, mSortType, new WebProxy.HttpCallBack() {
			@Override
			public void onError(Exception e,int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,"处理数据错误:"+"未知错误"));
			}
			
			@Override
			public void onResult(String res) {
				// A result string from the server is treated as a failure, and its text is shown
				// after the prefix.
				mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,"处理数据错误:"+res));
			}
			
			@Override
			public void onSuccess(Object data) {

				//	判断请求结果是否为空
				try {
					String jsonStr = new Gson().toJson(data);
					
					// A serialised payload shorter than 10 characters, such as "{}" or "[]",
					// counts as empty. Success is reported without appending, so the view is only
					// redrawn.
					if(jsonStr.length()<10){
						mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
						return;
					}
					
					GetIncomeTotalBean tmp = GetIncomeTotalBean.newInstance(jsonStr);
					// An empty order list ends paging. IS_LAST only hides the dialog, so the rows
					// already shown stay.
					if(tmp.payBillOrderList.isEmpty()){
						mHandler.sendEmptyMessage(IS_LAST);
						return;
					}
				} catch (Exception e) {
					// A parse failure here falls through to handleIncomeData, which parses again
					// and reports GET_BILL_FAIL if that throws too.
					e.printStackTrace();
				}

				if( handleIncomeData(data) )
					mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
				else
					mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,"处理数据错误"));
			}
		});
	}
	
	/**
	 * 转换排序类型为数字类型
	 * 0:时间;1:金额;2:房号
	 */
	
	private int getSortType(){
		// Returns 0 when no column is selected, the same value as the time sort.
		int res = 0;
		if(mSortTime.isSelected())
			res = 0;
		else if(mSortMoney.isSelected())
			res = 1;
		else if(mSortRoom.isSelected())
			res = 2;
		return res;
	}
	
	private boolean getIsForward(){
		boolean res = true;
		
		if( mSortTime.isSelected() )
			res = mSortTime.isSortTop();
		else if( mSortMoney.isSelected() )
			res = mSortMoney.isSortTop();
		else if( mSortRoom.isSelected() )
			res = mSortRoom.isSortTop();
		
		return res;
	}
	
	/**
	 * Appends the page to mDisplayList rather than replacing it. Returns false, leaving the list
	 * unchanged, if serialising or parsing throws.
	 */
	private boolean handleIncomeData(Object data) {
		boolean res = true;
		try {
			String jsonStr = new Gson().toJson(data);
			GetIncomeTotalBean dataBean = GetIncomeTotalBean.newInstance(jsonStr);

			ArrayList<IncomeItemDisplayBean> tmp = dataBean.payBillOrderList;
			
			mDisplayList.addAll(tmp);
		} catch (Exception e) {
			res = false;
			e.printStackTrace();
		}
		
		return res;
	}
	
	//	获取社区信息
	protected void getCommunityInfo() {
		showWaitingDialog("","");
		WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
			@Override
			public void onError(Exception e,int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"读取公寓数据失败"));
			}
			
			@Override
			public void onResult(String res) {
				// An empty server string is replaced with the default failure text.
				String s = AppHelper.isEmptyString(res) ? "读取公寓数据失败" : res;
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,s));
			}
			
			@Override
			public void onSuccess(Object data) {
				if( handleCommunnityData(data) )
					mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
				else
					mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"读取公寓数据失败"));
			}
		});
	}
	
	private boolean handleCommunnityData(Object data) {
		boolean res = true;
		try {
			String str = new Gson().toJson(data);
			// The name list and the name-to-ID map are rebuilt together, so tag index i leads to a
			// name and then to an ID. With duplicate names, the map keeps the last ID, so both
			// tags give that ID.
			mBeanlist = CommunityBean.newInstanceList(str);
			
			if(mTagAddrSelected==null)
				mTagAddrSelected = new HashSet<>();
			
			mCommunityNameList.clear();
			mCommunityMap.clear();

			for (int i=0;i<mBeanlist.size();i++){
				mCommunityNameList.add(mBeanlist.get(i).communityName);
				mCommunityMap.put(mBeanlist.get(i).communityName,mBeanlist.get(i).communityID);
			}
			
			CommonUtils.debug("ok");
		} catch (Exception e) {
			res = false;
			CommonUtils.debug("处理所有公寓数据出错，请检查程序");
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public void clickItem(int pos) {
		Intent intent = new Intent( mContext,BossBillRoomActivity.class );
		intent.putExtra( "activity_title", mDisplayList.get( pos ).houseNum+"房" );
		intent.putExtra( "INTENT_EXTRA_APARTMENT_COMMUNITY",
				mDisplayList.get( pos ).communityName );
		intent.putExtra( "INTENT_EXTRA_APARTMENT_ROOM_ID",
				mDisplayList.get( pos ).houseID );
		startActivityForResult(intent,REQUEST_CODE_MODIFY);
	}
	
	/**
	 * With nothing selected, the keys of all three names are returned. Otherwise one key per
	 * selected index, in HashSet order; for example, {2} gives the key of "现金". If a lookup
	 * throws, the keys gathered so far are returned.
	 */
	private ArrayList<Integer> getPayWayFilter(){
		ArrayList<Integer> filterPayWay = new ArrayList<>();
		
		try {
			if(mTagPayWaySelected.isEmpty()){
				int count = mPayWayList.size();
				for( int i = 0; i < count; i++ ){
					filterPayWay.add(IncomeItemDisplayBean.getKeyByValue(mPayWayList.get( i ))) ;
				}
			}else{
				for(int index:mTagPayWaySelected){
					filterPayWay.add(IncomeItemDisplayBean.getKeyByValue(mPayWayList.get( index )));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterPayWay;
	}
	
	/**
	 * Works like getPayWayFilter but looks up community IDs through mCommunityMap. With nothing
	 * selected, it returns every loaded community's ID.
	 */
	private ArrayList<Integer> getAddrFilter(){
		ArrayList<Integer> filterAddr = new ArrayList<>();
		
		
		try {
			if(mTagAddrSelected.isEmpty()){
				int count = mCommunityNameList.size();
				for(int i=0;i< count;i++){
					filterAddr.add(mCommunityMap.get(mCommunityNameList.get( i ))) ;
				}
			}else{
				for(int index:mTagAddrSelected){
					filterAddr.add(mCommunityMap.get(mCommunityNameList.get( index )));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filterAddr;
	}
	
	/**
	 * Resets all three columns to the down state and unselected, then gives the time column
	 * sortDown() again as the default.
	 */
	private void clearSortStatus(){
		mSortTime.setSortDown();
		mSortMoney.setSortDown();
		mSortRoom.setSortDown();
		
		mSortTime.unSelected();
		mSortMoney.unSelected();
		mSortRoom.unSelected();
		mSortTime.sortDown();
	}
	
	/**
	 * Only one sort column is selected at a time.
	 */
	private void selectSort(SortSelectWidget choose){
		mSortTime.unSelected();
		mSortMoney.unSelected();
		mSortRoom.unSelected();;
		choose.setSelected();
	}
	
	/**
	 * Clears the adapters and the fields, but makes no request. A later drawer close or flushList
	 * picks up the change.
	 */
	private void clearTagStatus(){
		
		Set<Integer> clear = new HashSet<>();
		
		try {
			mTagPayWayAdapter.setSelectedList(clear);
			mTagPayWaySelected.clear();
			mTagPayWayAdapter.notifyDataChanged();
			
			mTagAddrAdapter.setSelectedList(clear);
			mTagAddrSelected.clear();
			mTagAddrAdapter.notifyDataChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * clearStatus resets the endless-scroll listener so load-more can fire again for the new list.
	 */
	private void clearPageData(){
		mLoadMoreListener.clearStatus();
		mPageNum = 1;
		mIncomData.clear();
		mDisplayList.clear();
		setView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shaixuan:{
				mDrawerLayout.openDrawer(Gravity.RIGHT,true);
				break;
			}
			case R.id.confirm:{
				// Confirm only closes the drawer; the reload decision happens in onDrawerClosed.
				mDrawerLayout.closeDrawer(Gravity.RIGHT,true);
				break;
			}
			
			case R.id.reset:{
				// Reset clears the tags but leaves the drawer open.
				clearTagStatus();
				break;
			}
			
			case R.id.title_search:{
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.RIGHT,true);
				goToSearch();
				break;
			}
			//	清除为空的搜索栏
			case R.id.clear_search_content:{
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.RIGHT,true);
				// Hiding the search bar empties its text first, so the search screen opens blank.
				showSearchContent(false);
				goToSearch();
				break;
			}
			case R.id.search_click:{
				if(mDrawerLayout != null)
					mDrawerLayout.closeDrawer(Gravity.RIGHT,true);
				goToSearch();
				break;
			}
			case R.id.back_click:{
				// With no search active and the drawer closed, back leaves the screen. In search
				// mode it resets sort and tags and leaves the search. Then the drawer is closed if
				// open and the list reloads.
				if (!isSearchStatus()) {
					if(mDrawerLayout == null || !mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						finish();
						return;
					}
				}else {
					clearSortStatus();
					clearTagStatus();
					showSearchContent(false);	
				}
				if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT,true);
				}
				flushList();
				break;
			}

			case R.id.sort_time:{
				// Tapping a column flips its direction, makes it the only selected column and
				// reloads from page 1.
				mSortTime.toggleSortChange();
				selectSort(mSortTime);
				flushList();
				break;
			}
			case R.id.sort_money:{
				mSortMoney.toggleSortChange();
				selectSort(mSortMoney);
				flushList();
				break;
			}
			case R.id.sort_room:{
				mSortRoom.toggleSortChange();
				selectSort(mSortRoom);
				flushList();
				break;
			}
			case R.id.choose_all_addr:{
				// Marks every address tag, but only in the adapter; the fields update when the
				// drawer closes. Selecting all gives the same IDs as selecting none, so no reload
				// happens, though the title turns red.
				Set<Integer> all = new HashSet<>();
				try {
					int size = mTagAddrAdapter.getCount();
					for(int i=0;i<size;i++){
						all.add(i);
					}
					mTagAddrAdapter.setSelectedList(all);
					mTagAddrAdapter.notifyDataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			default:break;
		}
	}

	@Override
	protected int getRootLayout() {
		return R.layout.income_list;
	}
	
	/**
	 * Keeps copies of the ID lists sent with the last request.
	 */
	public class LastStatus{
		
		private ArrayList<Integer> communityIDs = new ArrayList<>();
		private ArrayList<Integer> payWay = new ArrayList<>();
		
		public void saveStatus(){
			communityIDs.clear();
			communityIDs.addAll(getAddrFilter());
			
			payWay.clear();
			payWay.addAll(getPayWayFilter());
		}
		
		public boolean isFilterPageChanged(){
			
			boolean res = true;
			
			// Both sides are sorted because HashSet iteration order is arbitrary; for example, [5,
			// 3] and [3, 5] then compare equal.
			Collections.sort(communityIDs);
			ArrayList<Integer> addr = getAddrFilter();
			Collections.sort(addr);
			if(communityIDs.equals(addr)){
				Collections.sort(payWay);
				ArrayList<Integer> pay = getPayWayFilter();
				Collections.sort(pay);
				// Reports unchanged only when both the community IDs and the payment keys match.
				if(payWay.equals(pay))
					res = false;
			}

			return res;
		}
	}
	
}
