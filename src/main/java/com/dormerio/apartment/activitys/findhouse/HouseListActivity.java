/*
 * Shows a paged list of rental communities fetched through WebProxy, with two sort buttons, a
 * round trip to a search screen, and a right-side drawer that filters by area tags, feature tags
 * and a rent range slider. Each request reads the current filters and sort state, snapshots them
 * into mLastFilterStatus, and hands its outcome to mHandler as a message. handleData drops
 * repeated community IDs and appends to mDisplayList, which the adapter shows. The first good
 * response also supplies the area and tag choices, which are bound to the tag layouts only when
 * INIT_TAG arrives. Closing the drawer compares the filters with the snapshot and reloads from
 * page one only if they differ.
 */
package com.dormerio.apartment.activitys.findhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lpphan.rangeseekbar.RangeSeekBar;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.bill.BossBillSearchActivity;
import com.dormerio.apartment.adapters.HouseListAdapter;
import com.dormerio.apartment.beans.CommunityListDisplayBean;
import com.dormerio.apartment.beans.GetCommunityRentInfoListBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.SortSelectWidget;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagArea;
import com.dormerio.apartment.widget.TagLayout.MyTagData;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Receives view clicks through onClick and list item taps from HouseListAdapter through clickItem.
 */
public class HouseListActivity extends BaseNoTitleBarActivity
		implements View.OnClickListener,HouseListAdapter.onItemClickListener {
	private DrawerLayout mDrawerLayout;
	private Button mBtnConfirm,mBtnReset;

	private TextView mTitleSearch;
	private LinearLayout mTitleClickRange;
	private LinearLayout mSearchContent;

	private ImageView mClearSearchHistory;

	private LinearLayout mSearch;
	private LinearLayout mBack;

	private RecyclerView mList;
	private HouseListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private EndlessRecyclerOnScrollListener mLoadMoreListener;

	@BindView(R.id.filter_title)
	TextView mFilterTitle;
	@BindView(R.id.filter_icon)
	ImageView mFilterIcon;

	private TextView mRentRangeTv;
	private RangeSeekBar mRentRangeBar;

	private MyTagLayout mTagArea;
	private MyTagAdapter<String> mTagAreaAdapter;
	/**
	 * The tag layout reports selected positions; a position indexes mAreaList to get a name, and
	 * mAreaMap turns that name into the node ID sent to the server.
	 */
	private ArrayList<String> mAreaList = new ArrayList<>();
	private HashMap<String,Integer> mAreaMap = new HashMap<>();

	private MyTagLayout mTag;
	private MyTagAdapter<String> mTagAdapter;
	private ArrayList<String> mTagList = new ArrayList<>();
	private HashMap<String,Integer> mTagMap = new HashMap<>();

	/**
	 * After initRentRange this always holds exactly two values, the minimum then the maximum rent;
	 * the drawer-close handler reads both indexes.
	 */
	private ArrayList<Integer> mRentRange = new ArrayList<>();

	/**
	 * Snapshot of the filters sent with the last request, used to skip reloading when the drawer
	 * closes unchanged.
	 */
	public class LastStatus{
		private ArrayList<Integer> areaIDs;
		private ArrayList<Integer> tagIDs;
		private ArrayList<Integer> rentRange;
		public LastStatus(){
			areaIDs = new ArrayList<>();
			tagIDs = new ArrayList<>();
			rentRange = new ArrayList<>();
		}

		public void saveStatus(){
			areaIDs.clear();
			areaIDs.addAll(getAreaFilter());

			tagIDs.clear();
			tagIDs.addAll(getTagFilter());

			rentRange.clear();
			rentRange.addAll(mRentRange);
		}

		/**
		 * Returns true unless the area IDs, tag IDs and rent bounds all match the snapshot. Both
		 * sides are sorted first because the selections come from HashSets with no fixed iteration
		 * order, so the same choices could list in a different order. The rent list is copied so
		 * the sort never touches the live mRentRange.
		 */
		public boolean isFilterPageChanged(){
			boolean res = true;
			Collections.sort(areaIDs);
			ArrayList<Integer> area = getAreaFilter();
			Collections.sort(area);
			if (areaIDs.equals(area)){
				Collections.sort(tagIDs);
				ArrayList<Integer> tags = HouseListActivity.this.getTagFilter();
				Collections.sort(tags);
				if (tagIDs.equals(tags)){
					Collections.sort(rentRange);
					ArrayList<Integer> rent = new ArrayList<>();
					rent.addAll(mRentRange);
					Collections.sort(rent);
					if (rentRange.equals(rent)){
						res = false;
					}
				}
			}
			return res;
		}
	}

	private ArrayList<CommunityListDisplayBean> mDisplayList = new ArrayList<>();
	/**
	 * Keyed by communityID to drop rows already shown on earlier pages; cleared together with
	 * mDisplayList in clearPageData.
	 */
	private HashMap<Integer,CommunityListDisplayBean> mCommunityMap = new HashMap<>();

	private static final int GET_COMMUNITY_SUCCESS = 2001;
	private static final int GET_COMMUNITY_FAIL = 2002;
	private static final int IS_LAST = 2003;
	private static final int INIT_TAG = 2004;
	private static final int DATA_EMPTY = 9527;

	private static final int REQUEST_CODE_SEARCH = 1002;

	private boolean mFirstComeIn = true;

	/**
	 * Set to the opposite of the selected sort widget's isSortTop in getCommunityRentInfoList,
	 * then sent as the direction flag.
	 */
	private boolean mForward = true;
	/**
	 * Starts at 1, incremented by loadMoreData and set back to 1 by clearPageData.
	 */
	private int mPageNum = 1;
	private int mPageSize = 500;
	/**
	 * Slider index times RENT_STEP gives the rent, e.g. index 3 is 300. The top index,
	 * RENT_MAX_INDEX, instead sends INFINITY_INDEX * RENT_STEP = 1,000,000 as an open upper bound.
	 */
	private static final int RENT_STEP = 100;
	private static final int INFINITY_INDEX = 10000;
	private static final int RENT_MAX_INDEX = 11;
	private int mMinRentIndex = 0;
	private int mMaxRentIndex = RENT_MAX_INDEX;

	private int mSortType = 0;
	private SortSelectWidget mSortRoom,mSortMoney;
	private LinearLayout mShaixuan;

	/**
	 * Positions selected in the two tag layouts, copied from the layouts when the drawer closes
	 * and turned into IDs by getAreaFilter and getTagFilter.
	 */
	private Set<Integer> mTagAreaSelected = new HashSet<>();
	private Set<Integer> mTagSelected = new HashSet<>();

	private LastStatus mLastFilterStatus = new LastStatus();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request reads the sort widgets and the load-more listener, so it must run after the
		// base class has built the views.
		getCommunityRentInfoList();
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_house_list;
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first; only a closed drawer lets the activity close.
		if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	private void showSearchContent(boolean show){
		if (show){
			mTitleClickRange.setVisibility(View.GONE);
			mSearchContent.setVisibility(View.VISIBLE);
		}else{
			mTitleSearch.setText("");
			mTitleClickRange.setVisibility(View.VISIBLE);
			mSearchContent.setVisibility(View.GONE);
		}
	}

	/**
	 * Search mode has no flag of its own; it is read from whether the search row is visible.
	 */
	private boolean isSearchStatus(){
		boolean res = false;
		if (mSearchContent.getVisibility() == View.VISIBLE){
			res = true;
		}
		return res;
	}

	@Override
	protected void initView() {
		ButterKnife.bind(this);

		initSlidingMenu();

		mBtnConfirm = (Button) findViewById(R.id.confirm);
		mBtnReset = (Button) findViewById(R.id.reset);
		mBtnConfirm.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);

		mTitleClickRange = (LinearLayout) findViewById(R.id.title_click_range);
		mSearchContent = (LinearLayout) findViewById(R.id.search_content);
		mTitleSearch = (TextView) findViewById(R.id.title_search);
		mTitleSearch.setOnClickListener(this);
		// Starts in title mode with any search text cleared.
		showSearchContent(false);
		mClearSearchHistory = (ImageView) findViewById(R.id.clear_search_content);
		mClearSearchHistory.setOnClickListener(this);

		mSearch = (LinearLayout) findViewById(R.id.search_click);
		mSearch.setOnClickListener(this);
		mSearch.setVisibility(View.GONE);

		mBack = (LinearLayout) findViewById(R.id.back_click);
		mBack.setOnClickListener(this);

		initBar();
		mList = (RecyclerView) findViewById(R.id.list);
		mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
		// Scrolling near the end calls loadMoreData, which asks for the next page.
		mList.addOnScrollListener(mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int currentPage) {
				loadMoreData();
			}
		});
		mAdapter = new HouseListAdapter(mContext, mDisplayList);
		mAdapter.setOnSwipeListener(this);
		mList.setAdapter(mAdapter);
	}

	private void initSlidingMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed so edge swipes cannot open it; only the filter button opens it, in code.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Any exception here leaves the previous selection sets in place.
				try{
					mTagAreaSelected = mTagArea.getSelectedList();
					mTagSelected = mTag.getSelectedList();
				}catch (Exception e){
					e.printStackTrace();
				}

				boolean rentStatus;
				// The default range is 0 to 1,000,000 (indexes 0 and 11); any other pair counts as
				// an active rent filter.
				if (mRentRange.get(0) == 0 && mRentRange.get(1) == INFINITY_INDEX * RENT_STEP){
					rentStatus = false;
				}else{
					rentStatus = true;
				}

				// The filter title turns red when any area, tag or rent filter is active, grey
				// otherwise.
				if (mTagAreaSelected.isEmpty() && mTagSelected.isEmpty() && !rentStatus){
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
				}else{
					mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
				}

				// Opening and closing the drawer without changing anything does not reload,
				// because the snapshot saved with the last request still matches.
				if (mLastFilterStatus.isFilterPageChanged()){
					flushList();
				}
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		initRentRange();

		mTagArea = (MyTagLayout) findViewById(R.id.tag_1);
		mTag = (MyTagLayout) findViewById(R.id.tag_2);
	}

	private void initRentRange(){
		mRentRangeTv = (TextView) findViewById(R.id.rent_range_text);
		mRentRangeBar = (RangeSeekBar) findViewById(R.id.rent_range);
		mRentRangeBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the bar, the parent is told not to intercept, so the
				// drag moves the thumbs instead of the drawer; lifting the finger gives control
				// back. Returning false lets the bar still handle the event.
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mRentRangeBar.getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					mRentRangeBar.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		// 12 ticks give indexes 0 to 11.
		mRentRangeBar.setTickCount(RENT_MAX_INDEX + 1);

		mRentRangeBar.setLeftIndex(mMinRentIndex);
		mRentRangeBar.setRightIndex(mMaxRentIndex);

		// With the starting indexes this gives [0, 1000000].
		mRentRange.clear();
		mRentRange.add(mMinRentIndex * RENT_STEP);
		if (mMaxRentIndex == RENT_MAX_INDEX){
			mRentRange.add(INFINITY_INDEX * RENT_STEP);
		}else{
			mRentRange.add(mMaxRentIndex * RENT_STEP);
		}

		if (mMaxRentIndex == RENT_MAX_INDEX){
			mRentRangeTv.setText((mMinRentIndex * RENT_STEP) + "~1000以上");
		}else{
			mRentRangeTv.setText((mMinRentIndex * RENT_STEP) + "~" + (mMaxRentIndex * RENT_STEP));
		}

		mRentRangeBar.setOnRangeBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangerListener() {
			@Override
			public void onIndexChange(RangeSeekBar rangeSeekBar, int minIndex, int maxIndex) {
				// Dragging to indexes 2 and 5 gives [200, 500] and label "200~500". Nothing is
				// reloaded here; the new range takes effect when the drawer closes.
				mMinRentIndex = minIndex;
				mMaxRentIndex = maxIndex;

				mRentRange.clear();
				mRentRange.add(mMinRentIndex * RENT_STEP);

				if (mMaxRentIndex == RENT_MAX_INDEX) {
					mRentRange.add(INFINITY_INDEX * RENT_STEP);
					mRentRangeTv.setText((mMinRentIndex * RENT_STEP) + "~1000以上");
				} else {
					mRentRange.add(mMaxRentIndex * RENT_STEP);
					mRentRangeTv.setText((mMinRentIndex * RENT_STEP) + "~" + (mMaxRentIndex * RENT_STEP));
				}
			}
		});
	}

	/**
	 * Resets paging and the shown rows, then fetches page one with the current filters and sort.
	 */
	private void flushList(){
		clearPageData();
		getCommunityRentInfoList();
	}

	/**
	 * Called only on the first response, so the lists are filled once and never cleared; the old
	 * selection set is replaced with an empty one.
	 */
	private void initTagArea(ArrayList<MyTagArea> area){
		mTagAreaSelected = new HashSet<>();
		for (int i = 0; i < area.size(); i++){
			MyTagArea item = area.get(i);
			mAreaMap.put(item.nodeName,item.nodeID);
			mAreaList.add(item.nodeName);
		}
	}

	/**
	 * Binds the collected names to the tag layouts and reapplies any selections; runs from
	 * mHandler when INIT_TAG arrives.
	 */
	private void initTag(){
		mTagArea.setAdapter(mTagAreaAdapter = new MyTagAdapter<String>(mAreaList) {
		});

		if (mTagAreaSelected != null){
			mTagAreaAdapter.setSelectedList(mTagAreaSelected);
		}

		mTag.setAdapter(mTagAdapter = new MyTagAdapter<String>(mTagList) {
		});

		if (mTagSelected != null){
			mTagAdapter.setSelectedList(mTagSelected);
		}
	}

	private void loadMoreData(){
		mPageNum++;
		getCommunityRentInfoList();
	}

	private void initTag(ArrayList<MyTagData> tags){
		mTagSelected = new HashSet<>();
		for (int i = 0; i < tags.size(); i++){
			MyTagData item = tags.get(i);
			mTagMap.put(item.communityTagName,item.communityTagsID);
			mTagList.add(item.communityTagName);
		}
	}

	/**
	 * Passes the current search text to the search screen; the answer comes back in
	 * onActivityResult under REQUEST_CODE_SEARCH.
	 */
	private void goToSearch(){
		Intent intent = new Intent(mContext, BossBillSearchActivity.class);
		String searchStr = mTitleSearch.getText().toString();
		intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", searchStr);
		startActivityForResult(intent,REQUEST_CODE_SEARCH);
	}

	private void initBar(){
		mSortRoom = (SortSelectWidget) findViewById(R.id.sort_room);
		mSortMoney = (SortSelectWidget) findViewById(R.id.sort_money);
		mShaixuan = (LinearLayout) findViewById(R.id.shaixuan);

		mSortRoom.setTitle("空房数");
		// Room count starts as the shown sort; getSortType falls back to 0 when neither widget is
		// selected.
		mSortRoom.sortDown();
		mSortMoney.setTitle("租金");

		mSortRoom.setOnClickListener(this);
		mSortMoney.setOnClickListener(this);
		mShaixuan.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode){
			case REQUEST_CODE_SEARCH:
				if(Activity.RESULT_OK == resultCode){
					String searchStr = data.getStringExtra("bundle_key");
					// Clears the sort and tag choices and redraws the current rows; no new request
					// is made here.
					clearSortStatus();
					clearTagStatus();
					if (CommonUtils.isValid(searchStr)){
						mTitleSearch.setText(searchStr);
						showSearchContent(true);
					}else{
						showSearchContent(false);
					}
					setView();
				}else{
					showSearchContent(false);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setView(){
		// Scrolls to the top only on the first page, so rows appended by later pages do not jump
		// the view.
		if (1 == mPageNum) mList.scrollToPosition(0);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void clickItem(int pos) {
		Intent intent = new Intent(mContext, CommunityDetailActivity.class);
		// The tapped community is passed as a JSON string.
		intent.putExtra("INTENT_EXTRA_APARTMENT_COMMUNITY",mDisplayList.get(pos).toJsonString());
		startActivity(intent);
	}

	/**
	 * 0 means sort by room count and 1 by rent; with neither widget selected the result is 0.
	 */
	private int getSortType(){
		int res = 0;
		if (mSortRoom.isSelected()){
			res = 0;
		}else if(mSortMoney.isSelected()){
			res = 1;
		}
		return res;
	}

	/**
	 * True when nothing is selected, which the caller turns into mForward = false.
	 */
	private boolean getIsForward(){
		boolean res = true;
		if (mSortRoom.isSelected()){
			res = mSortRoom.isSortTop();
		}else if(mSortMoney.isSelected()){
			res = mSortMoney.isSortTop();
		}
		return res;
	}

	/**
	 * Leaves neither widget selected, so the next request uses sort type 0.
	 */
	private void clearSortStatus(){
		mSortRoom.setSortDown();
		mSortMoney.setSortDown();
		mSortRoom.unSelected();
		mSortMoney.unSelected();
		mSortRoom.sortDown();
	}

	private void selectSort(SortSelectWidget choose){
		mSortRoom.unSelected();
		mSortMoney.unSelected();
		choose.setSelected();
	}

	/**
	 * Before the first response the adapters are still null; the exception from that is caught, so
	 * reset does nothing then.
	 */
	private void clearTagStatus(){
		HashSet<Integer> clear = new HashSet<>();
		try {
			mTagAreaAdapter.setSelectedList(clear);
			mTagAreaSelected.clear();
			mTagAreaAdapter.notifyDataChanged();
			mTagAdapter.setSelectedList(clear);
			mTagSelected.clear();
			mTagAdapter.notifyDataChanged();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns selected positions into node IDs, e.g. positions {0, 2} over names [A, B, C] give the
	 * IDs of A and C. An exception stops the loop and returns the IDs collected so far.
	 */
	private ArrayList<Integer> getAreaFilter(){
		ArrayList<Integer> filterArea = new ArrayList<>();
		try {
			if (!mTagAreaSelected.isEmpty()){
				for (int index : mTagAreaSelected){
					filterArea.add(mAreaMap.get(mAreaList.get(index)));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return filterArea;
	}

	private ArrayList<Integer> getTagFilter(){
		ArrayList<Integer> filterTag = new ArrayList<>();
		try {
			if (!mTagSelected.isEmpty()){
				for (int index : mTagSelected){
					filterTag.add(mTagMap.get(mTagList.get(index)));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return filterTag;
	}

	/**
	 * Turns the response object back into JSON and parses it into a GetCommunityRentInfoListBean.
	 * Any exception makes it return false, which the caller reports as a failure.
	 */
	private boolean handleData(Object data){
		boolean res = true;
		try {
			String jsonStr = new Gson().toJson(data);
			GetCommunityRentInfoListBean dataBean = GetCommunityRentInfoListBean.newInstance(jsonStr);
			ArrayList<CommunityListDisplayBean> tmp =dataBean.communityInfoList;
			int index = tmp.size() - 1;
			// Walks backwards so a removal does not shift items not yet visited. IDs [5, 7, 5] go:
			// index 2 adds 5, index 1 adds 7, index 0 is a repeat and is removed, leaving [7, 5].
			// Repeats inside one page are dropped too.
			for (int i = index; i >= 0; i--){
				CommunityListDisplayBean item = tmp.get(i);
				if (mCommunityMap.get(item.communityID) != null){
					tmp.remove(i);
				}else{
					mCommunityMap.put(item.communityID,item);
				}
			}
			mDisplayList.addAll(tmp);
			// Only the first response fills the tag lists; binding them is posted as INIT_TAG so
			// it happens in mHandler.
			if (mFirstComeIn){
				initTagArea(dataBean.cityNodeInfoList);
				initTag(dataBean.communityTagsList);
				mFirstComeIn = false;
				mHandler.sendEmptyMessage(INIT_TAG);
			}
		}catch (Exception e){
			res = false;
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Resets the load-more listener and paging and redraws at once, so old rows vanish before the
	 * new response arrives.
	 */
	private void clearPageData(){
		mLoadMoreListener.clearStatus();
		mPageNum = 1;
		mCommunityMap.clear();
		mDisplayList.clear();
		setView();
	}

	private void getCommunityRentInfoList(){
		showWaitingDialog("","");
		ArrayList<Integer> area = getAreaFilter();
		ArrayList<Integer> tags = getTagFilter();

		// The sort direction sent is the opposite of the selected widget's isSortTop.
		mForward = !getIsForward();
		mSortType = getSortType();
		String cityName = CommonUtils.getCity();
		if (!CommonUtils.isValid(cityName)){
			// A fixed default city is used when none is stored.
			cityName = "中山市";
		}
		// Saved before the request so the next drawer close compares against exactly these
		// filters.
		mLastFilterStatus.saveStatus();
		WebProxy.getCommunityRentInfoList(area, tags, cityName, mForward, mPageNum, mPageSize, mRentRange, mSortType,
				new WebProxy.HttpCallBack()
				{
					@Override
					public void onError(Exception e,int id) {
						mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"处理数据错误:未知错误"));
					}

					@Override
					public void onResult(String res) {
						mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"处理数据错误:" + res));
					}

					@Override
					public void onSuccess(Object data) {
						try {
							String jsonStr = new Gson().toJson(data);
							GetCommunityRentInfoListBean tmp = GetCommunityRentInfoListBean.newInstance(jsonStr);
							// An empty page after the first response only hides the waiting
							// dialog; the shown rows are kept. The first response always goes to
							// handleData, which fills the filter tags. If parsing fails here,
							// handleData parses again and reports the failure.
							if (tmp.communityInfoList.isEmpty() && !mFirstComeIn){
								mHandler.sendEmptyMessage(IS_LAST);
								return;
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						if (handleData(data)){
							mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
						}else{
							mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"处理数据错误"));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_click:
				// The back button closes the activity only when neither search mode nor the drawer
				// is active; otherwise it leaves search mode, resetting sort and tags without
				// reloading, and closes the drawer.
				if (!isSearchStatus() && !mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
					finish();
				}else{
					if (isSearchStatus()){
						clearSortStatus();
						clearTagStatus();
						showSearchContent(false);
					}
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				}
				break;
			case R.id.confirm:
				// Only closes the drawer; whether to reload is decided in onDrawerClosed.
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				break;
			case R.id.shaixuan:
				mDrawerLayout.openDrawer(Gravity.RIGHT, true);
				break;
			case R.id.reset:
				// Clears area and tag selections only; the rent range stays and nothing reloads
				// until the drawer closes.
				clearTagStatus();
				break;
			case R.id.title_search:
				goToSearch();
				break;
			case R.id.clear_search_content:
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				// Leaving search mode also clears the search text, so the search screen opens
				// empty.
				showSearchContent(false);
				goToSearch();
				break;
			case R.id.search_click:
				mDrawerLayout.closeDrawer(Gravity.RIGHT, true);
				goToSearch();
				break;
			case R.id.sort_room:
				// Flips the sort direction, makes this widget the only selected one, then reloads
				// from page one.
				mSortRoom.toggleSortChange();
				selectSort(mSortRoom);
				flushList();
				break;
			case R.id.sort_money:
				mSortMoney.toggleSortChange();
				selectSort(mSortMoney);
				flushList();
				break;
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity.
	 * Every case except INIT_TAG hides the waiting dialog.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case IS_LAST:
					hideWaitingDialog();
					break;
				case GET_COMMUNITY_SUCCESS:
					hideWaitingDialog();
					setView();
					break;
				case GET_COMMUNITY_FAIL:
					hideWaitingDialog();
					notice((String) msg.obj);
					break;
				case DATA_EMPTY:
					hideWaitingDialog();
					showCancelDialog(true, "没有账单", (String) msg.obj, "退出", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					break;
				case INIT_TAG:
					initTag();
					break;
			}
		}
	};
}
