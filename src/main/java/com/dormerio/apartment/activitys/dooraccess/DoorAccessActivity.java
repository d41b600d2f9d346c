/*
 * Shows a paged list of renters' door-access entries for the user's apartments and lets the user
 * narrow it with two popup lists (renter permission, last door opening) and a right-side drawer
 * (apartments, floor or room, ban status, renter role). Startup fetches the apartment list first,
 * and only when it arrives does the handler build the address tags, fill every apartment ID and
 * load page one. Every filter widget writes into shared fields that getRenterAccess sends.
 * LastStatus snapshots those fields per request, so a popup pick or a drawer close reloads only
 * when something differs. Web callbacks report through mHandler, which updates dialogs and the
 * adapter.
 */
package com.dormerio.apartment.activitys.dooraccess;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.dormerio.apartment.activitys.doorrecord.DoorRecordSearchActivity;
import com.dormerio.apartment.adapters.DoorAccessAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetRenterAccessBean;
import com.dormerio.apartment.data.DoorRecordHouseListData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.CommonSelectWidget;
import com.dormerio.apartment.widget.EndlessRecyclerOnScrollListener;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout;
import com.dormerio.apartment.widget.TagLayout.MyTagLayoutSingle;
import com.dormerio.apartment.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 门禁管理
 */
public class DoorAccessActivity extends BaseActivity implements OnClickListener, DoorAccessAdapter.onSwipeListener {

    /**
     * Positions of the ban-status tags. The tag listener maps position N to status ID N+1 for the
     * request, so these are list indexes, not the values sent.
     */
    private final static int BAN_ALL = 0;
    private final static int BAN_PHONE = 1;
    private final static int BAN_IC = 2;
    private final static int BAN_ID = 3;

    /**
     * Message codes for mHandler. The web callbacks post these, and on failure msg.obj carries the
     * text to show.
     */
    private final static int GET_COMMUNITY_SUCCESS = 1001;//  获取公寓数据成功
    private final static int GET_COMMUNITY_FAIL = 1002;//  获取公寓数据失败
    private final static int GET_AC_ACCESS_SUCCESS = 2001;//  获取门禁数据成功
    private final static int GET_AC_ACCESS_FAIL = 2002;//  获取门禁数据失败

    /**
     * Request codes for startActivityForResult. onActivityResult reloads after RESULT_OK from the
     * detail and manage screens, and after a search only when the query changed.
     */
    private static final int REQUEST_CODE_SEARCH = 3001;
    private static final int REQUEST_CODE_BILL = 3002;
    private static final int REQUEST_CODE_ACCESS = 3003;

    /**
     * Indexes into the role tag list. The role listener turns index 0 into role ID 1 and index 1
     * into role ID 2.
     */
    private static final int ROLE_MAIN_RENTER = 0; // 房屋主租客
    private static final int ROLE_RENTER = 1; // 房屋一般租客

    @BindView(R.id.filter_title)
    TextView mFilterTitle;
    @BindView(R.id.filter_icon)
    ImageView mFilterIcon;

    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private DoorAccessAdapter mAdapter;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private DrawerLayout mDrawerLayout;
    private MyTagLayout mTagAddr;
    private MyTagAdapter<String> mTagAddrAdapter;
    /**
     * Indexes into mBeanlist of the tapped apartment tags. Empty means every apartment is queried.
     */
    private Set<Integer> mTagAddrSelected = new HashSet<>();
    private MyTagLayoutSingle mTagBan;
    private MyTagAdapter mTagBanAdapter;
    private HashMap<Integer, String> mTagBanStrMap = new HashMap<>();
    private ArrayList<String> mTagBanStrList = new ArrayList<>();
    private MyTagLayoutSingle mTagRole;
    private MyTagAdapter mTagRoleAdapter;
    private HashMap<Integer, String> mTagRoleStrMap = new HashMap<>();
    private ArrayList<String> mTagRoleStrList = new ArrayList<>();
    private Button mBtnConfirm;
    private Button mBtnReset;

    private PopupWindow mSpinnerPopup;
    private LinearLayout mSortFilterLayout;
    private LinearLayout mFilterClick;
    private CommonSelectWidget mFilterRenter;
    private CommonSelectWidget mFilterTime;
    private ListView mFilterRenterList;
    private ListView mFilterTimeList;
    private SortFilterAdapter mFilterRenterAdapter;
    private SortFilterAdapter mFilterTimeAdapter;
    private ArrayList<String> mFilterRenterStrList;
    private ArrayList<String> mFilterTimeStrList;

    /**
     * Index of the chosen row in the renter popup list. SortFilterAdapter reads it through
     * getSelectIndex to paint that row red.
     */
    private int mFilterRenterSelectIndex;//popup筛选租客列表
    private int mFilterTimeSelectIndex;//popup筛选开门时间列表

    /**
     * Pixel offset from the top where the popup opens. onClick fills it once the title bar and
     * sort bar have been measured, and it stays 0 until then.
     */
    private int yoffset = 0;
    private FrameLayout mListOverlay;

    // 筛选页面位置
    private RelativeLayout mFilterRoomClick;
    private TextView mFilterRoom;
    private RelativeLayout mFilterPage;//详细筛选页面
    private LinearLayout mChooseRoomPage;//选择房间页面
    private LinearLayout mBackClick;//回到详细筛选页面
    private TextView mCommunityName;
    /**
     * Floor and room tree of the apartment whose rooms are being picked, rebuilt by
     * changeCommunity from mBeanlist at mCurCommunityIndex.
     */
    private DoorRecordHouseListData mCurCommunity;
    /**
     * Index into mBeanlist. It starts at 0, so the first apartment's floors are used until a tag
     * is tapped with a non-negative position.
     */
    private int mCurCommunityIndex;
    private ArrayList<String> mCommunityNameList = new ArrayList<>(); //公寓名称列表
    /**
     * Keyed by name, so its size counts distinct apartment names. onDrawerClosed compares it with
     * mCommunityIDs to tell whether every apartment is in the query.
     */
    private HashMap<String, Integer> mCommunityMap = new HashMap<>(); //公寓ID与公寓名称映射
    private ArrayList<CommunityBean> mBeanlist = new ArrayList<>();
    //楼层的List
    private ArrayList<Integer> mCurFloors = new ArrayList<>();
    private BaseAdapter mFloorAdapter;
    private ListView mFloorList;
    //房间list
    private ArrayList<Integer> mCurRooms = new ArrayList<>();
    private BaseAdapter mRoomAdapter;
    private ListView mRoomList;
    private RelativeLayout mAllFloorClick;
    private RelativeLayout mAllRoomClick;
    /**
     * -1 means no floor picked; otherwise an index into mCurCommunity.mFloors and mCurFloors
     * alike.
     */
    private int mCurFloorSelected = -1;
    /**
     * -1 means all rooms. Otherwise it indexes either the flattened room list or the picked
     * floor's rooms, depending on mCurFloorSelected (see setFilterRoomName).
     */
    private int mCurRoomSelected = -1;

