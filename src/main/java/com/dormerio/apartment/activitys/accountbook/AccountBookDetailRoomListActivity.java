/*
 * Loads the landlord's communities from the server and shows the rooms of one selected community
 * as an always-expanded, grouped list, each room marked with an occupancy status.
 * WebProxy.getCommunityInfo reports back through mHandler, and on success setCommunityList groups
 * the communities by city into mCommunityListStr. mCurRegion and mCurChild are indices into that
 * grouping and pick the current community, whose houses feed BossSignRoomListData and the adapter
 * built in setListData. Tapping a room opens AccountBookDetailActivity, and the community row
 * starts RecordSelectCommunityActivity, whose returned indices reselect the community and rebuild
 * the list. mCommunityListStr must exist before any index lookup, so setCommunityList always runs
 * first.
 */
package com.dormerio.apartment.activitys.accountbook;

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

public class AccountBookDetailRoomListActivity extends BaseActivity {

    /**
     * Request code for the community picker; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int REQUEST_CODE_SWITCH_COMMUNIT = 5001;

    private ExpandableListView mList;
    private ExpandableListAdapter mAdapter;
    private LinearLayout mSwitchCommunity;
    private TextView mCurCommunity;
    private static final int GET_COMMUNITY_SUCCESS = 1001;
    private static final int GET_COMMUNITY_FAIL = 1002;

    /**
     * Replaced wholesale by the parsed server response in onSuccess; sorted in place by
     * setCommunityList.
     */
    private ArrayList<CommunityBean> mCommunityList = new ArrayList<>();
    /**
     * City groups built by setCommunityList; null until the first successful load, and the source
     * for both index lookups and the picker's JSON.
     */
    private ArrayList<ExpandlistBean> mCommunityListStr;
    /**
     * Scratch map from city name to its group, used only while setCommunityList merges communities
     * of the same city.
     */
    private HashMap<String, ExpandlistBean> mCommunityHashMap = new HashMap<>();
    /**
     * Index of the selected city group in mCommunityListStr; 0 picks the first group after
     * sorting.
     */
    private int mCurRegion = 0;
    /**
     * Index of the selected community within the chosen group's childList and communityIdList.
     */
    private int mCurChild = 0;
    private CommunityBean mCurCommunityBean;
    private BossSignRoomListData mData;
    /**
     * Every room of every community keyed by houseID, filled by saveAllRooms.
     */
    private HashMap<Integer, HouseBean> mRoomData = new HashMap<>();

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_sign_room_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The network load starts as soon as the activity is created; everything after it happens
        // when mHandler receives the result message.
        getCommunityInfoList();
    }

    @Override
    protected void initView() {
        mSwitchCommunity = (LinearLayout) findViewById(R.id.community_select);
        mSwitchCommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCommunity();
            }
        });
        mCurCommunity = (TextView) findViewById(R.id.cur_community);
        mList = (ExpandableListView) findViewById(R.id.list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is the value of Activity.RESULT_OK, so a cancelled picker leaves the current
        // selection untouched.
        if (-1 == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_SWITCH_COMMUNIT:
                    // A missing extra yields -1, which makes the list lookup in setCurCommunity
                    // throw; that method catches and logs it.
                    mCurRegion = data.getIntExtra("INTENT_EXTRA_GROUP_INDEX", -1);
                    mCurChild = data.getIntExtra("INTENT_EXTRA_CHILD_INDEX", -1);
                    // The label is updated first, then the bean is resolved from the same indices,
                    // and only then is the list rebuilt from that bean.
                    setCurCommunity(mCurRegion, mCurChild);
                    mCurCommunityBean = getCurCommunity();
                    setListData();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the room model for mCurCommunityBean and installs a new adapter on every call, so a
     * community switch replaces the list contents completely.
     */
    private void setListData() {
        mData = new BossSignRoomListData(mCurCommunityBean.houseInfoList);
        mList.setGroupIndicator(null);
        mList.setDivider(null);
        // The adapter registers no observers, so the list never refreshes by itself; new data
        // reaches the screen only through another call to setListData.
        mList.setAdapter(mAdapter = new ExpandableListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getGroupCount() {
                return mData.getGroupCount();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Child count is the size of that group's houseList inside BossSignRoomListData.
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
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // A fresh view is inflated for each call and convertView is ignored, so no
                // recycled view carries state over.
                View view = LayoutInflater.from(mContext).inflate(R.layout.boss_bill_list_month_title, parent, false);
                TextView text = (TextView) view.findViewById(R.id.value);
                text.setText(mData.getGroup(groupPosition).getGroupName());
                FrameLayout flag = (FrameLayout) view.findViewById(R.id.flag);
                // The flag colour is chosen from the group position, so each group keeps the same
                // colour every time it is drawn.
                CommonUtils.setFlagColor(mContext, flag, groupPosition);
                AutoUtils.auto(view);
                return view;
            }

            @Override
            public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.sign_room_list_item, parent, false);
                TextView text = (TextView) view.findViewById(R.id.value);
                text.setText(mData.getGroup(groupPosition).houseList.get(childPosition).getHouseName());
                TextView status = (TextView) view.findViewById(R.id.status);
                // An empty room gets the green status text and an occupied room the grey one.
                if (mData.getGroup(groupPosition).houseList.get(childPosition).isEmpty()) {
                    status.setTextColor(getResources().getColor(R.color.green));
                    status.setText("空置");
                } else {
                    status.setTextColor(getResources().getColor(R.color.grey999));
                    status.setText("已入住");
                }
                // The last room in a group hides the normal divider and shows last_divider, which
                // visually closes the group.
                if (isLastChild) {
                    LinearLayout divider = (LinearLayout) view.findViewById(R.id.divider);
                    LinearLayout lastDvider = (LinearLayout) view.findViewById(R.id.last_divider);
                    divider.setVisibility(View.GONE);
                    lastDvider.setVisibility(View.VISIBLE);
                }
                AutoUtils.auto(view);
                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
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
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                CommonUtils.debug("groupPosition="+groupPosition+", childPosition="+childPosition);
                // The houseID is read through the same group and child indices the adapter used to
                // draw the row, so the tap matches what is shown.
                final int houseID = mData.getGroup(groupPosition).houseList.get(childPosition).houseID;
                goToRoomDetail(houseID);
                return true;
            }
        });
        // Expands each group whose houseList is non-null; mAdapter was assigned just above, so
        // that check always passes here.
        for (int i=0;i<mData.getGroupCount(); ++i) {
            if (mAdapter != null && mData.getGroup(i).houseList != null) {
                mList.expandGroup(i);
            }
        }
        // Returning true consumes group clicks, so the groups cannot be collapsed.
        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    /**
     * Looks up the HouseBean by a linear scan of the current community's houses; for ids [3, 7, 9]
     * and houseID 7 the loop breaks at i = 1.
     */
    private void goToRoomDetail(int houseID) {
        Intent intent = new Intent(mContext, AccountBookDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", houseID);
        HouseBean houseBean = null;
        try {
            int houseSize = mCurCommunityBean.houseInfoList.size();
            for (int i = 0; i < houseSize; ++i) {
                houseBean = mCurCommunityBean.houseInfoList.get(i);
                if (houseID == houseBean.houseID) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The detail title is the room number with a fixed suffix, and the room is also passed as
        // JSON.
        intent.putExtra("activity_title", houseBean.houseNum + "房");
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM", houseBean.toJsonString());
        // The current community is placed in the GlobalCommunityData singleton before the detail
        // screen starts, for use there.
        GlobalCommunityData.getInstance().setData(mCurCommunityBean);
        startActivity(intent);
    }

    protected void getCommunityInfoList() {
        showWaitingDialog("提示", "数据加载中...");
        // Every callback only posts a message, so all UI work, including dismissing the waiting
        // dialog, happens in mHandler.
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取公寓数据失败"));
            }

            @Override
            public void onResult(String res) {
                // Non-empty response text is shown as the error message; otherwise a default
                // failure text is used.
                String s = AppHelper.isEmptyString(res) ? "读取公寓数据失败" : res;
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, s));
            }

            @Override
            public void onSuccess(Object data) {
                // The response object is serialized back to JSON with Gson and then parsed into
                // CommunityBean objects.
                String jsonString = new Gson().toJson(data);
                mCommunityList = CommunityBean.newInstanceList(jsonString);
                if (mCommunityList.isEmpty()) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "没有公寓"));
                } else {
                    // Rooms are cached before the success message is sent, so mRoomData is filled
                    // by the time the handler runs.
                    saveAllRooms();
                    mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
                }
            }
        });
    }

    /**
     * Flattens all communities' houses into mRoomData; communities with a null houseInfoList are
     * skipped, and a repeated houseID keeps the last house seen.
     */
    private void saveAllRooms() {
        for (int i=0; i<mCommunityList.size(); ++i) {
            ArrayList<HouseBean> houseBeanArrayList = mCommunityList.get(i).houseInfoList;
            if (houseBeanArrayList != null) {
                for (int j = 0; j < houseBeanArrayList.size(); j++) {
                    mRoomData.put(houseBeanArrayList.get(j).houseID, houseBeanArrayList.get(j));
                }
            }
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * activity, which is where handleMessage runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The waiting dialog is dismissed for every message, whichever way the load ended.
            hideWaitingDialog();
            switch (msg.what) {
                case GET_COMMUNITY_SUCCESS:
                    hideWaitingDialog();
                    if (!mCommunityList.isEmpty()) {
                        // setCommunityList must run before setCurCommunity and getCurCommunity,
                        // because both index into the mCommunityListStr it builds.
                        setCommunityList();
                        setCurCommunity(mCurRegion, mCurChild);
                        mCurCommunityBean = getCurCommunity();
                        mData = new BossSignRoomListData(mCurCommunityBean.houseInfoList);
                    } else {
                        showCancelDialog(true, "没有公寓", "没有已出租的公寓", "点击退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                    // The list is built after either branch, once the current community has been
                    // resolved.
                    setListData();
                    break;
                case GET_COMMUNITY_FAIL:
                    hideWaitingDialog();
                    notice((String)msg.obj);
                    // On failure the message is shown, a blank placeholder screen opens, and this
                    // activity closes.
                    CommonUtils.goToBlankActivity(mContext, "没有公寓");
                    finish();
                    break;
            }
        }
    };

    /**
     * Sets the label to the community name at (region, child); an invalid index or missing list is
     * caught and logged, and the old label stays.
     */
    private void setCurCommunity(int region, int child) {
        try {
            mCurCommunity.setText(mCommunityListStr.get(region).childList.get(child));
        } catch (Exception e) {
            CommonUtils.debug("获取当前公寓失败");
            e.printStackTrace();
        }
    }

    /**
     * Sends the grouped communities as JSON; the chosen group and child indices come back through
     * onActivityResult.
     */
    private void switchCommunity() {
        Intent intent = new Intent(mContext, RecordSelectCommunityActivity.class);
        intent.putExtra("bundle_key", ExpandlistBean.toJsonString(mCommunityListStr));
        startActivityForResult(intent, REQUEST_CODE_SWITCH_COMMUNIT);
    }

    /**
     * Turns (mCurRegion, mCurChild) into a communityID through the parallel communityIdList, then
     * scans mCommunityList for it; returns null when no community matches.
     */
    private CommunityBean getCurCommunity() {
        int communityID = mCommunityListStr.get(mCurRegion).communityIdList.get(mCurChild);
        for (int i = 0; i < mCommunityList.size(); i++) {
            if (communityID == mCommunityList.get(i).communityID) {
                return mCommunityList.get(i);
            }
        }
        return null;
    }

    /**
     * Groups communities by city; childList and communityIdList are parallel, so index i in both
     * refers to the same community.
     */
    private void setCommunityList() {
        int count = mCommunityList.size();
        // Sorting first fixes the order of names inside each city and makes each group's
        // communitySubmitTime come from its first community in sorted order. For example, sorted
        // A(X), B(Y), C(X) gives X: [A, C] and Y: [B].
        Collections.sort(mCommunityList, new CommunityBean.SortByCreateTime());

        // Clearing the map keeps a repeated call from appending to groups left over from an
        // earlier load.
        mCommunityHashMap.clear();
        for (int i = 0; i < count; ++i) {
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
        mCommunityListStr = new ArrayList<>();
        Iterator iter = mCommunityHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ExpandlistBean value = (ExpandlistBean) entry.getValue();
            mCommunityListStr.add(value);
        }
        // HashMap iteration order is unspecified, so the groups are sorted again to give the
        // picker and the indices a stable order.
        Collections.sort(mCommunityListStr, new ExpandlistBean.SortByCreateTime());
    }
}
