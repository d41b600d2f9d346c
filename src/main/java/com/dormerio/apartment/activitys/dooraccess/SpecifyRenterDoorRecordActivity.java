/*
 * Shows the door entry and exit records of one renter in one house, with tabs for the open method
 * and a right-side drawer for a time range. getIntentData parses the renter bean before the views
 * are set up. Tab taps and drawer closes both call flushList, but only when LastStatus reports
 * that the filters differ from those of the last request. getRenterAcLog sends the current page
 * and filters through WebProxy, appends parsed records to mAcLogList, and posts the outcome to
 * mHandler, which refreshes the adapter or shows a notice. Scrolling to the end calls
 * loadMoreData, which requests the next page.
 */
package com.dormerio.apartment.activitys.dooraccess;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.SpecifyRenterDoorRecordAdapter;
import com.dormerio.apartment.beans.AcLogListBean;
import com.dormerio.apartment.beans.GetRenterAcLogListBean;
import com.dormerio.apartment.beans.GetRenterAccessBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DatePickerCallback;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.PagerSlidingTabStrip;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayoutSingle;
import com.dormerio.apartment.widget.TitleBar;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecifyRenterDoorRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These four values are tag positions as well as keys: initSlidingMenu adds the labels in this
     * order, so the position reported by the tag layout equals the matching constant.
     */
    private static final int TIME_TODAY = 0;
    private static final int TIME_3_DAYS = 1;
    private static final int TIME_7_DAYS = 2;
    private static final int TIME_30_DAYS = 3;
    private static final int GET_AC_LOG_SUCCESS = 2001;
    private static final int GET_AC_LOG_FAIL = 2002;
    private DrawerLayout mDrawerLayout;

    private int mHouseID, mRenterID;

    //日期筛选
    private TextView mStartTime, mEndTime;

    //重置与确定
    private Button mBtnConfirm, mBtnReset;

    //列表相关
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mList;
    private SpecifyRenterDoorRecordAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    //时间筛选
    private MyTagLayoutSingle mTagTime;
    private MyTagAdapter<String> mTagTimeAdapter;
    private ArrayList<String> mTagTimeStrList = new ArrayList<>();
    private HashMap<Integer, String> mTimeStrMap = new HashMap<>();

    private GetRenterAccessBean mGetRenterAccessBean;

    private ArrayList<AcLogListBean> mAcLogList = new ArrayList<>();

    /**
     * Open-method code sent with every request; -1 is set by the first tab (全部) and is also
     * LastStatus's default, so the two start out equal.
     */
    private int mAcCategory = -1;
    private int mPageNum = 1;
    /**
     * Records per request; mPageNum starts at 1 and grows with each load-more.
     */
    private int mPageSize = 100;
    /**
     * Time bounds in seconds sent to the server; 0 for both is the value that reset and tag
     * deselection write back.
     */
    private long mStartTimeValue = 0, mEndTimeValue = 0;

    private LastStatus mLastFilterStatus = new LastStatus();

    /**
     * Network callbacks only post messages here, and the UI is updated in handleMessage. The
     * no-argument Handler binds to the looper of the thread that builds the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_AC_LOG_SUCCESS:
                    hideWaitingDialog();

                    mAdapter.notifyDataSetChanged();
                    break;
                case GET_AC_LOG_FAIL:
                    hideWaitingDialog();
                    // A failed page request rolls back the increment made by loadMoreData, so the
                    // next scroll asks for the same page again. Page 1 is never decremented.
                    if (mPageNum > 1) {
                        mPageNum--;
                    }

                    notice((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because initView reads mGetRenterAccessBean for the title, so
        // the bean must exist before the views are set up.
        getIntentData();

        super.onCreate(savedInstanceState);
        // First load of page 1 with the default filters (all categories, time bounds 0).
        getRenterAcLog();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open right filter drawer, which in turn may trigger a reload in
        // onDrawerClosed, and only then leaves the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_specify_door_record;
    }

    private void getIntentData() {
        String str = getIntent().getStringExtra("bundle_key");

        // The renter, house and display names all come from this JSON extra; everything below
        // depends on it parsing.
        mGetRenterAccessBean = GetRenterAccessBean.newInstance(str);

        mHouseID = mGetRenterAccessBean.houseID;
        mRenterID = mGetRenterAccessBean.renterID;
    }

    @Override
    protected void initView() {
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

        // A memberIsValidate value of 1 selects the true name for the title, and any other value
        // falls back to memberName.
        if (1 == mGetRenterAccessBean.memberIsValidate) {
            mTitleBar.setTitle(mGetRenterAccessBean.memberTrueName + " 出入记录");
        } else {
            mTitleBar.setTitle(mGetRenterAccessBean.memberName + " 出入记录");
        }
        mTitleBar.showEdit();
        mTitleBar.setEditDrawable(R.drawable.filter);
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                mDrawerLayout.openDrawer(Gravity.RIGHT, true);
            }
        });

        initTitleIndicator();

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
                // Closing the drawer, whether by the confirm button, back, or a swipe, is the only
                // point where time-filter changes are applied. Nothing reloads if the values equal
                // those of the last request.
                if (mLastFilterStatus.isFilterPageChanged()) {
                    //筛选变化时刷新列表
                    flushList();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        initMainList();
        initSlidingMenu();
    }

    private void initTitleIndicator() {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.title_indicator);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.blue_text);
        tabs.setIndicatorHeight(AutoUtils.getPercentHeightSize(4));
        tabs.setIndicatorPadding(0, 0);
        tabs.setUnderlineHeight(0);
        tabs.setTextSize(AutoUtils.getPercentHeightSize(28));
        tabs.setTextColorResource(R.color.grey666);
        tabs.setSelectedTextColorResource(R.color.blue_text);
        tabs.setTabPaddingLeftRight(0);

        ArrayList<String> data = new ArrayList<>();
        data.add("全部");
        data.add("手机开门");
        data.add("IC卡开门");
        data.add("身份证开门");

        tabs.setData(data);
        tabs.setItemClickListener(new PagerSlidingTabStrip.ItemClickInterface() {
            @Override
            public void itemClick(int position) {
                // Maps tab positions 0..3 to the category codes sent to the server. Any other
                // position leaves mAcCategory unchanged.
                switch (position) {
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
                }
                // Tapping the tab already in effect leaves the category equal to the saved one, so
                // no duplicate request is sent.
                if (mLastFilterStatus.isFilterPageChanged()) {
                    //筛选变化时刷新列表
                    flushList();
                }
            }
        });
        tabs.notifyDataSetChanged();
    }

    private void initMainList() {
        mList = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new LinearLayoutManager(this);
        mList.setLayoutManager(mLayoutManager);
        // On each finger lift, an open swipe menu is closed. Returning false lets the list still
        // scroll and handle the touch.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (null != viewCache) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });
        // Every end-of-list callback advances the page. flushList clears this listener's state so
        // paging starts over after a filter change.
        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        };
        mList.addOnScrollListener(mLoadMoreListener);

        // The adapter holds the same list instance that flushList clears and handleAcLogData
        // appends to. mAcLogList must therefore never be reassigned, only mutated.
        mAdapter = new SpecifyRenterDoorRecordAdapter(mContext, mAcLogList);
        mList.setAdapter(mAdapter);
    }

    /**
     * 清除TAG内状态
     */
    private void clearTagTimeStatus() {
        // Used when a date is picked by hand or on reset, so a preset range tag and a manual date
        // are not shown as selected together.
        mTagTime.clearStatus();
        mTagTimeAdapter.notifyDataChanged();
    }

    /**
     * 初始化侧滑菜单（筛选菜单）
     */
    private void initSlidingMenu() {
        //初始化变量
        mBtnConfirm = (Button) findViewById(R.id.confirm);
        mBtnReset = (Button) findViewById(R.id.reset);

        //注册点击事件
        mBtnConfirm.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);

        mTagTime = (MyTagLayoutSingle) findViewById(R.id.tag_time);

        /**
         * 初始化TAG
         */
        mTimeStrMap.put(TIME_TODAY, "今天");
        mTimeStrMap.put(TIME_3_DAYS, "最近三天");
        mTimeStrMap.put(TIME_7_DAYS, "最近一周");
        mTimeStrMap.put(TIME_30_DAYS, "最近一个月");
        // List order must follow the TIME_ constants, because notifyOnlyOneItem switches on the
        // position.
        mTagTimeStrList.add(mTimeStrMap.get(TIME_TODAY));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_3_DAYS));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_7_DAYS));
        mTagTimeStrList.add(mTimeStrMap.get(TIME_30_DAYS));

        //添加适配器
        mTagTimeAdapter = new MyTagAdapter<String>(mTagTimeStrList) {
        };
        mTagTime.setAdapter(mTagTimeAdapter);
        mTagTime.setNotify(new MyTagLayoutSingle.NotifyOnlyOneItem() {
            @Override
            public void notifyOnlyOneItem(int pos) {
                // A preset sets the start to n days back and the end to getRecentDayTimeSecond(0).
                // For example, picking 最近一周 (position 2) calls both helpers with 7.
                switch (pos) {
                    case TIME_TODAY:
                        mStartTime.setText(CommonUtils.getRecentDay(1));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(1);
                        break;
                    case TIME_3_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(3));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(3);
                        break;
                    case TIME_7_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(7));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(7);
                        break;
                    case TIME_30_DAYS:
                        mStartTime.setText(CommonUtils.getRecentDay(30));
                        mStartTimeValue = CommonUtils.getRecentDayTimeSecond(30);
                        break;
                }
                // Runs for every position, including negative ones, so the block below must follow
                // it to undo these values on deselection.
                mEndTime.setText("至今");
                mEndTimeValue = CommonUtils.getRecentDayTimeSecond(0);

                // A negative position means no tag is selected. Both bounds return to 0 and the
                // pickers show their placeholder text again.
                if (pos < 0) {
                    mStartTimeValue = 0;
                    mEndTimeValue = 0;
                    clearStartEndTime();
                }
            }
        });

        initStartEndTime();
    }

    /**
     * 加载下一页
     */
    private void loadMoreData() {
        // Incremented before the request; the failure branch of mHandler decrements it back.
        mPageNum++;
        getRenterAcLog();
    }

    /**
     * 清除起始/结束筛选
     */
    private void clearStartEndTime() {
        mStartTime.setText(R.string.choose_start_time);
        mEndTime.setText(R.string.choose_end_time);
    }

    /**
     * 初始化起始结束时间选择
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
                            // Divides the parsed date's milliseconds by 1000 to get seconds. On a
                            // ParseException the earlier value is kept while the text shows the
                            // new date.
                            mStartTimeValue = AppHelper.dateText2Calendar(mStartTime.getText().toString()).getTimeInMillis() / 1_000L;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        clearTagTimeStatus();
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
                            // Adds 24*60*60 = 86400 seconds to the parsed date. For example, a
                            // date parsed to T seconds gives an end bound of T+86400, one day
                            // after the picked date's value.
                            mEndTimeValue = AppHelper.dateText2Calendar(mEndTime.getText().toString()).getTimeInMillis() / 1_000L + 24 * 60 * 60L;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        clearTagTimeStatus();
                    }
                });
            }
        });
    }

    /**
     * 刷新列表
     */
    private void flushList() {
        // The order matters: paging state and the page number are reset and the list emptied
        // before the request, so page 1 results are not appended after stale rows.
        mLoadMoreListener.clearStatus();
        mPageNum = 1;
        mAcLogList.clear();
        mAdapter.notifyDataSetChanged();
        getRenterAcLog();
    }

    /**
     * 获取开门记录
     */
    private void getRenterAcLog() {
        // Records the filters of this request before it is sent. Later changes are compared
        // against these values, not against what the server has returned.
        mLastFilterStatus.saveStatus();
        WebProxy.getRenterAcLogList(mAcCategory, mStartTimeValue, mEndTimeValue, mHouseID, mRenterID, mPageNum, mPageSize, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {

                // An empty list or a parse failure both surface as a failure notice; a successful
                // parse only triggers an adapter refresh.
                if (handleAcLogData(data)) {
                    mHandler.sendEmptyMessage(GET_AC_LOG_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "数据为空"));
                }
            }

            @Override
            public void onError(Exception ex, int totally) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                // onResult is treated as a failure, and its text is shown to the user as is.
                mHandler.sendMessage(mHandler.obtainMessage(GET_AC_LOG_FAIL, res));
            }
        });
    }

    /**
     * 处理开门记录数据，解析成功后追加到列表
     */
    private boolean handleAcLogData(Object data) {
        try {
            // Serializes the callback's object back to JSON with Gson so GetRenterAcLogListBean
            // can parse it. Any exception in this process returns false, including addAll on a
            // null acLogList.
            String json = new Gson().toJson(data);
            GetRenterAcLogListBean getRenterAcLogListBean = GetRenterAcLogListBean.newInstance(json);
            // Appends rather than replaces; flushList clears the list first for a fresh query,
            // while load-more keeps the earlier pages.
            mAcLogList.addAll(getRenterAcLogListBean.acLogList);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Confirm only closes the drawer. The reload, if the filters changed, happens in
                // onDrawerClosed.
                mDrawerLayout.closeDrawers();
                break;
            case R.id.reset:
                // Reset clears the tag, the picker text and both bounds but sends no request. The
                // change is applied when the drawer closes.
                clearTagTimeStatus();
                clearStartEndTime();

                mStartTimeValue = 0;
                mEndTimeValue = 0;

                break;
        }
    }

    /**
     * A snapshot of the three filter values taken at the last request. isFilterPageChanged is true
     * when any one of the current values differs from it.
     */
    public class LastStatus {
        private long startTime = 0, endTime = 0;
        private int acCategory = -1;

        public void saveStatus() {
            this.startTime = mStartTimeValue;
            this.endTime = mEndTimeValue;
            this.acCategory = mAcCategory;
        }

        public boolean isFilterPageChanged() {
            return this.acCategory != mAcCategory || this.startTime != mStartTimeValue || this.endTime != mEndTimeValue;
        }
    }
}