    /**
     * Backing list shared with DoorAccessAdapter. Pages are appended to it and flushList empties
     * it.
     */
    private ArrayList<GetRenterAccessBean> mAcAccessList = new ArrayList<>();

    // 最大范围请求数据
    private ArrayList<Integer> mCommunityIDs = new ArrayList<>();
    /**
     * House IDs sent with the request. Empty means no floor or room limit, and onDrawerClosed
     * reads it that way.
     */
    private ArrayList<Integer> mHouseIDs = new ArrayList<>();

    // 缓存权限状态id
    private int mAccessStatusID = -1;//权限状态
    private String mSearchContent = "";//搜索内容
    private int mSearchType = 0;//搜索类型
    /**
     * One-based page sent to the server. flushList resets it to 1 and loadMoreData increments it.
     */
    private int mPageNum = 1;
    private int mPageSize = 100;

    /**
     * These 0 or 1 flags are set together by the renter popup, and at most one of mCloseAC,
     * mOpenICCard and mOpenIDCard is 1.
     */
    private int mCloseAC = 0;//关闭门禁
    private int mOpenICCard = 0;//开通IC卡
    private int mOpenIDCard = 0;//开通身份证
    /**
     * The four time flags are set together by the time popup, and at most one of them is 1.
     */
    private int mNoOpenACWeek = 0;//一周未开门禁
    private int mOpenACThreeDay = 0;//三天内开过门禁
    private int mOpenACToday = 0;//今天开门禁
    private int mOpenACWeek = 0;//一周内开过门禁
    /**
     * -1 means any role; 1 or 2 come from the role tags.
     */
    private int mRenterRoleID = -1;

    /**
     * Created after mRenterRoleID is initialised, so its constructor copies -1 and the snapshot
     * starts out matching the default filter.
     */
    private LastStatus mLastFilterStatus = new LastStatus();

