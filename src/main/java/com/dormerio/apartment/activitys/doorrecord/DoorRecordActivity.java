/*
 * Shows a paged list of door access log entries and lets the user narrow it by sort order, time
 * range, access category, community tags, floor or room, and a search string. Startup fetches the
 * community list first; its handler message builds the community tags and the floor and room
 * lists, fills mCommunityIDs with every community ID, and only then asks for the first page of
 * logs. Every filter control writes into shared fields (mCommunityIDs, mHouseIDs, mStartTimeValue,
 * mEndTimeValue, mSortType, mForward, mAcCategory, mSearchContent), and flushList resets paging
 * and refetches with whatever they hold. Network callbacks never touch views; they post messages
 * to mHandler, which refreshes the list or shows errors. LastStatus keeps a copy of the drawer
 * filters used by the last request, so closing the drawer refetches only when those filters
 * differ.
 */
package com.dormerio.apartment.activitys.doorrecord;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.DoorRecordAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetRenterAcLogBean;
import com.dormerio.apartment.data.DoorRecordHouseListData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DatePickerCallback;
import com.dormerio.apartment.widget.CommonSelectWidget;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;
import com.dormerio.apartment.widget.TagLayout.MyTagLayoutSingle;
import com.dormerio.apartment.widget.TitleBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements View.OnClickListener so the dropdown headers, drawer buttons and room page back row
 * share one onClick switch, and DoorRecordAdapter.onSwipeListener so a swiped row can trigger
 * makeCall with its position.
 */
public class DoorRecordActivity extends BaseActivity implements View.OnClickListener, DoorRecordAdapter.onSwipeListener {

    @BindView(R.id.filter_title)
    TextView mFilterTitle;
    @BindView(R.id.filter_icon)
    ImageView mFilterIcon;
    /**
     * The three dropdown headers above the list; their titles are rewritten to show the current
     * choice and restored to the default label when index 0 is picked.
     */
    private CommonSelectWidget mSortSelect, mFilterTime, mFilterCategory;
    private LinearLayout mSortFilterLayout, mFilterClick, mBackClick;
    private FrameLayout mListOverlay;
    private RecyclerView mList;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout mBlankLayout, mMainListLayout;
    private TextView mStartTime, mEndTime;
    private DoorRecordAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Kept as a field so flushList can call clearStatus on it and paging can restart from page 1
     * after any filter change.
     */
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    /**
     * A single popup holds all three dropdown lists; selectList decides which one is visible each
     * time it opens.
     */
    private PopupWindow mSpinnerPopup;
    private ListView mSortList, mFilterTimeList, mFilterCategoryList;
    private ArrayList<String> mSortStrList, mFilterTimeStrList, mFilterCategoryStrList;
    private SortFilterAdapter mSortAdapter, mFilterTimeAdapter, mFilterCategoryAdapter;
    /**
     * Current positions in the three dropdown lists; SortFilterAdapter reads them through
     * getSelectIndex to color the chosen row.
     */
    private int mSortSelectIndex, mFilterTimeSelectIndex, mFilterCategorySelectIndex;
    private Button mBtnConfirm, mBtnReset;
    private TextView mFilterRoom, mCommunityName;
    private RelativeLayout mFilterPage, mAllFloorClick, mAllRoomClick;
    private LinearLayout mChooseRoomPage;
    private ListView mFloorList, mRoomList;
    private RelativeLayout mFilterRoomClick;
    private BaseAdapter mFloorAdapter;
    private BaseAdapter mRoomAdapter;
    private MyTagAdapter<String> mTagTimeAdapter, mTagAddrAdapter;
    private MyTagLayout mTagAddr;
    private MyTagLayoutSingle mTagTime;
    /**
     * Positions of the ticked community tags, which are also indexes into mBeanlist; the set is
     * replaced by the tag layout's own set on every change.
     */
    private Set<Integer> mTagAddrSelected = new HashSet<>();
    private ArrayList<String> mTagTimeStrList = new ArrayList<>();
    /**
     * Keys 0 to 3 are the time tag positions that notifyOnlyOneItem switches on, so the order of
     * these labels must match that switch.
     */
    private HashMap<Integer, String> mTimeStrMap = new HashMap<>();
    private ArrayList<String> mCommunityNameList = new ArrayList<>();
    /**
     * Message codes posted from the network callbacks and handled by mHandler.
     */
    private static final int GET_COMMUNITY_SUCCESS = 1001;
    private static final int GET_COMMUNITY_FAIL = 1002;
    private static final int GET_AC_LOG_SUCCESS = 2001;
    private static final int GET_AC_LOG_FAIL = 2002;
    //key:小区名，value:小区id
    private HashMap<String, Integer> mCommunityMap = new HashMap<>();
    //小区数据集合
    private ArrayList<CommunityBean> mBeanlist = new ArrayList<>();
    //当前某个小区的楼层号集合
    private ArrayList<Integer> mCurFloors = new ArrayList<>();
    //当前某个小区的房间号集合
    private ArrayList<Integer> mCurRooms = new ArrayList<>();
    /**
     * -1 means all floors or all rooms; otherwise the floor value indexes mCurCommunity.mFloors
     * and the room value indexes that floor's houseList.
     */
    private int mCurFloorSelected = -1;
    private int mCurRoomSelected = -1;
    //过滤之后的开门记录
    private ArrayList<GetRenterAcLogBean> mAcLogList = new ArrayList<>();
    /**
     * Kept sorted ascending wherever it is rebuilt, because LastStatus compares it with
     * ArrayList.equals, which is order sensitive.
     */
    private ArrayList<Integer> mCommunityIDs = new ArrayList<>();
    /**
     * Empty means no room restriction; otherwise it holds the house IDs of the chosen floor or
     * room, also kept sorted for LastStatus.
     */
    private ArrayList<Integer> mHouseIDs = new ArrayList<>();
    /**
     * Sort direction sent with the request; it is always set together with mSortType by the sort
     * dropdown.
     */
    private int mForward = 1;
    /**
     * Search text and type returned by DoorRecordSearchActivity; an empty string and type 0 mean
     * no search.
     */
    private String mSearchContent = "";
    private int mSearchType = 0;
    private int mSortType = 0;
    /**
     * -1 is what the first category option ("全部") sends; other options send the fixed codes set in
     * initFilterCategoryList.
     */
    private int mAcCategory = -1;
    /**
     * One-based page number: loadMoreData increments it and flushList puts it back to 1; each page
     * holds up to mPageSize entries.
     */
    private int mPageNum = 1;
    private int mPageSize = 100;
    /**
     * Time bounds in seconds; a start of 0 is what the "全部" time option and reset send.
     */
    private long mStartTimeValue = 0;
    private long mEndTimeValue = 0;
    //最近一次请求时的筛选条件
    private LastStatus mLastFilterStatus = new LastStatus();

