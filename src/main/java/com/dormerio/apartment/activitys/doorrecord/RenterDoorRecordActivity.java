/*
 * Shows a renter's door-access log in a paged RecyclerView and lets the user re-query it through a
 * sort and filter bar plus a right-hand drawer. The bar's three selectors open one shared
 * PopupWindow, and selectList decides which of its three ListViews is visible. Picking a row sets
 * the query fields (mSortType, mForward, mAcCategory, mStartTimeValue, mEndTimeValue) and calls
 * flushList. The drawer edits only the time range, through preset tags or date pickers; closing it
 * reloads only when LastStatus shows that range differs from the one last sent. Every request goes
 * through getRenterAcLog, whose callbacks post to mHandler, and the list and dialog are updated
 * from there.
 */
package com.dormerio.apartment.activitys.doorrecord;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.dormerio.apartment.beans.GetRenterAcLogBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DatePickerCallback;
import com.dormerio.apartment.widget.CommonSelectWidget;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayoutSingle;
import com.dormerio.apartment.widget.TitleBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements DoorRecordAdapter.onSwipeListener so the adapter's swipe menu can call makeCall with
 * a row position.
 */
public class RenterDoorRecordActivity extends BaseActivity implements View.OnClickListener, DoorRecordAdapter.onSwipeListener{
    private RecyclerView mList;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mListOverlay;
    private CommonSelectWidget mSortSelect;
    private CommonSelectWidget mFilterTime;
    private CommonSelectWidget mFilterCategory;
    private ListView mSortList;
    private ListView mFilterTimeList;
    private ListView mFilterCategoryList;
    private PopupWindow mSpinnerPopup;
    /**
     * Vertical offset for the popup, measured lazily on the first click as title bar height plus
     * sort bar height; 0 means it has not been measured yet.
     */
    private int yoffset = 0;
    private LinearLayout mSortFilterLayout;
    private RelativeLayout mBlankLayout;
    private RelativeLayout mMainListLayout;

    private LinearLayoutManager mLayoutManager;

    private SortFilterAdapter mSortAdapter;
    private SortFilterAdapter mFilterTimeAdapter;
    private SortFilterAdapter mFilterCategoryAdapter;

    private ArrayList<String> mSortStrList;
    private ArrayList<String> mFilterTimeStrList;
    private ArrayList<String> mFilterCategoryStrList;
    private DoorRecordAdapter mAdapter;

    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private TextView mStartTime;
    private TextView mEndTime;
    private Button mBtnReset;
    private Button mBtnConfirm;

    private MyTagAdapter<String> mTagTimeAdapter;
    private MyTagLayoutSingle mTagTime;

    private LinearLayout mTagLayout2;

    private ArrayList<String> mTagTimeStrList = new ArrayList<>();

    private HashMap<Integer, String> mTimeStrMap = new HashMap<>();

    private LinearLayout mFilterClick;
    private RelativeLayout mFilterRoomClick;

    /**
     * Row indexes chosen in the three popup lists. SortFilterAdapter reads them through
     * getSelectIndex to colour the chosen row. The drawer tags also write mFilterTimeSelectIndex,
     * shifted by one, because popup row 0 is "all".
     */
    private int mFilterTimeSelectIndex;
    private int mSortSelectIndex;
    private int mFilterCategorySelectIndex;

    /**
     * Tag positions in the drawer's time tag layout and keys of mTimeStrMap; notifyOnlyOneItem
     * switches on these values.
     */
    private final static int TIME_TODAY = 0;
    private final static int TIME_3_DAYS = 1;
    private final static int TIME_7_DAYS = 2;
    private final static int TIME_30_DAYS = 3;

    /**
     * Message codes posted to mHandler by the getRenterAcLog callbacks.
     */
    private static final int GET_AC_LOG_SUCCESS = 2001;
    private static final int GET_AC_LOG_FAIL = 2002;

    private static final int REQUEST_CODE_SEARCH = 3001;

    private ArrayList<GetRenterAcLogBean> mAcLogList = new ArrayList<>();

    /**
     * Query parameters sent by getRenterAcLog. The sort list sets mForward and mSortType as a
     * pair, and mAcCategory -1 means every category. mPageNum starts at 1, rises with each
     * load-more and falls back on failure. Each request asks for mPageSize rows.
     */
    private int mForward = 1;
    private int mSortType = 0;
    private int mAcCategory = -1;
    private int mPageNum = 1;
    private int mPageSize = 100;