    /**
     * Runs the UI side of the web callbacks. It uses the default constructor, so messages are
     * handled on the thread that created the activity.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Order matters here. The tags need mCommunityNameList, and changeCommunity needs
                // a non-empty mBeanlist, which is guaranteed because handleCommunnityData fails on
                // an empty list. mCommunityIDs must also hold every apartment before flushList
                // sends the first request.
                case GET_COMMUNITY_SUCCESS: {
                    hideWaitingDialog();
                    initTagAddress();
                    changeCommunity();//弹窗界面的公寓选择修改
                    //再次请求到全部公寓楼层
                    mCommunityIDs.clear();
                    addAllCommunityIDs();
                    //请求远程数据
                    flushList();
                    break;
                }

                // Without apartments the screen has nothing to query, so the dialog's only button
                // closes the activity.
                case GET_COMMUNITY_FAIL: {
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    showCancelDialog(true, "没有公寓", (String) msg.obj, "退出", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                }

                // handleAcAccessData has already appended the page to mAcAccessList, so only a
                // redraw is left.
                case GET_AC_ACCESS_SUCCESS: {
                    hideWaitingDialog();
                    mAdapter.notifyDataSetChanged();
                    break;
                }

                case GET_AC_ACCESS_FAIL: {
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                }
            }
        }
    };

    @Override
    protected int getRootLayout() {
        return R.layout.activity_door_access;
    }

    /**
     * Starts the apartment download once the base class has set up the views. The access list
     * itself is requested only after that download succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getCommunityInfo();
    }

    /**
     * Back closes the filter drawer first if it is open, and leaves the screen only when the
     * drawer is shut.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);
        // The title bar's back button follows the same drawer-first rule as the hardware back key.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {//如果滑出页面显示则回退
                    mDrawerLayout.closeDrawers();
                } else {
                    onBackPressed();
                }
            }
        });
        mTitleBar.showEdit();
        mTitleBar.setEditDrawable(R.drawable.search);
        // The title bar's edit icon opens the search screen. The result comes back in
        // onActivityResult under REQUEST_CODE_SEARCH.
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                goToSearch();
            }
        });

        mSortFilterLayout = (LinearLayout) findViewById(R.id.sort_filter_layout);

        mFilterRenter = (CommonSelectWidget) findViewById(R.id.filter_renter);
        mFilterTime = (CommonSelectWidget) findViewById(R.id.filter_time);
        mFilterRenter.setTitle("全部租客");
        mFilterTime.setTitle("开门时间");
        mFilterRenter.setMaxEms(5);
        mFilterTime.setMaxEms(5);
        mFilterRenter.setOnClickListener(this);
        mFilterTime.setOnClickListener(this);

        mFilterClick = (LinearLayout) findViewById(R.id.shaixuan);
        mFilterClick.setOnClickListener(this);

        mListOverlay = (FrameLayout) findViewById(R.id.list_overlay);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closing the drawer commits the drawer filters. The confirm button only closes it, and
        // tag or room taps just change fields.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            // Returns to the main filter page and turns the filter title red when any drawer
            // filter is active. It reloads only if the current fields differ from what the last
            // request sent.
            @Override
            public void onDrawerClosed(View drawerView) {


                hideChooseRoomPage();
                //关闭后要检测几种情况
                //如果选择了房间
                boolean houseStatus;
                // houseStatus says whether the apartment or room choice narrows the query. With
                // three distinct apartment names, no tag tapped and no room picked, three IDs
                // match the map size and the tag set is empty, so it is false. Tapping one tag
                // gives one ID against three, so it is true.
                if (!mHouseIDs.isEmpty()) {//如果houseIDs非空，那么开门权限已变化了(限制范围更大或者根本就是有限制范围)
                    houseStatus = true;
                } else if (mCommunityIDs.isEmpty()) {
                    houseStatus = false;
                } else {
                    if (mCommunityIDs.size() == mCommunityMap.size()) {//如果公寓已经全部选满
                        if (mTagAddrSelected.isEmpty()) {
                            houseStatus = false;
                        } else {
                            houseStatus = true;
                        }
                    } else {
                        houseStatus = true;
                    }
                }

                // The tag listeners set values above 0 only for an active ban or role filter, and
                // -1 for none.
                if (mAccessStatusID > 0 || mRenterRoleID > 0 || houseStatus) {//有选择状态
                    mFilterTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
                } else {//无选择
                    mFilterTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
                }

                // Reset only clears fields. A reset followed by a close therefore reaches this
                // comparison, which reloads only if the last request used other filters.
                if (mLastFilterStatus.isFilterPageChanged()) {
                    //如果此次筛选页面不一致需刷新列表
                    flushList();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        initMainList();
        initPopupWindow();//初始化popupwindow
        initSlidingMenu();
    }

    /**
     * Sets up the access list with a layout manager, a touch hook that closes any open swipe menu
     * on finger up, endless-scroll paging, and the adapter over mAcAccessList.
     */
    private void initMainList() {
        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                        // SwipeMenuLayout keeps the currently open row, and closing it on
                        // ACTION_UP shuts a swiped row when the list is touched. Returning false
                        // lets the RecyclerView keep handling the touch.
                        if (null != viewCache) {
                            viewCache.smoothClose();
                        }
                        break;
                }
                return false;
            }
        });

        // 上拉加载更多
        mList.addOnScrollListener(mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            // Each scroll to the end asks for the next page, which handleAcAccessData appends.
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }

        });
        mAdapter = new DoorAccessAdapter(mContext, mAcAccessList);
        mList.setAdapter(mAdapter);
        mAdapter.setOnSwipeListener(this);
    }

    /**
     * mTagAddrAdapter is assigned only in initTagAddress after the apartment download. A reset
     * before that hits a null adapter, and the catch absorbs it, leaving the selection set
     * unchanged.
     */
    private void clearTagAddrStatus() {
        HashSet<Integer> clear = new HashSet<Integer>();
        try {
            mTagAddrAdapter.setSelectedList(clear);
            mTagAddrSelected.clear();
            mTagAddrAdapter.notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the resource is
     * not found.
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

    /**
     * Wires the drawer: the confirm and reset buttons, the apartment tags, the ban and role tags,
     * the filter and room pages, and the floor and room lists.
     */
    private void initSlidingMenu() {

        mBtnConfirm = (Button) findViewById(R.id.confirm);
        mBtnReset = (Button) findViewById(R.id.reset);
        mBtnConfirm.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);

        mTagAddr = (MyTagLayout) findViewById(R.id.tag_address);
        // Called whenever the apartment tag selection changes. pos is the tapped tag, and a
        // negative pos is taken to mean there is no single apartment to pick rooms in.
        mTagAddr.setNotify(new MyTagLayout.NotifyItemsChanged() {
            @Override
            public void notifyItemsChanged(int pos) {
                // Adopts the tag layout's selected set as the shared selection, so later reads see
                // what the layout reports.
                mTagAddrSelected = mTagAddr.getSelectedList();

                mCommunityIDs.clear();
                if (mTagAddrSelected.isEmpty()) {
                    addAllCommunityIDs();
                } else {
                    // Tag positions match mBeanlist order because both come from the same loop in
                    // handleCommunnityData. For example, tags 0 and 2 with IDs 12 and 5 give
                    // mCommunityIDs [5, 12] after the sort.
                    for (int index : mTagAddrSelected) {
                        mCommunityIDs.add(mBeanlist.get(index).communityID);
                    }
                }
                Collections.sort(mCommunityIDs);

                // Room picking needs one concrete apartment. With a negative pos the room row is
                // disabled and any floor or room limit is dropped; otherwise the tapped apartment
                // becomes the one whose rooms are listed.
                if (pos < 0) {
                    if (mFilterRoomClick != null) {
                        mFilterRoomClick.setClickable(false);
                    }
                    clearFilterRoom();//其他情况清除房间楼层选择
                } else {
                    if (mFilterRoomClick != null) {
                        mFilterRoomClick.setClickable(true);
                        mCurCommunityIndex = pos;
                    }
                }
            }
        });

        initTagBan();
        initTagRole();

        initFilterPage();

        initFLoorList();
        initRoomList();
    }

    /**
     * Fills the ban labels in BAN_* order and turns a single-choice tag position into
     * mAccessStatusID.
     */
    private void initTagBan() {

        // 权限状态
        mTagBanStrMap.put(BAN_ALL, "已全部禁用");
        mTagBanStrMap.put(BAN_PHONE, "已禁用手机");
        mTagBanStrMap.put(BAN_IC, "已禁用IC卡");
        mTagBanStrMap.put(BAN_ID, "已禁用身份证");

        mTagBanStrList.add(mTagBanStrMap.get(BAN_ALL));
        mTagBanStrList.add(mTagBanStrMap.get(BAN_PHONE));
        mTagBanStrList.add(mTagBanStrMap.get(BAN_IC));
        mTagBanStrList.add(mTagBanStrMap.get(BAN_ID));

        mTagBan = (MyTagLayoutSingle) findViewById(R.id.tag_ban);
        mTagBan.setAdapter(mTagBanAdapter = new MyTagAdapter<String>(mTagBanStrList) {
        });

        mTagBan.setNotify(new MyTagLayoutSingle.NotifyOnlyOneItem() {
            @Override
            public void notifyOnlyOneItem(int pos) {

                // Positions 0 to 3 map to status IDs 1 to 4 and a negative position clears the
                // filter to -1. Any other value leaves the ID unchanged.
                switch (pos) {
                    case BAN_ALL: {//已全部禁用
                        mAccessStatusID = 1;
                        break;
                    }

                    case BAN_PHONE: {//已禁用手机
                        mAccessStatusID = 2;
                        break;
                    }

                    case BAN_IC: {//已禁用IC
                        mAccessStatusID = 3;
                        break;
                    }

                    case BAN_ID: {//已禁用身份证
                        mAccessStatusID = 4;
                        break;
                    }

                    default:
                        break;
                }

                if (pos < 0) {//如果全部标签都未选择,取消禁用状态
                    mAccessStatusID = -1;
                }
            }
        });
    }

    /**
     * Uses the same scheme as initTagBan for renter roles: position 0 or 1 becomes role ID 1 or 2,
     * and a negative position becomes -1.
     */
    private void initTagRole() {

        // 租客角色
        mTagRoleStrMap.put(ROLE_MAIN_RENTER, "主租客");
        mTagRoleStrMap.put(ROLE_RENTER, "一般租客");

        mTagRoleStrList.add(mTagRoleStrMap.get(ROLE_MAIN_RENTER));
        mTagRoleStrList.add(mTagRoleStrMap.get(ROLE_RENTER));

        mTagRole = (MyTagLayoutSingle) findViewById(R.id.tag_role);
        mTagRole.setAdapter(mTagRoleAdapter = new MyTagAdapter<String>(mTagRoleStrList) {
        });

        mTagRole.setNotify(new MyTagLayoutSingle.NotifyOnlyOneItem() {
            @Override
            public void notifyOnlyOneItem(int pos) {

                switch (pos) {
                    case ROLE_MAIN_RENTER: {//主租客
                        mRenterRoleID = 1;
                        break;
                    }

                    case ROLE_RENTER: {//一般租客
                        mRenterRoleID = 2;
                        break;
                    }

                    default:
                        break;
                }

                if (pos < 0) {//如果全部标签都未选择,取消筛选
                    mRenterRoleID = -1;
                }
            }
        });
    }

    /**
     * Both clear helpers reset only the widgets. The caller must also reset mAccessStatusID and
     * mRenterRoleID, as the reset branch of onClick does.
     */
    private void clearTagBanStatus() {
        mTagBan.clearStatus();
        mTagBanAdapter.notifyDataChanged();
    }

    private void clearTagRoleStatus() {
        mTagRole.clearStatus();
        mTagRoleAdapter.notifyDataChanged();
    }

    /**
     * Keeps the current filters and asks for the next page. The results are appended rather than
     * replacing earlier pages.
     */
    private void loadMoreData() {
        mPageNum++;
        getRenterAccess();
    }

    /**
     * Drops any room limit so only mCommunityIDs restricts the query, and shows the all-rooms
     * label again.
     */
    private void clearFilterRoom() {

        mHouseIDs.clear();

        mCurFloorSelected = -1;
        mCurRoomSelected = -1;
        mFilterRoom.setText(R.string.all_room);
    }

    /**
     * 改变当前选择的公寓地址
     * 清除楼层房间的信息
     * 重新加载listView
     */
    private void changeCommunity() {

        //清除先前数据
        mCurFloors.clear();
        mCurRooms.clear();
        mCurFloorSelected = -1;
        mCurRoomSelected = -1;
        // mCurCommunityIndex must be valid in mBeanlist: it is 0 at start or the last tapped
        // apartment tag. Clearing the floor and room selection above means the room page always
        // reopens with nothing picked.
        CommunityBean communityBean = mBeanlist.get(mCurCommunityIndex);
        mCurCommunity = new DoorRecordHouseListData(communityBean);

        //从数据结构重新构建当前公寓的信息数据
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
     * 选择完楼层房间后设置选择的楼层房间的值
     * 更新筛选页面上的房间名字
     * 将选中的房间ID放入mHouseIDs中
     */
    private void setFilterRoomName(int pos) {
        mHouseIDs.clear();//每次都清空筛选条件表

        // With no floor and no room, which is the case for pos -1 from the all-rooms row, the
        // limit is removed entirely.
        if (mCurFloorSelected < 0) {//筛选全楼层
            if (mCurRoomSelected < 0) {//筛选全房间
                clearFilterRoom();
            } else {//照pos筛选自己房间号
                // With no floor picked, pos indexes the flattened list from changeCommunity, so
                // the loop counts rooms across floors to find the floor and room. With floors
                // holding 3 and 2 rooms, pos 4 matches at i = 1 and j = 1, the second floor's
                // second room, and sets both selections from it.
                int index = -1;
                int floors = mCurCommunity.mFloors.size();
                for (int i = 0; i < floors; i++) {
                    ArrayList<DoorRecordHouseListData.Room> rooms = mCurCommunity.mFloors.get(i).houseList;
                    for (int j = 0; j < rooms.size(); j++) {
                        if (pos == ++index) {
                            mCurFloorSelected = i;
                            mCurRoomSelected = j;
                            mFilterRoom.setText(rooms.get(j).houseNum + "房");
                            mHouseIDs.add(rooms.get(j).houseID);
                        }
                    }
                }
            }
        } else {//有楼层限制
            // A floor without a room sends the house ID of every room on that floor.
            if (mCurRoomSelected < 0) {//限制楼层，筛选全部房间
                mFilterRoom.setText(mCurCommunity.mFloors.get(mCurFloorSelected).floor + "层");
                ArrayList<DoorRecordHouseListData.Room> rooms = mCurCommunity.mFloors.get(mCurFloorSelected).houseList;
                for (int j = 0; j < rooms.size(); j++) {
                    mHouseIDs.add(rooms.get(j).houseID);
                }
            } else {//限制楼层&房间
                mFilterRoom.setText(mCurCommunity.mFloors.get(mCurFloorSelected).houseList.get(mCurRoomSelected).houseNum + "房");
                mHouseIDs.add(mCurCommunity.mFloors.get(mCurFloorSelected).houseList.get(mCurRoomSelected).houseID);
            }
        }

        // Sorted so that LastStatus.isFilterPageChanged can compare the list with equals.
        Collections.sort(mHouseIDs);
    }

    /**
     * Handles the all-floors row, the all-rooms row and the room list of the choose-room page.
     */
    private void initRoomList() {

        mAllFloorClick = (RelativeLayout) findViewById(R.id.all_floor_click);
        mAllFloorClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to all floors rebuilds the flattened room list and clears both
                // selections.
                changeCommunity();//改变房间信息，房间库存放该楼层信息
            }
        });

        // 房间列表界面相关初始化
        mAllRoomClick = (RelativeLayout) findViewById(R.id.all_room_click);
        mAllRoomClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects all rooms within the current floor if one is picked, and otherwise
                // removes the room limit. The page closes before the label is updated.
                mCurRoomSelected = -1;
                hideChooseRoomPage();//隐藏选择Room界面，显示筛选列表界面
                setFilterRoomName(-1);//-1,选择所有房间
            }
        });

        mRoomList = (ListView) findViewById(R.id.room_list);
        mRoomList.setDivider(new ColorDrawable(0xffdfdfdf));
        mRoomList.setDividerHeight(1);
        // Shows mCurRooms as the number followed by 房. The click handler reads only the position,
        // so getItem and getItemId are never relied on.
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

        mRoomList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRoomAdapter != null) {
                    // What this position means depends on mCurFloorSelected, and setFilterRoomName
                    // resolves it into a house ID.
                    mCurRoomSelected = position;
                    hideChooseRoomPage();//隐藏选择Room界面，显示筛选列表界面
                    setFilterRoomName(position);
                }
            }
        });
    }

    /**
     * Floor list of the choose-room page. It shows mCurFloors with the picked floor highlighted,
     * and a tap narrows the room list to that floor.
     */
    private void initFLoorList() {

        mFloorList = (ListView) findViewById(R.id.floor_list);
        mFloorList.setDivider(new ColorDrawable(0xffdfdfdf));
        mFloorList.setDividerHeight(1);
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

                // The highlight follows mCurFloorSelected, so notifyDataSetChanged after a tap
                // moves it.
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

        mFloorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFloorAdapter != null) {
                    // position indexes mCurFloors and mCurCommunity.mFloors alike because
                    // changeCommunity built one from the other in the same order. A floor tap
                    // replaces mCurRooms with that floor's rooms but leaves mHouseIDs alone; that
                    // is set only when a room or the all-rooms row is tapped.
                    mCurFloorSelected = position;
                    int floor = mCurFloors.get(position);
                    //点中一个楼层，房间List中显示这层的全部房间
                    mCurRooms.clear();
                    //这里应该应经选中公寓，公寓floors数据刷新过
                    for (int i = 0; i < mCurCommunity.mFloors.get(position).houseList.size(); i++) {
                        mCurRooms.add(mCurCommunity.mFloors.get(position).houseList.get(i).houseNum);
                    }

                    mFloorAdapter.notifyDataSetChanged();
                    mRoomAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets up the drawer's main filter page and the choose-room page. The room row stays
     * unclickable until an apartment tag is tapped with a non-negative position.
     */
    private void initFilterPage() {
        //滑动栏
        mFilterPage = (RelativeLayout) findViewById(R.id.filter_page);
        mChooseRoomPage = (LinearLayout) findViewById(R.id.choose_room_page);

        //选择房间选项，初始时候未加载公寓数据，不可点击
        mFilterRoomClick = (RelativeLayout) findViewById(R.id.filter_room_click);
        // Each opening rebuilds the floors and rooms of mCurCommunityIndex, dropping any
        // unfinished floor pick.
        mFilterRoomClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseRoomPage();//显示房间选择页面，隐藏房间选项页面
                setChooseRoomPage();//设置房间选项页面的默认筛选公寓名称，而筛选公寓的List已在appbar出先后加载完成
                changeCommunity();//楼层选项中显示公寓的全部楼层，房间库中显示公寓的全部房间
            }
        });
        mFilterRoomClick.setClickable(false);

        mFilterRoom = (TextView) findViewById(R.id.filter_room);

        mBackClick = (LinearLayout) findViewById(R.id.choose_room_page_back_click);
        mBackClick.setOnClickListener(this);

        mCommunityName = (TextView) findViewById(R.id.community_name);
    }

    //选择房间选择页面的公寓名称
    private void setChooseRoomPage() {
        CommunityBean communityBean = mBeanlist.get(mCurCommunityIndex);
        mCommunityName.setText(communityBean.communityName);
    }

    /**
     * The two drawer pages are exclusive: showing one hides the other.
     */
    private void showChooseRoomPage() {
        mFilterPage.setVisibility(View.GONE);
        mChooseRoomPage.setVisibility(View.VISIBLE);
    }

    private void hideChooseRoomPage() {
        mFilterPage.setVisibility(View.VISIBLE);
        mChooseRoomPage.setVisibility(View.GONE);
    }

    /**
     * 初始化pop
     * 此popup的作用就是用于人数切换和开门时间切换的切换
     */
    private void initPopupWindow() {
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_view, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        // 构造数据
        initFilterData();

        // initFilterData must run before these adapters are built, because SortFilterAdapter keeps
        // the list it is given. Both lists live in one popup, and selectList shows one at a time.
        mFilterRenterList = (ListView) contentView.findViewById(R.id.sort_list);
        mFilterTimeList = (ListView) contentView.findViewById(R.id.filter_time_list);
        initFilterRenterList();
        initFilterTimeList();

        mSpinnerPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mSpinnerPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        // A transparent background plus focusability lets a touch outside close the popup. Every
        // dismissal also hides the dim overlay over the list.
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
     * Starts over from page one: it resets the scroll listener's paging state, clears the old rows
     * and redraws before the request. getRenterAccess then snapshots the filters it sends.
     */
    private void flushList() {
        mLoadMoreListener.clearStatus();
        mPageNum = 1;
        mAcAccessList.clear();
        mAdapter.notifyDataSetChanged();
        getRenterAccess();
    }

    /**
     * 选公寓的lsit会进行全部公寓的请求
     * 点击重置，也应该请求全部的公寓的某些信息
     * 所以就把这个步骤抽出来了
     */
    private void addAllCommunityIDs() {
        // Appends rather than replacing, so callers clear mCommunityIDs first. The sort keeps the
        // list comparable in LastStatus.
        for (int i = 0; i < mBeanlist.size(); i++) {
            mCommunityIDs.add(mBeanlist.get(i).communityID);
        }
        Collections.sort(mCommunityIDs);
    }

    /**
     * In the renter popup each row sets all three permission flags. Row 2 (IC card) gives mCloseAC
     * 0, mOpenICCard 1 and mOpenIDCard 0, and row 3 sets only mCloseAC.
     */
    private void initFilterRenterList() {
        mFilterRenterAdapter = new SortFilterAdapter(mContext, mFilterRenterStrList);
        mFilterRenterList.setAdapter(mFilterRenterAdapter);
        mFilterRenterList.setDivider(null);

        mFilterRenterList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mFilterRenterSelectIndex = position;
                mFilterRenterAdapter.notifyDataSetChanged();
                // The popup is dismissed before the flags change, and the dismiss listener hides
                // the overlay.
                mSpinnerPopup.dismiss();

                switch (mFilterRenterSelectIndex) {
                    case 0:
                        mCloseAC = 0;
                        mOpenICCard = 0;
                        mOpenIDCard = 0;
                        break;

                    case 1:
                        mCloseAC = 0;
                        mOpenICCard = 0;
                        mOpenIDCard = 1;
                        break;

                    case 2:
                        mCloseAC = 0;
                        mOpenICCard = 1;
                        mOpenIDCard = 0;
                        break;
                    case 3:
                        mCloseAC = 1;
                        mOpenICCard = 0;
                        mOpenIDCard = 0;
                        break;
                }

                // Row 0 shows the default title, and other rows show their own label in the sort
                // bar.
                if (position == 0) {
                    mFilterRenter.setTitle("全部租客");
                } else {
                    mFilterRenter.setTitle(mFilterRenterStrList.get(position));
                }

                // Picking the same row again leaves the flags equal to those of the last request,
                // so no reload happens.
                if (mLastFilterStatus.isFilterPageChanged()) {
                    //如果此次筛选页面不一致需刷新列表
                    flushList();
                }
            }
        });

    }

    /**
     * In the time popup, row 0 clears all four time flags. Rows 1 to 4 each set exactly one, in
     * the order not opened for a week, opened within a week, within three days, and today.
     */
    private void initFilterTimeList() {
        mFilterTimeAdapter = new SortFilterAdapter(mContext, mFilterTimeStrList);
        mFilterTimeList.setAdapter(mFilterTimeAdapter);
        mFilterTimeList.setDivider(null);

        mFilterTimeList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mFilterTimeSelectIndex = position;
                mFilterTimeAdapter.notifyDataSetChanged();
                mSpinnerPopup.dismiss();

                switch (mFilterTimeSelectIndex) {
                    case 0: {//所有
                        mNoOpenACWeek = 0;
                        mOpenACWeek = 0;
                        mOpenACThreeDay = 0;
                        mOpenACToday = 0;
                        break;
                    }

                    case 1: {//超过一周未开门
                        mNoOpenACWeek = 1;
                        mOpenACWeek = 0;
                        mOpenACThreeDay = 0;
                        mOpenACToday = 0;
                        break;
                    }

                    case 2: {//一周开过门
                        mNoOpenACWeek = 0;
                        mOpenACWeek = 1;
                        mOpenACThreeDay = 0;
                        mOpenACToday = 0;
                        break;
                    }

                    case 3: {//三天开过门
                        mNoOpenACWeek = 0;
                        mOpenACWeek = 0;
                        mOpenACThreeDay = 1;
                        mOpenACToday = 0;
                        break;
                    }

                    case 4: {//今天开过门
                        mNoOpenACWeek = 0;
                        mOpenACWeek = 0;
                        mOpenACThreeDay = 0;
                        mOpenACToday = 1;
                        break;
                    }
                }


                if (position == 0) {
                    mFilterTime.setTitle("开门时间");
                } else {
                    mFilterTime.setTitle(mFilterTimeStrList.get(position));
                }

                if (mLastFilterStatus.isFilterPageChanged()) {//如果此次筛选页面不一致需刷新列表
                    flushList();
                }
            }
        });

    }

    /**
     * The list order must match the switch statements in the two item-click handlers, because
     * reordering the strings changes which flags a row sets.
     */
    private void initFilterData() {
        // 租客的权限
        mFilterRenterStrList = new ArrayList<>();
        mFilterRenterStrList.add("全部租客");
        mFilterRenterStrList.add("已开通身份证的租客");
        mFilterRenterStrList.add("已开通IC卡的租客");
        mFilterRenterStrList.add("我禁用的租客");

        // 租客的开门时间
        mFilterTimeStrList = new ArrayList<>();
        mFilterTimeStrList.add("全部");
        mFilterTimeStrList.add("超过一周未开门");
        mFilterTimeStrList.add("一周内开过门");
        mFilterTimeStrList.add("三天内开过门");
        mFilterTimeStrList.add("今天开过门");
    }

    /**
     * Marks one of the two sort-bar widgets and shows the matching list in the shared popup. 0 is
     * the renter list and 1 the time list; any other value changes nothing.
     */
    private void selectList(int pos) {

        switch (pos) {
            case 0: {
                mFilterRenter.setSelected();
                mFilterTime.unSelected();
                mFilterRenterList.setVisibility(View.VISIBLE);
                mFilterTimeList.setVisibility(View.GONE);
                break;
            }

            case 1: {
                mFilterRenter.unSelected();
                mFilterTime.setSelected();
                mFilterRenterList.setVisibility(View.GONE);
                mFilterTimeList.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Opens the manage screen for the row, passing the bean as JSON under "bundle_key". A
     * RESULT_OK return reloads the list.
     */
    @Override
    public void manage(int pos) {
        Intent intent = new Intent(mContext, ManageAccessActivity.class);
        intent.putExtra("bundle_key", mAcAccessList.get(pos).toJsonString());
        startActivityForResult(intent, REQUEST_CODE_ACCESS);
    }

    @Override
    public void makeCall(int pos) {
        // The phone number comes from the adapter row, and any exception while reading it leaves
        // "", which leads to the no-number dialog. With a valid number the call starts only if
        // CALL_PHONE is already granted; otherwise a message asks the user to enable calling.
        Intent intent = new Intent(Intent.ACTION_CALL);

        String phone = "";
        try {
            phone = mAdapter.getItem(pos).memberPhone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!CommonUtils.isPhoneValid(phone)) {
            showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了", null);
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
     * Opens the detail screen for the row, passing the same JSON form. A RESULT_OK return reloads
     * the list.
     */
    @Override
    public void clickItem(int pos) {
        Intent intent = new Intent(mContext, RenterAccessInfoActivity.class);
        intent.putExtra("bundle_key", mAcAccessList.get(pos).toJsonString());
        startActivityForResult(intent, REQUEST_CODE_BILL);
    }

    /**
     * Both popup lists share this method, and only the visible list is drawn, so the visible list
     * decides which stored index is highlighted.
     */
    private int getSelectIndex() {
        return mFilterRenterList.getVisibility() == View.VISIBLE ? mFilterRenterSelectIndex : mFilterTimeSelectIndex;
    }

    /**
     * Rebuilds the apartment tags from mCommunityNameList and restores the current selection, so
     * tag positions keep mapping onto mBeanlist.
     */
    private void initTagAddress() {

        mTagAddr.setAdapter(mTagAddrAdapter = new MyTagAdapter<String>(mCommunityNameList) {
        });
        if (mTagAddrSelected != null) {
            mTagAddrAdapter.setSelectedList(mTagAddrSelected);
        }
    }

    /**
     * Any request code other than the three shown falls through to the base class unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CODE_SEARCH:
                if (RESULT_OK == resultCode) {

                    String searchStr = data.getStringExtra("INTENT_EXTRA_SEARCH_CONTENT");
                    int searchType = data.getIntExtra("INTENT_EXTRA_SEARCH_TYPE", 0);

                    CommonUtils.debug("要搜索 " + searchStr);

                    // A search reloads only when the text or type differs from the current one;
                    // repeating the same search keeps the loaded pages.
                    if (!mSearchContent.equals(searchStr) || mSearchType != searchType) {
                        mSearchContent = searchStr;
                        mSearchType = searchType;
                        flushList();
                    }
                }
                break;

            case REQUEST_CODE_BILL:
                if (RESULT_OK == resultCode) {
                    flushList();
                }
                break;

            case REQUEST_CODE_ACCESS:
                if (RESULT_OK == resultCode) {
                    flushList();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The current search is handed to the search screen only when CommonUtils.isValid accepts it.
     */
    private void goToSearch() {
        Intent intent = new Intent(mContext, DoorRecordSearchActivity.class);
        if (CommonUtils.isValid(mSearchContent)) {
            intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT", mSearchContent);
            intent.putExtra("INTENT_EXTRA_SEARCH_TYPE", mSearchType);
        }
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
    }

    // 获取当前用户下所有公寓信息
    protected void getCommunityInfo() {

        // Any onResult reply counts as a failure, showing its text or a default when it is empty.
        // Only onSuccess with at least one parsed apartment leads to GET_COMMUNITY_SUCCESS.
        showWaitingDialog("", "");
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取公寓数据失败"));
            }

            @Override
            public void onResult(String res) {
                String s = AppHelper.isEmptyString(res) ? "读取公寓数据失败" : res;
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, s));
            }

            @Override
            public void onSuccess(Object data) {

                final boolean success = handleCommunnityData(data);
                if (success) {
                    mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "没有公寓或者数据错误"));
                }
            }
        });
    }

    /**
     * Turns the reply back into JSON with Gson, parses CommunityBean objects, and fills the name
     * list and name-to-ID map in mBeanlist order. It returns false when parsing throws or no
     * apartment is found, and the caller reports that as a failure.
     */
    private boolean handleCommunnityData(Object data) {

        boolean res = true;
        try {
            String str = new Gson().toJson(data);
            mBeanlist = CommunityBean.newInstanceList(str);

            // 设置公寓名称和公寓id之间的关系
            mCommunityNameList.clear();//公寓名称
            mCommunityMap.clear();
            for (int i = 0; i < mBeanlist.size(); i++) {
                mCommunityNameList.add(mBeanlist.get(i).communityName);//只设置公寓名称
                mCommunityMap.put(mBeanlist.get(i).communityName, mBeanlist.get(i).communityID);
            }

            CommonUtils.debug("ok");

            if (mCommunityMap.isEmpty()) {
                res = false;
            }

        } catch (Exception e) {
            res = false;
            CommonUtils.debug("处理所有公寓数据出错，请检查程序");
            e.printStackTrace();
        }

        return res;
    }

    //获取租客门禁列表
    private void getRenterAccess() {
        // The snapshot is taken before sending, so later comparisons use the filters of the latest
        // request, including load-more requests.
        mLastFilterStatus.saveStatus();
        showWaitingDialog("", "");
        // Sends every filter field plus the page number and a page size of 100. An onResult reply
        // is shown as a failure, and onSuccess appends the page through handleAcAccessData.
        WebProxy.getRenterAccess(mCommunityIDs, mHouseIDs, mAccessStatusID, mCloseAC, mNoOpenACWeek, mOpenACThreeDay,
                mOpenACToday, mOpenACWeek, mOpenICCard, mOpenIDCard, mRenterRoleID, mSearchContent, mSearchType, mPageNum, mPageSize, new WebProxy.HttpCallBack() {

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_AC_ACCESS_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(GET_AC_ACCESS_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        final boolean success = handleAcAccessData(data);
                        if (success) {
                            mHandler.sendEmptyMessage(GET_AC_ACCESS_SUCCESS);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(GET_AC_ACCESS_FAIL, "数据为空"));
                        }
                    }
                });
    }

    // 处理获取到的出入记录数据
    private boolean handleAcAccessData(Object data) {

        // Appends the parsed page to mAcAccessList. A parse exception returns false and leaves
        // earlier pages in place.
        boolean success = true;
        try {
            String str = new Gson().toJson(data);
            ArrayList<GetRenterAccessBean> list = GetRenterAccessBean.newInstanceList(str);
            mAcAccessList.addAll(list);
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Central click handler for the sort bar, the drawer buttons and the choose-room back link.
     */
    public void onClick(View v) {

        // Heights are 0 before layout, so the offset is computed on a click and kept once it is
        // positive. The popup then opens just below the title bar and sort bar.
        if (yoffset <= 0) {
            yoffset = mTitleBar.getHeight() + mSortFilterLayout.getHeight();
        }

        switch (v.getId()) {
            // Confirm only closes the drawer, and onDrawerClosed decides whether to reload.
            case R.id.confirm:
                mDrawerLayout.closeDrawers();
                break;

            case R.id.filter_renter: {

                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);

                selectList(0);

                break;
            }

            case R.id.filter_time: {

                mSpinnerPopup.showAtLocation(mSortFilterLayout, Gravity.TOP, 0, yoffset);
                mListOverlay.setVisibility(View.VISIBLE);

                selectList(1);

                break;
            }

            case R.id.shaixuan: {
                mDrawerLayout.openDrawer(Gravity.RIGHT, true);
                break;
            }
            // Reset returns every drawer filter to its default and the query to all apartments,
            // leaving the popup filters alone. It does not reload; that happens when the drawer
            // closes and the fields differ from the last request.
            case R.id.reset: {//在滑动栏设置那重置筛选信息，在筛选列表那重置租客和时间

                clearTagAddrStatus();

                clearFilterRoom();
                clearTagBanStatus();
                clearTagRoleStatus();
                mAccessStatusID = -1;
                mRenterRoleID = -1;

                mFilterRoomClick.setClickable(false);
                mHouseIDs.clear();

                mCommunityIDs.clear();
                addAllCommunityIDs();

                break;
            }
            case R.id.choose_room_page_back_click: {
                hideChooseRoomPage();
                break;
            }
            // Any other view routed here just dismisses the popup.
            default: {
                mSpinnerPopup.dismiss();
                break;
            }
        }
    }

    /**
     * Adapter for the two popup lists. It shows the strings it was given, paints the selected row
     * red via getSelectIndex and hides the divider under the last row.
     */
    public class SortFilterAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<String> mData;

        public SortFilterAdapter(Context context, ArrayList<String> mSortStrList) {
            mInflater = LayoutInflater.from(context);
            mData = mSortStrList;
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
     * Snapshot of the filter values sent with the last request. getRenterAccess saves it, and the
     * popup handlers and onDrawerClosed ask whether anything changed. Search text and page number
     * are not part of it, so search changes are checked in onActivityResult instead.
     */
    public class LastStatus {

        private ArrayList<Integer> communityIDs = new ArrayList<>();
        private ArrayList<Integer> houseIDs = new ArrayList<>();
        private int closeAc;//门禁状态
        private int openICCard;//ic卡状态
        private int openIDCard;//身份证状态
        private int noOpenACWeek;//超过的时间是否开门过
        private int openACWeek;
        private int openACThreeDay;
        private int openACToday;
        private int accessStatusID;//权限状态
        private int renterRoleID;

        /**
         * These defaults mirror the activity's initial field values.
         */
        public LastStatus() {
            closeAc = 0;
            openICCard = 0;
            openIDCard = 0;
            noOpenACWeek = 0;
            openACWeek = 0;
            openACThreeDay = 0;
            openACToday = 0;
            accessStatusID = -1;
            renterRoleID = DoorAccessActivity.this.mRenterRoleID;
        }

        /**
         * 保存上一次筛选信息
         */
        public void saveStatus() {
            closeAc = mCloseAC;
            openICCard = mOpenICCard;
            openIDCard = mOpenIDCard;
            noOpenACWeek = mNoOpenACWeek;
            openACWeek = mOpenACWeek;
            openACThreeDay = mOpenACThreeDay;
            openACToday = mOpenACToday;
            accessStatusID = mAccessStatusID;
            renterRoleID = mRenterRoleID;

            // The lists are copied rather than shared, so later edits of the live lists show up as
            // differences.
            communityIDs.clear();
            communityIDs.addAll(mCommunityIDs);

            houseIDs.clear();
            houseIDs.addAll(mHouseIDs);
        }

        /**
         * 检测上一次筛选信息和此次筛选页择是否有变化
         */
        public boolean isFilterPageChanged() {
            if (closeAc != mCloseAC) {
                return true;
            }
            if (openICCard != mOpenICCard) {
                return true;
            }
            if (openIDCard != mOpenIDCard) {
                return true;
            }
            if (noOpenACWeek != mNoOpenACWeek) {
                return true;
            }
            if (openACWeek != mOpenACWeek) {
                return true;
            }
            if (openACThreeDay != mOpenACThreeDay) {
                return true;
            }
            if (openACToday != mOpenACToday) {
                return true;
            }
            if (accessStatusID != mAccessStatusID) {
                return true;
            }
            if (renterRoleID != mRenterRoleID) {
                return true;
            }

            // ArrayList.equals compares element by element in order, so the saved lists are sorted
            // to match the live lists, which are sorted wherever they are rebuilt. For example, a
            // saved [12, 5] sorts to [5, 12] and equals a live [5, 12].
            Collections.sort(communityIDs);
            if (!communityIDs.equals(mCommunityIDs)) {
                return true;
            }

            Collections.sort(houseIDs);
            if (!houseIDs.equals(mHouseIDs)) {
                return true;
            }

            return false;
        }
    }
}
