/*
 * Loads the landlord's communities from the server and shows the rooms of the selected community
 * in an expandable list, with each room marked vacant or occupied. onCreate calls
 * getCommunityInfoList, whose callback parses the communities, indexes every room by houseID in
 * saveAllRooms and posts a message to mHandler. The handler groups communities by city in
 * setCommunityList, resolves the current community from mCurRegion and mCurChild, and builds the
 * list in setListData. Tapping a vacant room opens the signing screen and tapping an occupied one
 * opens its detail screen; an OK result from either reloads everything, and the community picker
 * result rebuilds the list in place.
 */
package com.dormerio.apartment.activitys.sign;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.record.RecordSelectCommunityActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.BossSignRoomListData;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BossSignRoomListActivity extends BaseActivity {

    /**
     * 界面元素
     */
    private LinearLayout mSwitchCommunity;
    private TextView mCurCommunity;
    private ExpandableListView mList;

    /**
     * 公寓数据
     */
    private ArrayList<CommunityBean> mCommunityList = new ArrayList<>();
    /**
     * City groups keyed by communityCity; cleared and refilled on each setCommunityList call, so
     * groups from an earlier load do not linger.
     */
    private HashMap<String, ExpandlistBean> mCommunityHashMap = new HashMap<>();
    /**
     * City groups sorted by ExpandlistBean.SortByCreateTime; mCurRegion indexes a group here and
     * mCurChild indexes both its childList and communityIdList, which run in parallel. It stays
     * null until the first successful load.
     */
    private ArrayList<ExpandlistBean> mCommunityListStr;
    private CommunityBean mCurCommunityBean;

    /**
     * Both indices start at 0, so the first load shows the first community of the first city
     * group; they keep their values across reloads, so the same positions are picked again.
     */
    private int mCurRegion = 0;
    private int mCurChild = 0;
    /**
     * The picker result rebuilds the list from cached data, while both sign codes trigger a full
     * reload from the server.
     */
    private static final int REQUEST_CODE_SWITCH_COMMUNIT = 5001;
    private static final int REQUEST_CODE_SIGN = 5002;
    private static final int REQUEST_CODE_SIGN_SUCCESS = 5003;

    /**
     * 主要list数据
     */
    private BossSignRoomListData mData;

    /**
     * Replaced by a new anonymous adapter each time setListData runs.
     */
    private ExpandableListAdapter mAdapter;

    /**
     * 网络
     */
    private static final int GET_COMMUNITY_SUCCESS = 1001;
    /**
     * A failure message carries its text to show as a String in msg.obj.
     */
    private static final int GET_COMMUNITY_FAIL = 1002;

    /**
     * 保存所有房间信息
     */
    private HashMap<Integer, HouseBean> mRoomData = new HashMap<>();

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_sign_room_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         getCommunityInfoList();
    }

    @Override
    protected void onDestroy() {
        // Drops queued network result messages so none reach the handler after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mSwitchCommunity = (LinearLayout) findViewById(R.id.community_select);
        mSwitchCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCommunity();
            }
        });

        mCurCommunity = (TextView) findViewById(R.id.cur_community);

        mList = (ExpandableListView) findViewById(R.id.list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result leaves the current selection and list untouched.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_SWITCH_COMMUNIT:
                    // Indices of the chosen group and community in mCommunityListStr; getIntExtra
                    // falls back to -1 when an extra is absent.
                    mCurRegion = data.getIntExtra("INTENT_EXTRA_GROUP_INDEX", -1);
                    mCurChild = data.getIntExtra("INTENT_EXTRA_CHILD_INDEX", -1);
                    // Order matters: the title is updated first, then the bean is resolved from
                    // the new indices, and setListData reads that bean, so it must run last.
                    setCurCommunity(mCurRegion, mCurChild);
                    mCurCommunityBean = getCurCommunity();
                    setListData();
                    break;
                case REQUEST_CODE_SIGN:
                    // Returning from signing refetches all communities so room statuses reflect
                    // the new contract.
                    getCommunityInfoList();
                    break;
                case REQUEST_CODE_SIGN_SUCCESS:
                    getCommunityInfoList();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置 list数据
     */
    private void setListData() {
        // The list is rebuilt from the current community's rooms; a new adapter is set on every
        // call rather than refreshing the old one.
        mData = new BossSignRoomListData(mCurCommunityBean.houseInfoList);
        mList.setGroupIndicator(null);
        mList.setDivider(null);
        // The observer methods do nothing, so the list only changes when setAdapter is called
        // again.
        mList.setAdapter(mAdapter = new ExpandableListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

            }

            @Override
            public int getGroupCount() {
                return mData.getGroupCount();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // A group's child count is the size of its houseList, which must be non-null for
                // any group the view asks about.
                return mData.getGroup(groupPosition).houseList.size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return null;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
                // A fresh header view is inflated on every call and convertView is ignored; the
                // flag color depends only on the group position.
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.boss_bill_list_month_title, viewGroup, false);
                TextView text = (TextView) convertView.findViewById(R.id.value);
                text.setText(mData.getGroup(groupPosition).getGroupName());
                FrameLayout flag = (FrameLayout) convertView.findViewById(R.id.flag);
                CommonUtils.setFlagColor(mContext, flag, groupPosition);

                AutoUtils.auto(convertView);
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.sign_room_list_item, viewGroup, false);
                TextView text = (TextView) convertView.findViewById(R.id.value);
                text.setText(mData.getGroup(groupPosition).houseList.get(childPosition).getHouseName());

                TextView status = (TextView) convertView.findViewById(R.id.status);
                // Vacant rooms show green text and the rest show grey, mirroring the routing in
                // the click listener.
                if (mData.getGroup(groupPosition).houseList.get(childPosition).isEmpty()) {
                    status.setTextColor(getResources().getColor(R.color.green));
                    status.setText("空置");
                } else {
                    status.setTextColor(getResources().getColor(R.color.grey999));
                    status.setText("已入住");
                }
                // Only the last room of a group swaps its divider for last_divider; other rows
                // keep the layout's default dividers because every row is newly inflated.
                if (isLastChild) {
                    LinearLayout divider = (LinearLayout) convertView.findViewById(R.id.divider);
                    LinearLayout lastDvider = (LinearLayout) convertView.findViewById(R.id.last_divider);
                    divider.setVisibility(View.GONE);
                    lastDvider.setVisibility(View.VISIBLE);
                }
                AutoUtils.auto(convertView);
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Children must be selectable for onChildClick to fire.
                return true;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public void onGroupExpanded(int groupPosition) {

            }

            @Override
            public void onGroupCollapsed(int groupPosition) {

            }

            @Override
            public long getCombinedChildId(long groupId, long childId) {
                return 0;
            }

            @Override
            public long getCombinedGroupId(long groupId) {
                return 0;
            }
        });

        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                                        int groupPosition, int childPosition, long id) {

                CommonUtils.debug("groupPosition=" + groupPosition + ", childPosition=" + childPosition);

                // The room's ID and its isEmpty field decide the route: vacant rooms go to
                // signing, occupied ones to the tenant detail.
                int houseID = mData.getGroup(groupPosition).houseList.get(childPosition).houseID;

                if (mData.getGroup(groupPosition).houseList.get(childPosition).isEmpty) {
                    goToSign(houseID);
                } else {
                    goToRentRoomDetail(houseID);
                }

                // Returning true marks the click as handled.
                return true;
            }
        });
        // Expands every group whose houseList is non-null; mAdapter was just assigned above, so
        // that check always passes here.
        for (int i = 0; i < mData.getGroupCount(); i++) {
            if (mAdapter != null && mData.getGroup(i).houseList != null) {
                mList.expandGroup(i);
            }
        }
        // Consuming header clicks stops the user from collapsing groups, so every room stays
        // visible.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * 跳转到签约界面
     */
    private void goToSign(int houseID) {

        // The full room record comes from mRoomData rather than the adapter row; it is sent as
        // JSON, and the current community is handed over through the GlobalCommunityData
        // singleton.
        HouseBean dataBean = mRoomData.get(houseID);

        Intent intent = new Intent(mContext, BossSignActivity.class);

        intent.putExtra("house_info_bundle_key", dataBean.toJsonString());
        GlobalCommunityData.getInstance().setData(mCurCommunityBean);
        startActivityForResult(intent, REQUEST_CODE_SIGN);
    }

    /**
     * 跳转到租客详情界面
     */
    private void goToRentRoomDetail(int houseID) {
        // Only the room ID is passed here; the detail screen gets the community from
        // GlobalCommunityData.
        Intent intent = new Intent(mContext, RentRoomDetailActivity.class);
        intent.putExtra("room_id", houseID);
        GlobalCommunityData.getInstance().setData(mCurCommunityBean);
        startActivityForResult(intent, REQUEST_CODE_SIGN_SUCCESS);
    }

    protected void getCommunityInfoList() {
        showWaitingDialog("提示", "数据加载中...");

        // Every callback path posts to mHandler instead of touching views, so UI work and dialog
        // dismissal happen on the handler's thread.
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The parsed response object is turned back into JSON with Gson so
                // CommunityBean.newInstanceList can rebuild it as beans.
                String json = new Gson().toJson(obj);
                mCommunityList = CommunityBean.newInstanceList(json);
                if (mCommunityList.isEmpty()) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "没有公寓"));
                } else {
                    // Rooms are indexed before the success message is sent, so mRoomData is filled
                    // by the time the list becomes clickable.
                    saveAllRooms();
                    mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
                }

            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取公寓数据失败"));
            }

            @Override
            public void onResult(String resp) {
                // Any onResult is treated as a failure; an empty response text is replaced with
                // the generic load-failed message.
                if (AppHelper.isEmptyString(resp)) {
                    resp = "读取公寓数据失败";
                }
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, resp));
            }

        });
    }

    /**
     * Communities with a null room list are skipped; if two rooms share a houseID, the one seen
     * later wins.
     */
    private void saveAllRooms() {
        for (int i = 0; i < mCommunityList.size(); i++) {
            ArrayList<HouseBean> houseBeanArrayList = mCommunityList.get(i).houseInfoList;
            if (houseBeanArrayList != null) {
                for (int j = 0; j < houseBeanArrayList.size(); j++) {
                    mRoomData.put(houseBeanArrayList.get(j).houseID, houseBeanArrayList.get(j));
                }
            }
        }
    }

    /**
     * 更换当前公寓名
     */
    private void setCurCommunity(int region, int child) {
        // Any exception, such as an index of -1 from the picker, is logged and the title stays
        // unchanged.
        try {
            mCurCommunity.setText(mCommunityListStr.get(region).childList.get(child));
        } catch (Exception e) {
            CommonUtils.debug("获取当前公寓失败");
            e.printStackTrace();
        }
    }

    /**
     * 跳转到选择公寓界面
     */
    private void switchCommunity() {
        Intent intent = new Intent(mContext, RecordSelectCommunityActivity.class);
        intent.putExtra("bundle_key", ExpandlistBean.toJsonString(mCommunityListStr));
        startActivityForResult(intent, REQUEST_CODE_SWITCH_COMMUNIT);
    }

    /**
     * 获取当前公寓
     */
    private CommunityBean getCurCommunity() {
        // Linear search by ID; returns the first community with that ID, or null if none matches.
        int communityID = mCommunityListStr.get(mCurRegion).communityIdList.get(mCurChild);
        CommunityBean curCommunity = null;
        for (int i = 0; i < mCommunityList.size(); i++) {
            if (communityID == mCommunityList.get(i).communityID) {
                curCommunity = mCommunityList.get(i);
                break;
            }
        }
        return curCommunity;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is destroyed are ignored.
            if (isDestroyed()) {
                return;
            }

            hideWaitingDialog();
            switch (msg.what) {
                case GET_COMMUNITY_SUCCESS:
                    hideWaitingDialog();
                    if (!mCommunityList.isEmpty()) {
                        setCommunityList();
                        setCurCommunity(mCurRegion, mCurChild);
                        mCurCommunityBean = getCurCommunity();

                        mData = new BossSignRoomListData(mCurCommunityBean.houseInfoList);
                    } else {
                        // With no communities, a dialog offers the user only the option to leave
                        // the screen.
                        showCancelDialog(true, "没有公寓",
                                "没有已出租的公寓", "点击退出", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                    }
                                });
                    }
                    // Runs in both branches and reads mCurCommunityBean, which the success branch
                    // has just set.
                    setListData();
                    break;
                case GET_COMMUNITY_FAIL:
                    // Any load failure shows the message, opens the blank placeholder screen and
                    // closes this one.
                    notice((String) msg.obj);
                    hideWaitingDialog();
                    CommonUtils.goToBlankActivity(mContext, "没有公寓");
                    finish();


                break;
            }
        }
    };

    /**
     * Communities are sorted first, so each group's childList follows the SortByCreateTime order,
     * and a group takes its communitySubmitTime from the first community added to it. For example,
     * sorted A(city X), B(city Y), C(city X) gives X:[A, C] and Y:[B]. The HashMap order is
     * arbitrary, so the groups are then sorted the same way. If X sorts first, region 0 and child
     * 1 resolve to C's ID through communityIdList.
     */
    private void setCommunityList() {
        int count = mCommunityList.size();
        Collections.sort(mCommunityList, new CommunityBean.SortByCreateTime());

        //放入分组
        mCommunityHashMap.clear();
        for (int i = 0; i < count; i++) {
            CommunityBean bean = mCommunityList.get(i);
            ExpandlistBean expandlistBean = mCommunityHashMap.get(bean.communityCity);
            if (expandlistBean == null) {
                expandlistBean = new ExpandlistBean();
                expandlistBean.titleStr = bean.communityCity;
                expandlistBean.childList = new ArrayList<>();
                expandlistBean.communitySubmitTime = bean.communitySubmitTime;
                expandlistBean.communityIdList = new ArrayList<>();
                mCommunityHashMap.put(expandlistBean.titleStr, expandlistBean);
            }
            expandlistBean.childList.add(bean.communityName);
            expandlistBean.communityIdList.add(bean.communityID);
        }

        //分组放入列表，按创建时间排序
        mCommunityListStr = new ArrayList<>();
        Iterator<Map.Entry<String, ExpandlistBean>> iterator = mCommunityHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ExpandlistBean> entry = iterator.next();
            ExpandlistBean value = entry.getValue();
            mCommunityListStr.add(value);
        }
        Collections.sort(mCommunityListStr, new ExpandlistBean.SortByCreateTime());

    }

}