    /**
     * Range bounds in seconds; the date pickers divide milliseconds by 1000. Reset and the popup's
     * "all" row store 0 here.
     */
    private long mStartTimeValue = 0;
    private long mEndTimeValue = 0;

    /**
     * Snapshot of the range sent with the last request, compared when the drawer closes to decide
     * whether to reload.
     */
    private LastStatus mLastFilterStatus = new LastStatus();

    @BindView(R.id.filter_icon)
    ImageView mFilterIcon;
    @BindView(R.id.filter_title)
    TextView mFilterTitle;

    /**
     * Refreshed from GlobalData before every request; if that lookup throws, the previous value,
     * initially 0, is sent.
     */
    private int mHouseID = 0;

    /**
     * On success the adapter is refreshed and the blank layout replaces the list when nothing was
     * loaded. On failure the page counter is rolled back so the next load-more asks for the same
     * page again. For example, page 3 failing leaves mPageNum at 2, and the next onLoadMore raises
     * it to 3 again. Page 1 is never decremented.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_AC_LOG_SUCCESS:
                    hideWaitingDialog();
                    mAdapter.notifyDataSetChanged();
                    if(mAcLogList.isEmpty()){
                        showBlankTips(true);
                    } else {
                        showBlankTips(false);
                    }
                    break;
                case GET_AC_LOG_FAIL:
                    hideWaitingDialog();
                    if (mPageNum > 1) {
                        mPageNum--;
                    }
                    notice((String)msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // flushList uses mLoadMoreListener and mAdapter from initMainList, so those must already
        // be set when this runs.
        flushList();
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press; only a second press leaves the activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else
            super.onBackPressed();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_door_record;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Mirrors onBackPressed, so the title bar's back button also closes an open drawer first.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                    mDrawerLayout.closeDrawers();
                else
                    onBackPressed();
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

        // Only the close event matters. It recolours the filter title, then reloads if the start
        // or end value differs from what the last request used. For example, choosing the
        // seven-day tag changes mStartTimeValue, so closing the drawer triggers flushList, while
        // closing without edits does nothing.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                changeFilterStatus();
                if (mLastFilterStatus.isFilterPageChanged())
                    flushList();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        initMainList();
        initPopupWindow();
        initSlidingMenu();
        initBlankLayout();

    }

    private void initBlankLayout() {
        mBlankLayout = (RelativeLayout) findViewById(R.id.blank_layout);
        mMainListLayout = (RelativeLayout) findViewById(R.id.main_list_layout);
        showBlankTips(false);
    }

    private void initMainList() {
        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));

        //让没有侧滑的时候也将原来的侧滑恢复
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if(null != viewCache){
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });

        // Each load-more from the scroll listener advances one page; flushList clears the
        // listener's state when a new query starts.
        mList.addOnScrollListener(mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });

        // The adapter holds the same mAcLogList instance that handleAcLogData appends to, so
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new DoorRecordAdapter(mContext, mAcLogList);
        mList.setAdapter(mAdapter);
        mAdapter.setOnSwipeListener(this);
    }

    /**
     * Deselects every time tag and redraws them; used whenever the range stops matching a preset.
     */
    private void clearTagTimeStatus() {
        mTagTime.clearStatus();
        mTagTimeAdapter.notifyDataChanged();
    }

