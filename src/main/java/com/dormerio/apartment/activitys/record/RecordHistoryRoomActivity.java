/*
 * Shows the electric and water meter reading history of one room as an expandable list with two
 * groups. onCreate reads the title and room id from the intent, then asks WebProxy for the room's
 * record log. The success callback turns the response into mData and posts GET_RECORD_SUCCESS to
 * mHandler, and the handler builds the adapter and expands the groups. Failures post
 * GET_RECORD_FAIL with a message that is shown as a notice. mData is the state shared by fillData
 * and the adapter, and each load replaces it rather than editing it.
 */
package com.dormerio.apartment.activitys.record;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.beans.HouseRecordLogBean;
import com.dormerio.apartment.beans.RecordBean;
import com.dormerio.apartment.beans.RecordInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class RecordHistoryRoomActivity extends BaseActivity{

	private ExpandableListView mList;
	private ArrayList<ExpandlistBean> mData = new ArrayList<ExpandlistBean>();
	private ExpandableListAdapter mAdapter;
	private String mTitle;
	private int mHouseID;
	private HouseRecordLogBean mRecord;
	
	private static final int GET_RECORD_SUCCESS = 1001;
	private static final int GET_RECORD_FAIL = 1002;
	/**
	 * This Handler is created while the activity is constructed on the main thread. Network
	 * callbacks post their results to it, so the list and the dialogs are only touched on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_RECORD_SUCCESS:
				hideWaitingDialog();
				resetListData();
				break;
			case GET_RECORD_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			default:
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The extras are read first because initView puts mTitle on the title bar and the request
    	// below needs mHouseID.
    	getIntentData();
        super.onCreate(savedInstanceState);
        getHouseRecordLog();
    }

	private void initList() {
		mList = (ExpandableListView) findViewById(R.id.list);
		mList.setGroupIndicator(null);
		mList.setDivider(null);
	}

	/**
	 * Builds a fresh adapter over the current mData each time data arrives. The group count is
	 * mData.size() and a group's child count is the size of its readList, so readList must be
	 * non-null for every group.
	 */
	private void resetListData() {
		mList.setAdapter(mAdapter = new ExpandableListAdapter() {
			
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				
			}
			
			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				
			}
			
			@Override
			public int getGroupCount() {
				return mData.size();
			}
			
			@Override
			public int getChildrenCount(int groupPosition) {
				return mData.get(groupPosition).readList.size();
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
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// A new row view is inflated on each call. The arrow image and the hint text both
				// follow isExpanded, so an expanded group shows the up arrow and the collapse
				// hint.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.boss_bill_list_title, parent, false);
				TextView text = (TextView) view.findViewById(R.id.value);
				text.setText(mData.get(groupPosition).titleStr);
				TextView tips = (TextView) view.findViewById(R.id.tips);
				ImageView iv = (ImageView) view.findViewById(R.id.arrow);
				if (isExpanded) {
					iv.setImageResource(R.drawable.expand_up);
					tips.setText("点击收起");
				} else {
					iv.setImageResource(R.drawable.expand_down);
					tips.setText("点击展开");
				}
				FrameLayout flag = (FrameLayout)view.findViewById(R.id.flag);
				CommonUtils.setFlagColor(mContext, flag, groupPosition);
				AutoUtils.auto(view);
				return view;
			}
			
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.boss_bill_list_read_item, parent, false);
				TextView read = (TextView)view.findViewById(R.id.value);
				// The stored reading string is parsed to a float and then reformatted for display.
				read.setText(CommonUtils.formatRecord(CommonUtils.getFloat(mData.get(groupPosition).readList.get(childPosition).read)));
				TextView time = (TextView)view.findViewById(R.id.time);
				time.setText(mData.get(groupPosition).readList.get(childPosition).time);
				ImageView flag = (ImageView)view.findViewById(R.id.flag);
				// The icon cycles every three groups, so group 0 (electric) gets myhouse_7 and
				// group 1 (water) gets myhouse_8.
				switch(groupPosition % 3){
				case 0: flag.setImageResource(R.drawable.myhouse_7);
					break;
				case 1: flag.setImageResource(R.drawable.myhouse_8);
					break;
				case 2: flag.setImageResource(R.drawable.myhouse_20);
					break;
				}
				// Only the last row of a group swaps the normal divider for the closing divider.
				if (isLastChild) {
					LinearLayout divider = (LinearLayout) view
							.findViewById(R.id.divider);
					LinearLayout lastDvider = (LinearLayout) view
							.findViewById(R.id.last_divider);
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
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				CommonUtils.debug("groupPosition=" + groupPosition + ", childPosition=" + childPosition);
				return false;
			}
		});
		// Opens every group that has a readList. fillData gives both groups a list, even an empty
		// one, so both groups start expanded.
		for (int i = 0; i < mData.size(); i++) {
			if (mAdapter == null || mData.get(i).readList == null)
				continue;
			mList.expandGroup(i);// 默认展开全部
		}
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_record_history_room;
	}

	@Override
	protected void initView() {
		mTitleBar.setTitle(mTitle);
		initList();
	}
	
	private void getHouseRecordLog() {
		// Both error paths go to GET_RECORD_FAIL: onError sends a fixed message and onResult
		// appends the server's text.
		WebProxy.getHouseRecordLog(mHouseID, new WebProxy.HttpCallBack() {

			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(
						GET_RECORD_FAIL, "获取房间记录失败:未知错误"));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL,"获取房间记录失败:" + res));
			}

			@Override
			public void onSuccess(Object data) {
				// fillData runs before the message is sent, so mData has already been replaced
				// when the handler rebuilds the list.
				fillData(data);
				mHandler.sendEmptyMessage(GET_RECORD_SUCCESS);
			}
		});
	}
	
	private void fillData(Object data) {
		// The callback's data is serialized back to JSON and then parsed into HouseRecordLogBean.
		String jsonString = new Gson().toJson(data);
		mRecord = HouseRecordLogBean.newInstance(jsonString);
		
		// The group order is fixed: electric first, then water. The child icon choice in
		// resetListData depends on these indexes.
		mData = new ArrayList<ExpandlistBean>();
		ExpandlistBean elec = new ExpandlistBean();
		elec.titleStr = "电表";
		elec.readList = new ArrayList<RecordBean>();
		for(int i = 0; i < mRecord.electricInfo.size(); i++){
			RecordInfoBean item = mRecord.electricInfo.get(i);
			// createTime is scaled by 1000 before formatting. The L suffix makes the product a
			// long, so a value such as 1,500,000,000 becomes 1,500,000,000,000 without the
			// wrap-around an int product would suffer.
			elec.readList.add(new RecordBean("" + item.recordValue, AppHelper.formateTime(item.createTime * 1000L)));
		}
		mData.add(elec);
		
		ExpandlistBean water = new ExpandlistBean();
		water.titleStr = "水表";
		water.readList = new ArrayList<RecordBean>();
		for(int i = 0; i < mRecord.waterInfo.size(); i++){
			RecordInfoBean item = mRecord.waterInfo.get(i);
			water.readList.add(new RecordBean("" + item.recordValue, AppHelper.formateTime(item.createTime * 1000L)));
		}
		mData.add(water);
	}
	
	private void getIntentData(){
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("activity_title");
		// If the extra is missing, the room id is -1, and that value is passed to the request
		// unchanged.
		mHouseID = intent.getIntExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", -1);
	}
}