    /**
     * Built during construction of the activity, so messages are handled on the UI thread; the
     * network callbacks only post here and all view changes happen in this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The order matters: the tag adapter needs mCommunityNameList, changeCommunity
                // needs mBeanlist and the floor and room adapters, and the first log request needs
                // mCommunityIDs filled. mCurCommunityIndex is still 0 here, so the first community
                // seeds the room lists.
                case GET_COMMUNITY_SUCCESS:
                    hideWaitingDialog();
                    initTagAddress();
                    changeCommunity();
                    mCommunityIDs.clear();
                    addAllCommunityIDs();
                    getRenterAcLog();
                    break;
                // With no community data the page has nothing to show, so the dialog's only button
                // closes the activity.
                case GET_COMMUNITY_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    showCancelDialog(true, "没有公寓", (String) msg.obj, "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                // handleAcLogData has already appended the page to mAcLogList; the blank layout
                // appears only when the whole list, not just this page, is empty.
                case GET_AC_LOG_SUCCESS:
                    hideWaitingDialog();
                    mAdapter.notifyDataSetChanged();
                    if (mAcLogList.isEmpty()) {
                        showBlankTips(true);
                    } else {
                        showBlankTips(false);
                    }
                    break;
                // A failed request keeps the entries already shown and only shows the message.
                case GET_AC_LOG_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the community request starts here; the filters and the first log request wait for
        // its GET_COMMUNITY_SUCCESS message.
        getCommunityInfo();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_door_record;
    }

    @Override
    public void onBackPressed() {
        //右边抽屉开启的时候就先关闭
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // The title bar back button behaves like the system back key: it closes the open right
        // drawer first and leaves the page only when no drawer is open.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    onBackPressed();
                }
            }
        });
        mTitleBar.showEdit();
        mTitleBar.setEditDrawable(R.drawable.search);
        // The title bar's edit icon is reused as a search button that opens the search page for a
        // result.
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                goToSearch();
            }
        });
        mSortFilterLayout = (LinearLayout) findViewById(R.id.sort_filter_layout);

        mSortSelect = (CommonSelectWidget) findViewById(R.id.sort);
        mFilterTime = (CommonSelectWidget) findViewById(R.id.filter_time);
        mFilterCategory = (CommonSelectWidget) findViewById(R.id.filter_category);

        mSortSelect.setTitle("综合排序");
        mFilterTime.setTitle("出入时间");
        mFilterCategory.setTitle("开门方式");

        mSortSelect.setOnClickListener(this);
        mFilterTime.setOnClickListener(this);
        mFilterCategory.setOnClickListener(this);
        mFilterClick = (LinearLayout) findViewById(R.id.shaixuan);
        mFilterClick.setOnClickListener(this);

        mListOverlay = (FrameLayout) findViewById(R.id.list_overlay);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer is the only point where drawer choices are applied, since the
                // confirm button just closes it. The title color is updated, the room sub page is
                // hidden for next time, and a refetch happens only when the time range, community
                // IDs or house IDs differ from the last request.
                changeFilterStatus();
                hideChooseRoomPage();
                //这里要判断是否有必要刷新列表
                if (mLastFilterStatus.isFilterPageChanged()) {
                    flushList();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // initMainList must run before any handler message, because the success case calls
        // mAdapter; initPopupWindow creates mFilterTimeAdapter and mFilterTimeStrList, which the
        // time tag callbacks in initSlidingMenu use.
        initMainList();
        initPopupWindow();
        initSlidingMenu();
        initBlankLayout();
    }

    /**
     * 根据选择变化的时候，更改筛选标题的颜色
     */
    private void changeFilterStatus() {
        boolean addrStatus, timeStatus;
        //如果选择了具体房间
        if (!mHouseIDs.isEmpty()) {
            addrStatus = true;
        } else {    //如果选择的是全部房间
            if (!mCommunityIDs.isEmpty()) {
                // All IDs present can mean either no tag ticked (the default) or every tag ticked;
                // the tag selection set tells them apart.
                if (mCommunityIDs.size() == mCommunityMap.size()) {
                    if (mTagAddrSelected.isEmpty()) {
                        addrStatus = false;
                    } else {
                        addrStatus = true;
                    }
                } else {
                    addrStatus = true;
                }
            } else {
                addrStatus = false;
            }
        }
        //开始和结束 没有改变过
        if (mStartTime.getText().toString().equals(getString(R.string.choose_start_time))
                && mEndTime.getText().toString().equals(getString(R.string.choose_end_time))
                && mTagTime.getCurSelect() < 0
                ) {
            timeStatus = false;
        } else {
            timeStatus = true;
        }

        if (addrStatus || timeStatus) {
            mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
        } else {
            mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
        }
    }

