/*
 * Loads the meter-reading records for the current community, shows them as an always-expanded
 * grouped list with an editable current reading per room, and submits the readings as an
 * electricity or water batch depending on the record type from the intent. Network callbacks never
 * touch views directly: they post messages to mHandler, which closes the waiting dialog and either
 * rebuilds the list or shows the error. Each edit is written back into mRecordListData by house
 * ID. The submit methods later read that same map, so the list data is the single store shared by
 * loading, sorting, editing and submitting.
 */
package com.dormerio.apartment.activitys.record;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RecordElec;
import com.dormerio.apartment.beans.RecordWater;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.data.RecordListData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.PagerSlidingTabStrip;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class RecordActivity extends BaseActivity {
    /**
     * The load pair (1001/1002) and the submit pair (2001/2002) are handled separately in
     * mHandler, so a failure message names the step that failed.
     */
    private static final int GET_RECORD_SUCCESS = 1001;
    private static final int GET_RECORD_FAIL = 1002;
    private static final int RECORD_SUCCESS = 2001;
    private static final int RECORD_FAIL = 2002;

    private String mTitle;
    private int mRecordType;
    /**
     * Built by a field initializer, before getIntentData runs, so it receives the int default 0 as
     * its type and holds no houses. It only gives initList something to bind; getRecord replaces
     * it once data arrives.
     */
    private RecordListData mRecordListData = new RecordListData(new ArrayList<HouseBean>(),
            mRecordType, GET_RECORD_SUCCESS);

    private TextView mCommunityName;
    private ExpandableListView mList;
    private Button mBtn;

    private ExpandableListAdapter mAdapter;
    private CommunityBean mCommunityBean;

    /**
     * Created on the activity's thread, so handleMessage runs there whatever thread the HTTP
     * callbacks use; all dialog and list updates go through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RECORD_SUCCESS:
                    hideWaitingDialog();
                    setView();
                    break;
                case GET_RECORD_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                // After a successful submit the dialog's confirm action leaves the screen open for
                // more entry, while cancel closes the activity.
                case RECORD_SUCCESS:
                    hideWaitingDialog();
                    showConfrimDialog(false, "录入成功", "录入数据成功",
                            "返回", "继续录入", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                                @Override
                                public void onComfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                    break;
                case RECORD_FAIL:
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
        // Runs before super.onCreate so mTitle, mRecordType and mCommunityBean are already set
        // when the base class's creation runs. getRecord comes last because it needs
        // mCommunityBean.
        getIntentData();
        super.onCreate(savedInstanceState);
        getRecord();
    }

    private void getRecord() {
        showWaitingDialog("", "");
        // mCommunityBean comes from the global community singleton, so it must be set before this
        // screen opens or the dereference fails.
        WebProxy.getCommunityRecord(mCommunityBean.communityID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取记录失败:数据错误"));
            }

            @Override
            public void onResult(String res) {
                // A non-success result from the server is treated as a load failure, and the
                // server's text is appended to the message shown to the user.
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取记录失败:" + res));
            }

            @Override
            public void onSuccess(Object data) {
                // The callback hands over already-parsed objects; they are turned back into JSON
                // so HouseBean.newInstanceList can rebuild them as typed beans.
                String str = new Gson().toJson(data);
                ArrayList<HouseBean> records = HouseBean.newInstanceList(str);
                // Swapping in a new RecordListData drops any readings typed before the reload; the
                // list itself is rebuilt when the success message reaches mHandler.
                mRecordListData = new RecordListData(records, mRecordType, GET_RECORD_SUCCESS);
                mHandler.sendEmptyMessage(GET_RECORD_SUCCESS);
            }
        });
    }

    @Override
    protected void initView() {
        mCommunityName = (TextView) findViewById(R.id.community_name);
        mCommunityName.setText(mTitle);

        // 5001 is electricity and 5002 is water, matching the default in getIntentData and the
        // button dispatch below; any other type leaves both the title and the button inactive.
        switch (mRecordType) {
            case 5001:
                mTitleBar.setTitle("电费抄表");
                break;
            case 5002:
                mTitleBar.setTitle("水费抄表");
                break;
        }

        mBtn = (Button) findViewById(R.id.record_button);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mRecordType) {
                    case 5001:
                        goToRecordElectricValue();
                        break;
                    case 5002:
                        goToRecordWaterValue();
                        break;
                }
            }
        });

        initTab();
        initList();
    }

    private void setView() {
        resetListData();
    }

    private void initTab() {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColorResource(R.color.blue_text);
        tabStrip.setIndicatorHeight(AutoUtils.getPercentHeightSize(4));
        tabStrip.setIndicatorPadding(
                AutoUtils.getPercentWidthSize(37), AutoUtils.getPercentWidthSize(37));
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTextSize(AutoUtils.getPercentHeightSize(32));
        tabStrip.setTextColorResource(R.color.grey999);
        tabStrip.setSelectedTextColorResource(R.color.blue_text);

        ArrayList<String> tabs = new ArrayList<>();
        tabs.add("按房间名称排序");
        tabs.add("按账单日期排序");
        tabStrip.setData(tabs);
        tabStrip.setItemClickListener(new PagerSlidingTabStrip.ItemClickInterface() {
            @Override
            public void itemClick(int position) {
                switch (position) {
                    case 0:
                        // Sorting reorders mRecordListData in place; setView then binds a fresh
                        // adapter, because the adapter below keeps no observers and could not be
                        // notified.
                        mRecordListData.sortByFloor();
                        break;
                    case 1:
                        mRecordListData.sortByMonthDay();
                        break;
                }
                setView();
            }
        });
        tabStrip.notifyDataSetChanged();
    }

    private void resetListData() {
        // A new adapter is built on every call, and every view is inflated fresh without reusing
        // convertView. Both the group and child views read mRecordListData live, by position.
        mList.setAdapter(mAdapter = new ExpandableListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getGroupCount() {
                return mRecordListData.getGroupCount();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // A group whose houseList is null throws here. The expansion loop below skips such
                // groups, but counting them still goes through this line.
                return mRecordListData.getGroup(groupPosition).houseList.size();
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
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                     ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.boss_bill_list_record_title, parent, false);

                TextView text = (TextView) view.findViewById(R.id.value);
                // A failure while building the label is only logged, so one bad group leaves its
                // title blank instead of crashing the list.
                try {
                    text.setText(mRecordListData.getGroup(groupPosition).getGroupName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FrameLayout flag = (FrameLayout) view.findViewById(R.id.flag);
                // The flag colour is chosen by group position, so resorting can change which
                // colour a group shows.
                CommonUtils.setFlagColor(mContext, flag, groupPosition);

                AutoUtils.auto(view);
                return view;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.boss_bill_list_record_item, parent, false);

                TextView read = (TextView) view.findViewById(R.id.room);
                TextView last = (TextView) view.findViewById(R.id.last);
                EditText cur = (EditText) view.findViewById(R.id.cur);
                try {
                    read.setText(mRecordListData.getGroup(groupPosition).houseList
                            .get(childPosition).getHouseName());
                    last.setText(mRecordListData.getGroup(groupPosition).houseList
                            .get(childPosition).getLastRecord());
                    String curRecrod = mRecordListData.getGroup(groupPosition).houseList
                            .get(childPosition).getCurRecord();

                    // A negative rentRecordID marks a room with no tenant. Its field is disabled
                    // and hinted as not occupied, and both submit methods skip such rooms. A
                    // reading that parses to zero or less, for example "0", shows a prompt hint
                    // instead of text.
                    if (mRecordListData.getGroup(groupPosition).houseList
                            .get(childPosition).rentRecordID < 0) {
                        cur.setEnabled(false);
                        cur.setHint("未入住");
                    } else if (CommonUtils.getFloat(curRecrod) <= 0) {
                        cur.setHint("请输入读数");
                        AppUtils.setEditTextOnFocusChange(cur, "请输入读数");
                    } else {
                        // The stored reading is set before the TextWatcher is attached, so filling
                        // the field does not write the same value back.
                        cur.setText(curRecrod);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cur.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Edits are keyed by houseID rather than by position, so they still reach
                        // the right record after a sort changes the order.
                        int id = mRecordListData.getGroup(groupPosition).houseList
                                .get(childPosition).houseID;
                        mRecordListData.setCurRecord(id, s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // The last child of a group swaps its normal divider for the group-end divider.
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

            // The adapter always reports itself as non-empty, so the list does not switch to an
            // empty view even with zero groups.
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
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                CommonUtils.debug("groupPosition=" + groupPosition +
                        ", childPosition=" + childPosition);

                // Returning false leaves child clicks unconsumed; they are only logged.
                return false;
            }
        });

        // Every group with a non-null house list is expanded right after binding. mAdapter was
        // assigned just above, so the null check always passes.
        for (int i = 0; i < mRecordListData.getGroupCount(); i++) {
            if (mAdapter != null) {
                if (mRecordListData.getGroup(i).houseList != null) {
                    mList.expandGroup(i);
                }
            }
        }

        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Consuming group clicks stops the user from collapsing groups, so every room
                // stays visible for entry.
                return true;
            }
        });
    }

    private void initList() {
        mList = (ExpandableListView) findViewById(R.id.list);
        // Removing the group indicator and dividers leaves the item layouts to draw their own
        // dividers and colour flags.
        mList.setGroupIndicator(null);
        mList.setDivider(null);
        // Binds the placeholder data created by the field initializer, so the list exists before
        // the first load completes.
        resetListData();
    }

    private void goToRecordElectricValue() {
        showWaitingDialog("正在录入数据", "请稍等...");
        ArrayList<RecordElec> recordData = new ArrayList<>();
        // Walks every HouseRecord in the map, whatever its group or sort order. The order in the
        // upload follows the map's own iteration order.
        Iterator iter = mRecordListData.mData.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            RecordListData.HouseRecord item = (RecordListData.HouseRecord) entry.getValue();
            // Rooms with a negative rentRecordID are left out, the same rooms whose input is
            // disabled in the list.
            if (item.rentRecordID >= 0) {
                RecordElec dataItem = new RecordElec();
                dataItem.houseID = item.houseID;
                dataItem.houseNum = item.houseNum;
                dataItem.rentRecordID = item.rentRecordID;
                // The reading is sent as a string built from curRecord; a room that was never
                // edited sends whatever value its record held after loading.
                dataItem.electricRecordValue = "" + item.curRecord;
                recordData.add(dataItem);
            }
        }

        // The community ID is sent as a string. Error and non-success results both lead to
        // RECORD_FAIL, and only the latter carries the server's text.
        WebProxy.recordHouseElectric("" + mCommunityBean.communityID, recordData,
                new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FAIL, "录入失败:未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FAIL, "录入失败:" + res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(RECORD_SUCCESS);
                    }
                });
    }

    private void goToRecordWaterValue() {
        showWaitingDialog("正在录入数据", "请稍等...");
        ArrayList<RecordWater> recordData = new ArrayList<>();
        // Same collection as the electricity submit, except that the value goes into
        // waterRecordValue and is sent to the water endpoint.
        Iterator iter = mRecordListData.mData.entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            RecordListData.HouseRecord item = (RecordListData.HouseRecord) entry.getValue();
            if (item.rentRecordID >= 0) {
                RecordWater dataItem = new RecordWater();
                dataItem.houseID = item.houseID;
                dataItem.houseNum = item.houseNum;
                dataItem.rentRecordID = item.rentRecordID;
                dataItem.waterRecordValue = "" + item.curRecord;
                recordData.add(dataItem);
            }
        }

        WebProxy.recordHouseWater("" + mCommunityBean.communityID, recordData,
                new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FAIL, "录入失败:未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(RECORD_FAIL, "录入失败:" + res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(RECORD_SUCCESS);
                    }
                });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("activity_title");
        // Without a RECORD_TYPE extra the screen falls back to 5001, the electricity reading mode.
        mRecordType = intent.getIntExtra("RECORD_TYPE", 5001);
        mCommunityBean = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected int getRootLayout() {
        // Supplies the layout holding the community name, tab strip, list and record button that
        // initView looks up.
        return R.layout.activity_record;
    }
}