    /**
     * Looks up the system status_bar_height dimension by name and returns 0 when the resource id
     * is not found.
     */
    private int getStatusBarHeight(){
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0){
            result = getResources().getDimensionPixelSize(resourceId);
        }
        CommonUtils.debug("statusBarHeight = " + result);
        return result;
    }

    /**
     * The tag callback set here reads mFilterTimeStrList, mFilterTimeAdapter and mStartTime at run
     * time. initPopupWindow runs before this method in initView, and initStartEndTime runs at its
     * end, so all three exist before a tag can be tapped.
     */
    private void initSlidingMenu() {
        //这里的TagLayout样式用不到了，隐藏
        mTagLayout2 = (LinearLayout)findViewById(R.id.tag_layout_2);
        mTagLayout2.setVisibility(View.GONE);
        mFilterRoomClick = (RelativeLayout)findViewById(R.id.filter_room_click);
        mFilterRoomClick.setVisibility(View.GONE);

        mBtnConfirm = (Button)findViewById(R.id.confirm);
        mBtnReset = (Button)findViewById(R.id.reset);

        mBtnConfirm.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);

        //初始化标签，标签选项作为写死在代码里的，不循环渲染
        mTagTime = (MyTagLayoutSingle)findViewById(R.id.tag_1);

        // Insertion order into mTagTimeStrList fixes each tag's position, which must equal its
        // TIME_* constant for the switch in notifyOnlyOneItem.
        mTimeStrMap.put(TIME_TODAY, "今天");
        mTimeStrMap.put(TIME_3_DAYS, "最近三天");
        mTimeStrMap.put(TIME_7_DAYS, "最近一周");
        mTimeStrMap.put(TIME_30_DAYS, "最近一个月");

        mTagTimeStrList.add(mTimeStrMap.get(TIME_TODAY));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_3_DAYS));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_7_DAYS));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_30_DAYS));

        mTagTime.setAdapter(mTagTimeAdapter = new MyTagAdapter<String>(mTagTimeStrList){

        });

        // A tag at position pos selects popup row pos + 1. For example, TIME_7_DAYS (2) sets the
        // start to getRecentDayTimeSecond(7), the index to 3 and the bar title to that row's text.
        // The end bound is always set to getRecentDayTimeSecond(0) with the text "至今". A negative
        // pos matches no case and ends in the block that zeroes both bounds and restores the
        // placeholders.
        mTagTime.setNotify(new MyTagLayoutSingle.NotifyOnlyOneItem() {
            @Override
            public void notifyOnlyOneItem(int pos) {
                switch (pos){
                    case TIME_TODAY:
                        mStartTime.setText(CommonUtils.getRecentDay(1));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(1);
                        mFilterTimeSelectIndex = 1;
                        break;
                    case TIME_3_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(3));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(3);
                        mFilterTimeSelectIndex = 2;
                        break;
                    case TIME_7_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(7));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(7);
                        mFilterTimeSelectIndex = 3;
                        break;
                    case TIME_30_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(30));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(30);
                        mFilterTimeSelectIndex = 4;
                        break;
                }
                mFilterTime.setTitle(mFilterTimeStrList.get(mFilterTimeSelectIndex));
                mFilterTimeAdapter.notifyDataSetChanged();

                mEndTime.setText("至今");
                mEndTimeValue = CommonUtils.getRecentDayTimeSecond(0);

                mFilterTimeAdapter.notifyDataSetChanged();
                if(pos < 0){
                    mStartTimeValue = 0;
                    mEndTimeValue = 0;
                    mFilterTimeSelectIndex = 0;
                    mFilterTime.setTitle("出入时间");
                    clearStartEndTime();
                }
            }
        });
        initStartEndTime();
    }

    /**
     * Called by the scroll listener; the handler undoes the increment if this page fails to load.
     */
    private void loadMoreData() {
        mPageNum++;
        getRenterAcLog();
    }

    private void clearStartEndTime() {
        mStartTime.setText(R.string.choose_start_time);
        mEndTime.setText(R.string.choose_end_time);
    }

    /**
     * Each picker writes the chosen date into its TextView, and the callback parses that text back
     * into seconds. If parsing fails, the stored value keeps its previous number. A hand-picked
     * date no longer matches any preset, so the tags are cleared and the popup time row goes back
     * to 0 ("all").
     */
    private void initStartEndTime() {
        mStartTime = (TextView) findViewById(R.id.choose_start_time);
        mEndTime = (TextView) findViewById(R.id.choose_end_time);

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
     * One popup serves all three selectors. Its ColorDrawable(0) background is transparent, and
     * dismissing it hides the list overlay that onClick shows.
     */
    private void initPopupWindow(){
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_view, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        initSortFilterData();
        mSortList = (ListView) contentView.findViewById(R.id.sort_list);
        mFilterTimeList = (ListView) contentView.findViewById(R.id.filter_time_list);
        mFilterCategoryList = (ListView) contentView.findViewById(R.id.filter_category_list);

        initSortList();
        initFilterTimeList();
        initFilterCategoryList();

        mSpinnerPopup = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSpinnerPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        mSpinnerPopup.setBackgroundDrawable(new ColorDrawable(0));
        mSpinnerPopup.setFocusable(true);

        mSpinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mListOverlay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts a new query: resets the load-more listener, returns to page 1 and empties the list
     * before requesting. Because handleAcLogData only appends, skipping the clear would mix old
     * rows with the new results.
     */
    private void flushList() {
        mLoadMoreListener.clearStatus();
        mPageNum = 1;
        mAcLogList.clear();
        mAdapter.notifyDataSetChanged();
        getRenterAcLog();
    }

    /**
     * Maps the chosen row to a (mSortType, mForward) pair: 0→(0,1), 1→(0,0), 2→(1,0), 3→(1,1). The
     * list is then reloaded from page 1.
     */
    private void initSortList() {
        mSortAdapter = new SortFilterAdapter(mContext, mSortStrList);
        mSortList.setAdapter(mSortAdapter);
        mSortList.setDivider(null);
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
                }
                if(position == 0){
                    mSortSelect.setTitle("综合排序");
                } else {
                    mSortSelect.setTitle(mSortStrList.get(position));
                }
                flushList();
            }
        });
    }

    /**
     * Row 0 zeroes the start bound, and rows 1 to 4 start 1, 3, 7 or 30 days back; the end bound
     * is always getRecentDayTimeSecond(0). The drawer's tags and date texts are cleared so they do
     * not show a different range. flushList then snapshots these values, so a later drawer close
     * without edits does not reload again.
     */
    private void initFilterTimeList() {
        mFilterTimeAdapter = new SortFilterAdapter(mContext, mFilterTimeStrList);
        mFilterTimeList.setAdapter(mFilterTimeAdapter);
        mFilterTimeList.setDivider(null);
        mFilterTimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterTimeSelectIndex = position;
                mFilterTimeAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();
                switch (mFilterTimeSelectIndex){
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
                }
                if(position == 0){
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

    //根据筛选状态来切换筛选标题的文字颜色
    private void changeFilterStatus(){
        boolean status;
        if(mStartTime.getText().toString().equals(getString(R.string.choose_start_time)) &&
                mEndTime.getText().toString().equals(getString(R.string.choose_end_time)) &&
                mTagTime.getCurSelect() < 0){
            status = false;
        } else {
            status = true;
        }

        if(status){
            mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
        } else {
            mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
        }
    }

    /**
     * Positions follow mFilterCategoryStrList order; each pick reloads from page 1.
     */
    private void initFilterCategoryList() {
        mFilterCategoryAdapter = new SortFilterAdapter(mContext, mFilterCategoryStrList);
        mFilterCategoryList.setAdapter(mFilterCategoryAdapter);
        mFilterCategoryList.setDivider(null);
        mFilterCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterCategorySelectIndex = position;
                mFilterCategoryAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();
                switch (mFilterCategorySelectIndex){
                    case 0:
                        //开门方式默认为全部，categroy==-1
                        mAcCategory = -1;
                        break;
                    case 1:
                        //手机
                        mAcCategory = 13;
                        break;
                    case 2:
                        //IC卡
                        mAcCategory = 1;
                        break;
                    case 3:
                        //身份证
                        mAcCategory = 7;
                        break;
                }
                if(position == 0){
                    mFilterCategory.setTitle("开门方式");
                } else {
                    mFilterCategory.setTitle(mFilterCategoryStrList.get(position));
                }
                flushList();
            }
        });
    }

    /**
     * The order of each list must match the position switches in the matching onItemClick handlers
     * and the title lookups by position.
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
     * Marks one selector as selected and shows only its list. getSelectIndex relies on exactly one
     * list being visible after this.
     */
    private void selectList(int pos){
        switch (pos){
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
        }
    }

    /**
     * Shared by all three popup lists. Each row decides its highlight through getSelectIndex,
     * which picks an index by checking which list is visible, so a row is coloured correctly only
     * while its own list is the visible one. The last row hides its divider.
     */
    public class SortFilterAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mData;

        public SortFilterAdapter(Context context, ArrayList<String> data){
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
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
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.sort_filter_list_item, parent, false);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                viewHolder.divider = (LinearLayout) convertView.findViewById(R.id.divider);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(mData.get(position));
            int selectIndex = getSelectIndex();
            if(position == selectIndex){
                viewHolder.text.setTextColor(CommonUtils.getColor(R.color.redE55959));
            } else {
                viewHolder.text.setTextColor(CommonUtils.getColor(R.color.grey333));
            }
            if(position == mData.size() - 1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder{
            TextView text;
            LinearLayout divider;
        }
    }

    /**
     * Called from the adapter's swipe action. If reading the row's phone throws, phone stays ""
     * and the no-phone dialog appears. When CALL_PHONE is not granted, only a message dialog is
     * shown and the call is not started.
     */
    @Override
    public void makeCall(int pos) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String phone = "";
        try {
            phone = mAdapter.getItem(pos).acLogMemberPhone;
        }catch (Exception e){
            e.printStackTrace();
        }

        if(!CommonUtils.isPhoneValid(phone)){
            showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了",null);
        } else {
            intent.setData(Uri.parse("tel:" + phone));

            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
            } else {
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Checks the sort list first, then the time list, and otherwise falls back to the category
     * index.
     */
    private int getSelectIndex(){
        if(mSortList.getVisibility() == View.VISIBLE){
            return mSortSelectIndex;
        }else if(mFilterTimeList.getVisibility() == View.VISIBLE){
            return mFilterTimeSelectIndex;
        } else {
            return mFilterCategorySelectIndex;
        }
    }

    /**
     * Inner class reading the activity's live time fields. saveStatus runs at the start of each
     * request, and isFilterPageChanged compares against that snapshot when the drawer closes.
     */
    public class LastStatus {
        public long startTime = 0;
        public long endTime = 0;

        //此两者目前不使用
        public ArrayList<Integer> communityIDs = new ArrayList<>();
        public ArrayList<Integer> houseIDs = new ArrayList<>();

        /**
         * Copies the current start and end values into this snapshot.
         */
        public void saveStatus() {
            startTime = mStartTimeValue;
            endTime = mEndTimeValue;
        }

        /**
         * True when either bound differs from the snapshot. For example, after reset sets both to
         * 0 following a request that used a seven-day range, this returns true.
         */
        public boolean isFilterPageChanged() {
            return (startTime != mStartTimeValue) || (endTime != mEndTimeValue);
        }
    }


    /*
     * 获取开门记录
     * int mHouseID
     * int mForward
     * int mSortType
     * int mAcCategory
     * long mStartTimeValue
     * long mEndTimeValue
     * int mPageNum
     * int mPageSize
     * */
    private void getRenterAcLog() {
        // The snapshot is taken before sending, so it always reflects the parameters of the latest
        // request, whether or not that request succeeds.
        mLastFilterStatus.saveStatus();
        showWaitingDialog("", "");
        try {
            mHouseID = GlobalData.getInstance().mRentRecordInfo.houseID;
        } catch (Exception e){
            e.printStackTrace();
        }
        WebProxy.getRenterSelfAcLog(mHouseID, mForward, mSortType, mAcCategory, mPageNum, mPageSize, mStartTimeValue, mEndTimeValue, new WebProxy.HttpCallBack() {

            @Override
            public void onSuccess(Object result) {
                // A response that fails to parse is reported as a failure with the text "数据为空".
                if (handleAcLogData(result)) {
                    mHandler.sendEmptyMessage(GET_AC_LOG_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "数据为空"));
                }
            }

            @Override
            public void onError(Exception e, int errorType) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String rsString) {
                // Text passed to onResult is reported through the failure path and shown to the
                // user by notice.
                mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, rsString));
            }

        });
    }

    /**
     * Turns the response object back into a JSON string with Gson and builds the bean list from
     * that string. The rows are appended to mAcLogList rather than replacing it. Any exception
     * makes it return false, which leads to the failure message.
     */
    private boolean handleAcLogData(Object result){
        boolean bResult = true;
        try {
            Gson gson = new Gson();
            String temp = gson.toJson(result);
            ArrayList<GetRenterAcLogBean> dataList = GetRenterAcLogBean.newInstanceList(temp);
            mAcLogList.addAll(dataList);
        } catch (Exception e){
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }

    /**
     * Shows either the list layout or the blank layout, never both.
     */
    private void showBlankTips(boolean showBlank) {
        if(showBlank){
            mMainListLayout.setVisibility(View.GONE);
            mBlankLayout.setVisibility(View.VISIBLE);
        } else {
            mMainListLayout.setVisibility(View.VISIBLE);
            mBlankLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is placed just below the sort bar. The offset is measured on the first click,
        // when layout has run and the heights are known.
        if(yoffset <= 0)
            yoffset = mTitleBar.getHeight() + mSortFilterLayout.getHeight();
        switch (v.getId()){
            case R.id.shaixuan:
                mDrawerLayout.openDrawer(Gravity.RIGHT, true);
                break;
            case R.id.sort:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(0);
                break;
            case R.id.filter_time:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(1);
                break;
            case R.id.filter_category:
                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);
                selectList(2);
                break;
            case R.id.confirm:
                // Confirm only closes the drawer; the drawer listener decides whether to reload.
                mDrawerLayout.closeDrawers();
                break;
            case R.id.reset:
                // Reset clears the drawer and zeroes both bounds but does not reload. The reload
                // happens when the drawer closes, if the bounds now differ from the last request.
                clearTagTimeStatus();
                clearStartEndTime();
                mStartTimeValue = 0;
                mEndTimeValue = 0;
                break;
            default:
                mSpinnerPopup.dismiss();
                break;
        }
    }
}