    private void initBlankLayout() {
        mBlankLayout = (RelativeLayout) findViewById(R.id.blank_layout);
        mMainListLayout = (RelativeLayout) findViewById(R.id.main_list_layout);
        // The list is shown, not the blank tip, until a response reports an empty result.
        showBlankTips(false);
    }

    private void initMainList() {
        mList = ((RecyclerView) findViewById(R.id.list));
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        // On finger up any open swipe menu closes; returning false lets the RecyclerView keep
        // handling the touch for scrolling and clicks.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) viewCache.smoothClose();
                }
                return false;
            }
        });
        mList.addOnScrollListener(mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
        // The adapter holds the same mAcLogList instance that handleAcLogData appends to and
        // flushList clears, so that list must be changed in place and never reassigned.
        mList.setAdapter(mAdapter = new DoorRecordAdapter(mContext, mAcLogList));
        mAdapter.setOnSwipeListener(this);
    }

    /**
     * Also clears the time tags. mTagAddrAdapter only exists after initTagAddress runs on
     * community success, so a reset before that would throw; the catch keeps the reset going.
     */
    private void clearTagAddrStatus() {
        Set<Integer> clear = new HashSet<>();
        try {
            clearTagTimeStatus();
            mTagAddrAdapter.setSelectedList(clear);
            mTagAddrSelected.clear();
            mTagAddrAdapter.notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTagTimeStatus() {
        mTagTime.clearStatus();
        mTagTimeAdapter.notifyDataChanged();
    }

    /**
     * Reads the system status_bar_height dimension by name and returns 0 when the platform has no
     * such resource.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        CommonUtils.debug("statusBarHeight = " + statusBarHeight);
        return statusBarHeight;
    }

    private void initSlidingMenu() {
        mBtnConfirm = (Button) findViewById(R.id.confirm);
        mBtnReset = (Button) findViewById(R.id.reset);
        mBtnConfirm.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
        //初始化标签指示器
        mTagTime = (MyTagLayoutSingle) findViewById(R.id.tag_1);
        mTagAddr = (MyTagLayout) findViewById(R.id.tag_2);
        // Each tag change rebuilds mCommunityIDs from the ticked tags, or from every community
        // when none is ticked, then sorts it. For example, tags 0 and 2 ticked give the
        // communityIDs of mBeanlist entries 0 and 2 in ascending order.
        mTagAddr.setNotify(new MyTagLayout.NotifyItemsChanged() {
            @Override
            public void notifyItemsChanged(int pos) {
                mTagAddrSelected = mTagAddr.getSelectedList();
                mCommunityIDs.clear();
                if (mTagAddrSelected.isEmpty()) {
                    addAllCommunityIDs();
                } else {
                    for (int index : mTagAddrSelected) {
                        mCommunityIDs.add(mBeanlist.get(index).communityID);
                    }
                }
                Collections.sort(mCommunityIDs);
                // 1.小区标签全部未选中: 清空楼层和房间选择, 房间不能点
                // 2.小区标签有选择: 房间可以点
                if (pos < 0) {
                    if (mFilterRoomClick != null)
                        mFilterRoomClick.setClickable(false);
                    clearFilterRoom();
                } else {
                    if (mFilterRoomClick != null)
                        mFilterRoomClick.setClickable(true);
                    mCurCommunityIndex = pos;
                }
            }
        });

        mTimeStrMap.put(0, "今天");
        mTimeStrMap.put(1, "最近三天");
        mTimeStrMap.put(2, "最近一周");
        mTimeStrMap.put(3, "最近一个月");
        mTagTimeStrList.add(mTimeStrMap.get(0));
        mTagTimeStrList.add(mTimeStrMap.get(1));
        mTagTimeStrList.add(mTimeStrMap.get(2));
        mTagTimeStrList.add(mTimeStrMap.get(3));
        mTagTime.setAdapter(mTagTimeAdapter = new MyTagAdapter<String>(mTagTimeStrList) {
        });
        // Each time tag sets the start day and the matching dropdown index, which is the tag
        // position plus one because dropdown index 0 is "全部". For example, tag 2 goes back 7 days
        // and selects dropdown index 3; in every case the end becomes now.
        mTagTime.setNotify(new MyTagLayoutSingle.NotifyOnlyOneItem() {
            @Override
            public void notifyOnlyOneItem(int pos) {
                // 1.时间标签选择 ==  时间期限筛选项   有关联
                switch (pos) {
                    case 0:
                        mStartTime.setText(CommonUtils.getRecentDay(1));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(1);
                        mFilterTimeSelectIndex = 1;
                        break;
                    case 1:
                        mStartTime.setText(CommonUtils.getRecentDay(3));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(3);
                        mFilterTimeSelectIndex = 2;
                        break;
                    case 2:
                        mStartTime.setText(CommonUtils.getRecentDay(7));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(7);
                        mFilterTimeSelectIndex = 3;
                        break;
                    case 3:
                        mStartTime.setText(CommonUtils.getRecentDay(30));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(30);
                        mFilterTimeSelectIndex = 4;
                        break;
                    default:
                        mFilterTimeSelectIndex = 0;
                        break;
                }
                mFilterTime.setTitle(mFilterTimeSelectIndex == 0 ? "出入时间" : mFilterTimeStrList.get(mFilterTimeSelectIndex));
                mFilterTimeAdapter.notifyDataSetChanged();
                mEndTime.setText("至今");
                mEndTimeValue = CommonUtils.getRecentDayTimeSecond(0);
                mFilterTimeAdapter.notifyDataSetChanged();
                // A negative position means the tag was deselected, so both bounds and the
                // dropdown index are cleared and the placeholders return.
                if (pos < 0) {
                    mStartTimeValue = 0;
                    mEndTimeValue = 0;
                    mFilterTimeSelectIndex = 0;
                    clearStartEndTime();
                }
            }
        });
        //初始化开始和结束时间
        initStartEndTime();

        //初始化抽屉
        initFilterPage();
        initFLoorList();
        initRoomList();
    }

    /**
     * Appends the next page to the current list; the filters are left as they were for the earlier
     * pages.
     */
    private void loadMoreData() {
        mPageNum++;
        getRenterAcLog();
    }

    /**
     * Restores the placeholder texts that changeFilterStatus compares against to decide whether a
     * time filter is set.
     */
    private void clearStartEndTime() {
        mStartTime.setText(R.string.choose_start_time);
        mEndTime.setText(R.string.choose_end_time);
    }
    /***********************控制抽屉************************/

    //当前选中的小区的index
    private int mCurCommunityIndex;
    /**
     * Floors and houses of the community at mCurCommunityIndex, rebuilt by every changeCommunity
     * call.
     */
    private DoorRecordHouseListData mCurCommunity;

    /**
     * Removes any floor or room restriction, so requests cover whole communities again and the
     * room row shows the "all rooms" label.
     */
    private void clearFilterRoom() {
        mHouseIDs.clear();
        mCurFloorSelected = -1;
        mCurRoomSelected = -1;
        mFilterRoom.setText(R.string.all_room);
    }

    //切换小区  初始化源数据
    private void changeCommunity() {
        mCurFloors.clear();
        mCurRooms.clear();
        mCurFloorSelected = -1;
        mCurRoomSelected = -1;
        CommunityBean communityBean = mBeanlist.get(mCurCommunityIndex);
        mCurCommunity = new DoorRecordHouseListData(communityBean);
        //当前选中的小区的楼层号和房间号的集合
        for (int i = 0; i < mCurCommunity.mFloors.size(); i++) {
            mCurFloors.add(mCurCommunity.mFloors.get(i).floor);
            for (int j = 0; j < mCurCommunity.mFloors.get(i).houseList.size(); j++) {
                mCurRooms.add(mCurCommunity.mFloors.get(i).houseList.get(j).houseNum);
            }
        }
        mFloorAdapter.notifyDataSetChanged();
        mRoomAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the floor and room selection into mHouseIDs and the row label. With no floor chosen,
     * pos is a flat index over all rooms of all floors: with floors of 3 and 2 rooms, pos 4 is
     * found at floor 1, room 1, and both selections are stored.
     */
    private void setFilterRoomName(int pos) {
        mHouseIDs.clear();
        //全部楼层
        if (mCurFloorSelected < 0) {
            //全部房间
            if (mCurRoomSelected < 0) {
                clearFilterRoom();
            } else {//确定房间
                int index = -1;
                int floors = mCurCommunity.mFloors.size();
                for (int i = 0; i < floors; i++) {
                    ArrayList<DoorRecordHouseListData.Room> rooms = mCurCommunity.mFloors.get(i).houseList;
                    for (int j = 0; j < rooms.size(); j++) {
                        // index is incremented before the comparison, so counting starts at 0 and
                        // matches the flat positions built by changeCommunity.
                        if (pos == ++index) {
                            mCurFloorSelected = i;
                            mCurRoomSelected = j;
                            mFilterRoom.setText(rooms.get(j).houseNum + "房");
                            mHouseIDs.add(rooms.get(j).houseID);
                        }
                    }
                }
            }
        } else {//某一楼层
            //全部房间
            if (mCurRoomSelected < 0) {
                mFilterRoom.setText(mCurCommunity.mFloors.get(mCurFloorSelected).floor + "层");
                ArrayList<DoorRecordHouseListData.Room> rooms = mCurCommunity.mFloors.get(mCurFloorSelected).houseList;
                for (int j = 0; j < rooms.size(); j++) {
                    mHouseIDs.add(rooms.get(j).houseID);
                }
            } else {
                mFilterRoom.setText(mCurCommunity.mFloors.get(mCurFloorSelected).houseList.get(mCurRoomSelected).houseNum + "房");
                mHouseIDs.add(mCurCommunity.mFloors.get(mCurFloorSelected).houseList.get(mCurRoomSelected).houseID);
            }
        }
        // Sorted so LastStatus can compare it with equals.
        Collections.sort(mHouseIDs);
    }

    private void initRoomList() {
        mAllFloorClick = (RelativeLayout) findViewById(R.id.all_floor_click);
        // Going back to all floors rebuilds the full flat room list and clears both selections.
        mAllFloorClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCommunity();
            }
        });
        mAllRoomClick = (RelativeLayout) findViewById(R.id.all_room_click);
        // Choosing all rooms keeps any floor selection, so the result is either the whole chosen
        // floor or no room restriction.
        mAllRoomClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurRoomSelected = -1;
                hideChooseRoomPage();
                setFilterRoomName(-1);
            }
        });
        mRoomList = (ListView) findViewById(R.id.room_list);
        mRoomList.setDivider(new ColorDrawable(0xffDFDFDF));
        mRoomList.setDividerHeight(1);
        // Shows the room numbers in mCurRooms, which is either the flat list of all rooms or only
        // the rooms of the chosen floor.
        mRoomList.setAdapter(mRoomAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mCurRooms.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.room_item, parent, false);
                    holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.roomName.setText(mCurRooms.get(position) + "房");
                return convertView;
            }

            class ViewHolder {
                TextView roomName;
            }
        });
        // The clicked position is read by setFilterRoomName as a flat index or as an index into
        // the chosen floor, depending on mCurFloorSelected.
        mRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRoomAdapter != null) {
                    mCurRoomSelected = position;
                    hideChooseRoomPage();
                    setFilterRoomName(position);
                }
            }
        });

    }

    private void initFLoorList() {
        mFloorList = (ListView) findViewById(R.id.floor_list);
        mFloorList.setDivider(new ColorDrawable(0xffDFDFDF));
        mFloorList.setDividerHeight(1);
        // Lists floor numbers and gives the selected floor a grey background so the user can see
        // which floor the room list is limited to.
        mFloorList.setAdapter(mFloorAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mCurFloors.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.floor_item, parent, false);
                    holder.floorName = (TextView) convertView.findViewById(R.id.floor_name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.floorName.setText(mCurFloors.get(position) + "楼");

                if (mCurFloorSelected == position) {
                    convertView.setBackgroundColor(CommonUtils.getColor(R.color.greyF8));
                } else {
                    convertView.setBackgroundColor(CommonUtils.getColor(R.color.white));
                }
                return convertView;
            }

            class ViewHolder {
                TextView floorName;
            }
        });
        // Picking a floor narrows mCurRooms to that floor's houses, so room positions from then on
        // index that floor's houseList directly.
        mFloorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFloorAdapter != null) {
                    mCurFloorSelected = position;
                    mCurFloors.get(position).intValue();
                    mCurRooms.clear();
                    for (int i = 0; i < mCurCommunity.mFloors.get(position).houseList.size(); i++) {
                        mCurRooms.add(mCurCommunity.mFloors.get(position).houseList.get(i).houseNum);
                    }

                    mFloorAdapter.notifyDataSetChanged();
                    mRoomAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initFilterPage() {
        mFilterPage = (RelativeLayout) findViewById(R.id.filter_page);
        mChooseRoomPage = (LinearLayout) findViewById(R.id.choose_room_page);

        mFilterRoomClick = (RelativeLayout) findViewById(R.id.filter_room_click);
        // Opens the room sub page for the community at mCurCommunityIndex and rebuilds its lists
        // from scratch; the row starts unclickable and only a community tag with a position of 0
        // or more enables it.
        mFilterRoomClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseRoomPage();
                setChooseRoomPage();
                changeCommunity();
            }
        });
        mFilterRoomClick.setClickable(false);

        mFilterRoom = (TextView) findViewById(R.id.filter_room);
        mBackClick = (LinearLayout) findViewById(R.id.choose_room_page_back_click);
        mBackClick.setOnClickListener(this);
        mCommunityName = (TextView) findViewById(R.id.community_name);
    }

    private void setChooseRoomPage() {
        CommunityBean communityBean = mBeanlist.get(mCurCommunityIndex);
        mCommunityName.setText(communityBean.communityName);
    }

    private void showChooseRoomPage() {
        mFilterPage.setVisibility(View.GONE);
        mChooseRoomPage.setVisibility(View.VISIBLE);
    }

    private void hideChooseRoomPage() {
        mFilterPage.setVisibility(View.VISIBLE);
        mChooseRoomPage.setVisibility(View.GONE);
    }

    private void initStartEndTime() {
        mStartTime = (TextView) findViewById(R.id.choose_start_time);
        mEndTime = (TextView) findViewById(R.id.choose_end_time);
        // The picker writes the chosen date into the text view before the callback, which parses
        // it to seconds; on a parse error the previous value stays. Picking a date clears the time
        // tag and sets the dropdown back to "全部".
        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openIosDatePickerWithCallack(mContext, mStartTime, new DatePickerCallback() {
                    @Override
                    public void callback() {
                        try {
                            mStartTimeValue = AppHelper.dateText2Calendar(mStartTime.getText().toString()).getTimeInMillis() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        clearTagTimeStatus();
                        mFilterTimeSelectIndex = 0;
                        mFilterTimeAdapter.notifyDataSetChanged();
                        mFilterTime.setTitle("出入时间");
                        mFilterTimeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openIosDatePickerWithCallack(mContext, mEndTime, new DatePickerCallback() {
                    @Override
                    public void callback() {
                        try {
                            mEndTimeValue = AppHelper.dateText2Calendar(mEndTime.getText().toString()).getTimeInMillis() / 1000;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        clearTagTimeStatus();
                        mFilterTimeSelectIndex = 0;
                        mFilterTimeAdapter.notifyDataSetChanged();
                        mFilterTime.setTitle("出入时间");
                        mFilterTimeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds the popup holding the three dropdown lists; the lists need mSortStrList and the other
     * label lists, so initSortFilterData runs first. Dismissing the popup hides the dark overlay
     * on the list.
     */
    private void initPopupWindow() {
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_view, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        initSortFilterData();
        mSortList = (ListView) contentView.findViewById(R.id.sort_list);
        mFilterTimeList = (ListView) contentView.findViewById(R.id.filter_time_list);
        mFilterCategoryList = (ListView) contentView.findViewById(R.id.filter_category_list);
        initSortList();
        initFilterTimeList();
        initFilterCategoryList();
        mSpinnerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinnerPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        mSpinnerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSpinnerPopup.setFocusable(true);
        mSpinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mListOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Restarts paging: the load more listener is reset, the page goes back to 1, and the old rows
     * are cleared and the adapter notified before the request, so old rows never mix with new
     * ones.
     */
    private void flushList() {
        mLoadMoreListener.clearStatus();
        mPageNum = 1;
        mAcLogList.clear();
        mAdapter.notifyDataSetChanged();
        getRenterAcLog();
    }

    //这样赋值是 升序的
    private void addAllCommunityIDs() {
        for (int i = 0; i < mBeanlist.size(); i++) {
            mCommunityIDs.add(mBeanlist.get(i).communityID);
        }
        Collections.sort(mCommunityIDs);
    }

    private void initSortList() {
        mSortAdapter = new SortFilterAdapter(mContext, mSortStrList);
        mSortList.setAdapter(mSortAdapter);
        mSortList.setDivider(null);
        // Each sort row maps to a (mSortType, mForward) pair; for example row 2 sends type 1 with
        // forward 0. The list is refetched at once, unlike drawer changes.
        mSortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSortSelectIndex = position;
                mSortAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();
                switch (mSortSelectIndex) {
                    case 0:
                        mSortType = 0;
                        mForward = 1;
                        break;
                    case 1:
                        mSortType = 0;
                        mForward = 0;
                        break;
                    case 2:
                        mSortType = 1;
                        mForward = 0;
                        break;
                    case 3:
                        mSortType = 1;
                        mForward = 1;
                        break;

                    default:
                        break;
                }
                if (position == 0) {
                    mSortSelect.setTitle("综合排序");
                } else {
                    mSortSelect.setTitle(mSortStrList.get(position));
                }
                flushList();
            }
        });
    }

    private void initFilterTimeList() {
        mFilterTimeAdapter = new SortFilterAdapter(mContext, mFilterTimeStrList);
        mFilterTimeList.setAdapter(mFilterTimeAdapter);
        mFilterTimeList.setDivider(null);
        // Row 0 removes the lower bound by sending 0; the others go back 1, 3, 7 or 30 days. Tags
        // and date texts are cleared, the end becomes now, the title color is updated, and the
        // list is refetched at once.
        mFilterTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterTimeSelectIndex = position;
                mFilterTimeAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();
                switch (mFilterTimeSelectIndex) {
                    case 0:
                        mStartTimeValue = 0;
                        break;
                    case 1:
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(1);
                        break;
                    case 2:
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(3);
                        break;
                    case 3:
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(7);
                        break;
                    case 4:
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(30);
                        break;
                    default:
                        break;
                }
                if (position == 0) {
                    mFilterTime.setTitle("出入时间");
                } else {
                    mFilterTime.setTitle(mFilterTimeStrList.get(position));
                }
                clearTagTimeStatus();
                clearStartEndTime();
                mEndTimeValue = CommonUtils.getRecentDayTimeSecond(0);
                changeFilterStatus();
                flushList();
            }
        });
    }

    private void initFilterCategoryList() {
        mFilterCategoryAdapter = new SortFilterAdapter(mContext, mFilterCategoryStrList);
        mFilterCategoryList.setAdapter(mFilterCategoryAdapter);
        mFilterCategoryList.setDivider(null);
        // Row 0 sends -1 and the other rows send fixed category codes; the codes follow the row
        // order built in initSortFilterData.
        mFilterCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterCategorySelectIndex = position;
                mFilterCategoryAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();
                switch (mFilterCategorySelectIndex) {
                    case 0:
                        mAcCategory = -1;
                        break;
                    case 1:
                        mAcCategory = 13;
                        break;
                    case 2:
                        mAcCategory = 1;
                        break;
                    case 3:
                        mAcCategory = 7;
                        break;
                    default:
                        break;
                }
                if (position == 0) {
                    mFilterCategory.setTitle("开门方式");
                } else {
                    mFilterCategory.setTitle(mFilterCategoryStrList.get(position));
                }
                flushList();
            }
        });
    }

    /**
     * The order of these labels fixes the indexes used by the switch statements in the three click
     * listeners, so reordering them means updating those switches.
     */
    private void initSortFilterData() {
        mSortStrList = new ArrayList<>();
        mSortStrList.add("综合排序");
        mSortStrList.add("时间由远到近");
        mSortStrList.add("房号由小到大");
        mSortStrList.add("房号由大到小");
        mFilterTimeStrList = new ArrayList<>();
        mFilterTimeStrList.add("全部");
        mFilterTimeStrList.add("今天");
        mFilterTimeStrList.add("最近三天");
        mFilterTimeStrList.add("最近一周");
        mFilterTimeStrList.add("一个月内");
        mFilterCategoryStrList = new ArrayList<>();
        mFilterCategoryStrList.add("全部");
        mFilterCategoryStrList.add("手机");
        mFilterCategoryStrList.add("IC卡");
        mFilterCategoryStrList.add("身份证");
    }

    /**
     * Highlights one header and shows only its list inside the shared popup; the list that is
     * visible also decides what getSelectIndex returns.
     */
    private void selectList(int pos) {
        switch (pos) {
            case 0:
                mSortSelect.setSelected();
                mFilterTime.unSelected();
                mFilterCategory.unSelected();
                mSortList.setVisibility(View.VISIBLE);
                mFilterTimeList.setVisibility(View.GONE);
                mFilterCategoryList.setVisibility(View.GONE);
                break;
            case 1:
                mSortSelect.unSelected();
                mFilterTime.setSelected();
                mFilterCategory.unSelected();
                mSortList.setVisibility(View.GONE);
                mFilterTimeList.setVisibility(View.VISIBLE);
                mFilterCategoryList.setVisibility(View.GONE);
                break;
            case 2:
                mSortSelect.unSelected();
                mFilterTime.unSelected();
                mFilterCategory.setSelected();
                mSortList.setVisibility(View.GONE);
                mFilterTimeList.setVisibility(View.GONE);
                mFilterCategoryList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void makeCall(int pos) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String phone = "";
        try {
            phone = mAdapter.getItem(pos).acLogMemberPhone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CommonUtils.isPhoneValid(phone)) {
            intent.setData(Uri.parse("tel:" + phone));
        } else {
            showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了", null);
            return;
        }
        //先判断是否有打电话的权限，有就拨打电话，没有就提示开启
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
        } else {
            mContext.startActivity(intent);
        }

    }

    //对应于filter页面的三个选项的当前选择
    private int getSelectIndex() {
        return mSortList.getVisibility() == View.VISIBLE ? mSortSelectIndex : (mFilterTimeList.getVisibility() == View.VISIBLE ? mFilterTimeSelectIndex : mFilterCategorySelectIndex);
    }

    /**
     * Builds the tag adapter from the community names and reapplies any selection already held in
     * mTagAddrSelected.
     */
    private void initTagAddress() {
        mTagAddr.setAdapter(mTagAddrAdapter = new MyTagAdapter<String>(mCommunityNameList) {
        });
        if (mTagAddrSelected != null) {
            mTagAddrAdapter.setSelectedList(mTagAddrSelected);
        }
    }

    private void showBlankTips(boolean showBlank) {
        if (showBlank) {
            mMainListLayout.setVisibility(View.GONE);
            mBlankLayout.setVisibility(View.VISIBLE);
        } else {
            mMainListLayout.setVisibility(View.VISIBLE);
            mBlankLayout.setVisibility(View.GONE);
        }
    }

    private static final int REQUEST_CODE_SEARCH = 3001;

    /**
     * A search result refetches only when the text or the type differs from the current search, so
     * confirming the same search again costs no request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SEARCH:
                if (RESULT_OK == resultCode) {
                    String searchStr = data.getStringExtra("INTENT_EXTRA_SEARCH_CONTENT");
                    int searchType = data.getIntExtra("INTENT_EXTRA_SEARCH_TYPE", 0);
                    CommonUtils.debug("要搜索 " + searchStr);
                    if (mSearchContent.equals(searchStr) && mSearchType == searchType) {
                    } else {
                        mSearchContent = searchStr;
                        mSearchType = searchType;
                        flushList();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /***********************getNetData************************/

    private void goToSearch() {
        Intent intent = new Intent(mContext, DoorRecordSearchActivity.class);
        if (CommonUtils.isValid(mSearchContent)) {
            intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", mSearchContent);
            intent.putExtra("INTENT_EXTRA_SEARCH_TYPE", mSearchType);
        }
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }


    /**
     * 获取公寓列表信息
     */
    protected void getCommunityInfo() {
        showWaitingDialog("", "");
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int error) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取公寓数据失败"));
            }


            @Override
            public void onResult(String result) {
                result = AppHelper.isEmptyString(result) ? "读取公寓数据失败" : result;
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, result));
            }

            @Override
            public void onSuccess(Object data) {
                boolean result = handleCommunnityData(data);
                if (result) {
                    mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "没有公寓或者数据错误"));
                }
            }
        });
    }

    /**
     * Converts the Gson object back into JSON and parses it into CommunityBean entries, then
     * rebuilds the name list and the name to ID map. It returns false when the map ends up empty
     * or parsing throws, which leads to the exit dialog.
     */
    private boolean handleCommunnityData(Object data) {
        boolean result = true;
        try {
            String str = new Gson().toJson(data);
            mBeanlist = CommunityBean.newInstanceList(str);
            mCommunityNameList.clear();
            mCommunityMap.clear();
            for (int i = 0; i < mBeanlist.size(); i++) {
                mCommunityNameList.add(mBeanlist.get(i).communityName);
                mCommunityMap.put(mBeanlist.get(i).communityName, mBeanlist.get(i).communityID);
            }
            CommonUtils.debug("ok");
            result = !mCommunityMap.isEmpty();
        } catch (Exception e) {
            result = false;
            CommonUtils.debug("处理所有公寓数据出错，请检查程序");
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取开门记录
     */
    private void getRenterAcLog() {
        mLastFilterStatus.saveStatus();
        showWaitingDialog("", "");
        WebProxy.getRenterAcLog(mCommunityIDs, mHouseIDs, mForward, mSearchContent,
                mSearchType, mSortType, mAcCategory, mPageNum, mPageSize,
                mStartTimeValue, mEndTimeValue, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int error) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "未知错误"));
                    }


                    @Override
                    public void onResult(String result) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, result));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        boolean result = handleAcLogData(data);
                        if (result) {
                            mHandler.sendEmptyMessage(GET_AC_LOG_SUCCESS);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "数据为空"));
                        }
                    }
                });
    }

    /**
     * Appends the page to mAcLogList and returns false only when parsing throws; an empty page
     * still counts as success.
     */
    private boolean handleAcLogData(Object data) {
        try {
            String str = new Gson().toJson(data);
            ArrayList<GetRenterAcLogBean> list = GetRenterAcLogBean.newInstanceList(str);
            mAcLogList.addAll(list);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * popupWindow 显示位置的纵向偏移
     */

    private int yoffset = 0;

    @Override
    public void onClick(View v) {
        if (yoffset <= 0) {
            yoffset = mTitleBar.getHeight() + mSortFilterLayout.getHeight();
        }
        switch (v.getId()) {
            // Confirm only closes the drawer; onDrawerClosed then decides whether to refetch.
            case R.id.confirm:
                mDrawerLayout.closeDrawers();
                break;
            case R.id.filter_time:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(1);
                break;
            case R.id.shaixuan:
                mDrawerLayout.openDrawer(Gravity.RIGHT, true);
                break;
            // Reset clears the drawer choices but does not fetch; the list reloads when the drawer
            // closes if the snapshot differs. mCommunityIDs ends up holding every community,
            // sorted.
            case R.id.reset:
                clearTagAddrStatus();
                clearStartEndTime();
                clearFilterRoom();
                mFilterRoomClick.setClickable(false);
                mStartTimeValue = 0;
                mEndTimeValue = 0;

                mHouseIDs.clear();
                mCommunityIDs.clear();
                addAllCommunityIDs();
                break;
            case R.id.choose_room_page_back_click:
                hideChooseRoomPage();
                break;
            case R.id.sort:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(0);
                break;
            case R.id.filter_category:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(2);
                break;
            default:
                mSpinnerPopup.dismiss();
                break;
        }
    }

    /**
     * One adapter class serves all three dropdown lists; it shows the given labels and colors the
     * row equal to the visible list's current index.
     */
    public class SortFilterAdapter extends BaseAdapter {

        private ArrayList<String> mData;
        private LayoutInflater mInflater;

        public SortFilterAdapter(Context context, ArrayList<String> list) {
            mInflater = LayoutInflater.from(context);
            mData = list;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sort_filter_list_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.divider = (LinearLayout) convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(mData.get(position));
            int selectIndex = getSelectIndex();
            if (position == selectIndex) {
                holder.text.setTextColor(CommonUtils.getColor(R.color.redE55959));
            } else {
                holder.text.setTextColor(CommonUtils.getColor(R.color.grey333));
            }
            // The last row hides its divider so no line appears under the final option.
            if (position == mData.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView text;
            LinearLayout divider;
        }

    }

    /**
     * Copy of the drawer filter values used by the last request, compared against the live fields
     * when the drawer closes.
     */
    public class LastStatus {
        public long startTime = 0;
        public long endTime = 0;
        public ArrayList<Integer> communityIDs = new ArrayList<>();
        public ArrayList<Integer> houseIDs = new ArrayList<>();

        public void saveStatus() {
            startTime = mStartTimeValue;
            endTime = mEndTimeValue;
            communityIDs.clear();
            communityIDs.addAll(mCommunityIDs);
            houseIDs.clear();
            houseIDs.addAll(mHouseIDs);
        }

        /**
         * Returns false only when both time bounds, the community IDs and the house IDs all match.
         * The copies are sorted here and the live lists are kept sorted elsewhere, because
         * ArrayList.equals compares in order: [3, 1] and [1, 3] would otherwise look changed.
         */
        public boolean isFilterPageChanged() {
            boolean result = true;
            if (startTime == mStartTimeValue && endTime == mEndTimeValue) {
                Collections.sort(communityIDs);
                if (communityIDs.equals(mCommunityIDs)) {
                    Collections.sort(houseIDs);
                    if ((houseIDs.equals(mHouseIDs))) {
                        result = false;
                    }
                }
            }
            return result;
        }
    }

}
