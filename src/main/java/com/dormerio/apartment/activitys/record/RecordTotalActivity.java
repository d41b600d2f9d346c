/*
 * Lets the user pick one of their apartments and open the meter recording or history screens for
 * it. onCreate requests the apartment list from WebProxy. onSuccess replaces mAllApartments and
 * posts GET_COMMUNITY_SUCCESS, and the handler then groups the apartments by city into
 * mCommunityList and shows the first one. mCurRegion and mCurChild index that list and are changed
 * by the result of RecordSelectCommunityActivity. Before the next screen starts, the chosen
 * CommunityBean is stored in GlobalCommunityData, which is how those screens receive it.
 */
package com.dormerio.apartment.activitys.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordTotalActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mSwitchCommunity, mCheckHistory;
	private RelativeLayout mElec, mWater;
	private ArrayList<ExpandlistBean> mCommunityList;
	private ArrayList<ExpandlistBean> mRoomList;
	/**
	 * mCurRegion is the group index into mCommunityList and mCurChild is the index within that
	 * group. Both start at 0, which matches the first apartment shown after loading.
	 */
	private int mCurRegion, mCurChild;
	private TextView mCurCommunity;
	private ArrayList<CommunityBean> mAllApartments = new ArrayList<CommunityBean>();;
	private HashMap<String, ExpandlistBean> mCommunityHashMap = new HashMap<String, ExpandlistBean>();
	private String mCurrentCommunity = "";
	
	private static final int REQUEST_CODE_SWITCH_COMMUNIT = 1001;
	private static final int GET_COMMUNITY_SUCCESS = 2001;
	private static final int GET_COMMUNITY_FAIL = 2002;
	/**
	 * Network results are handled here on the main thread. If there are no apartments, or the
	 * request fails, a dialog is shown whose button closes the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COMMUNITY_SUCCESS:
				hideWaitingDialog();
				if(!mAllApartments.isEmpty()){
					setCommunityList();
					setCurCommunity(0, 0);
				} else {
					showCancelDialog(true, "没有公寓", "没有已出租的公寓", "点击退出", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				break;
			case GET_COMMUNITY_FAIL:
				hideWaitingDialog();
				notice((String)msg.obj);
				showCancelDialog(true, "没有公寓", "没有已出租的公寓", "点击退出", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
			default:
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAllApartments();
    }

	@Override
	protected void initView() {
		mSwitchCommunity = (LinearLayout) findViewById(R.id.community_select);
		mCheckHistory = (LinearLayout) findViewById(R.id.check_history);
		mElec = (RelativeLayout) findViewById(R.id.elec);
		mWater = (RelativeLayout) findViewById(R.id.water);
		mCurCommunity = (TextView) findViewById(R.id.cur_community);
		
		mSwitchCommunity.setOnClickListener(this);
		mCheckHistory.setOnClickListener(this);
		mElec.setOnClickListener(this);
		mWater.setOnClickListener(this);
	}
	
	/**
	 * Indices that are out of range, or a list that is not yet built, are caught and logged
	 * instead of crashing.
	 */
	private void setCurCommunity(int region, int child){
		try{
			mCurCommunity.setText(mCommunityList.get(region).childList.get(child));
		} catch(Exception e){
			CommonUtils.debug("获取当前公寓失败");
			e.printStackTrace();
		}
	}
	
	/**
	 * Apartments are sorted by creation time first, so each city's names follow that order, and a
	 * city's submit time comes from the first of its apartments met after sorting. childList and
	 * communityIdList grow together, so the same index in both refers to one apartment, and
	 * getCurCommunity relies on this. For example, A (city X), B (city Y) and C (city X), in
	 * sorted order, give X: [A, C] and Y: [B].
	 */
	private void setCommunityList(){
		int count = mAllApartments.size();//总条目
		Collections.sort(mAllApartments, new CommunityBean.SortByCreateTime());//按照公寓创建时间排序
		for(int i = 0; i < count; i++){
			CommunityBean bean = mAllApartments.get(i) ;//公寓信息（每个公寓一个CommunityBean实例）
			ExpandlistBean expandlistBean = mCommunityHashMap.get(bean.communityCity) ;//查找此ExpandlistBean的城市是否已存在
			if(expandlistBean == null){//如果不存在
				expandlistBean = new ExpandlistBean();
				expandlistBean.titleStr = bean.communityCity;
				expandlistBean.childList = new ArrayList<String>();
				expandlistBean.communitySubmitTime = bean.communitySubmitTime;
				expandlistBean.communityIdList = new ArrayList<Integer>();
				mCommunityHashMap.put(expandlistBean.titleStr, expandlistBean);//放进HashMap
			} 
			expandlistBean.childList.add(bean.communityName);
			expandlistBean.communityIdList.add(bean.communityID);//记录每个公寓ID
		}
		//生成城市对应公寓列表CommunityList
		mCommunityList = new ArrayList<ExpandlistBean>();
		// HashMap iteration order is unspecified, so the city list is sorted again by each group's
		// stored time.
		Iterator<Map.Entry<String, ExpandlistBean>> iterator = mCommunityHashMap.entrySet().iterator();
		 while(iterator.hasNext()){
	            Map.Entry<String, ExpandlistBean> entry = iterator.next();
	            ExpandlistBean value = entry.getValue();
	            mCommunityList.add(value);
	     }
		Collections.sort(mCommunityList, new ExpandlistBean.SortByCreateTime());
	}
	
	private void switchCommunity() {
		Intent intent = new Intent(mContext, RecordSelectCommunityActivity.class);
		// The grouped list is passed as JSON, and the picker returns group and child indices into
		// this same list.
		intent.putExtra("bundle_key", ExpandlistBean.toJsonString(mCommunityList));
		startActivityForResult(intent, REQUEST_CODE_SWITCH_COMMUNIT);
	}
	
	/**
	 * Maps the selected (group, child) pair to an apartment id, then scans mAllApartments for the
	 * bean with that id. It returns null if no bean matches.
	 */
	private CommunityBean getCurCommunity(){
		int communityID = mCommunityList.get(mCurRegion).communityIdList.get(mCurChild);
		CommunityBean curCommunity = null;
		for(int i = 0; i < mAllApartments.size(); i++){
			if(communityID == mAllApartments.get(i).communityID){
				curCommunity = mAllApartments.get(i);
				break;
			}
		}
		return curCommunity;
	}
	
	private void checkHistory(){
		mRoomList = new ArrayList<ExpandlistBean>();
		CommunityBean curCommunity = getCurCommunity();
		Intent intent = new Intent(mContext, RecordHistoryRoomListActivity.class);
		intent.putExtra("activity_title", curCommunity.communityName);
		// The receiving activity gets the apartment through this shared holder rather than the
		// intent, so it must be set before startActivity.
		GlobalCommunityData.getInstance().setData(curCommunity);
		startActivity(intent);
	}
	
	private void record(String title, int type){
		Intent intent = new Intent(mContext, RecordActivity.class);
		intent.putExtra("activity_title", title);
		// onClick passes 5001 for the electric tile and 5002 for the water tile.
		intent.putExtra("RECORD_TYPE", type);
		GlobalCommunityData.getInstance().setData(getCurCommunity());
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_SWITCH_COMMUNIT:
				// The indices chosen in the picker replace the current selection, and the label is
				// refreshed from them.
				mCurRegion = data.getIntExtra("INTENT_EXTRA_GROUP_INDEX", -1);
				mCurChild = data.getIntExtra("INTENT_EXTRA_CHILD_INDEX", -1);
				mCurrentCommunity = mCommunityList.get(mCurRegion).childList.get(mCurChild);
				setCurCommunity(mCurRegion, mCurChild);
				break;
			default:
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void getAllApartments() {
		showWaitingDialog("正在获取账单信息", "请稍等...");
		// Both failure callbacks post GET_COMMUNITY_FAIL. On success the whole list is replaced
		// before the signal is sent, so the handler sees only the new data.
		WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
			@Override
			public void onError(Exception e, int id) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "获取公寓失败"));
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, res));
			}

			@Override
			public void onSuccess(Object data) {
				String jsonString = new Gson().toJson(data);
				ArrayList<CommunityBean> newBeanlist = CommunityBean
						.newInstanceList(jsonString);
				mAllApartments.clear();
				mAllApartments.addAll(newBeanlist);
				mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.elec:
			record(getCurCommunity().communityName, 5001);
			break;
		case R.id.water:
			record(getCurCommunity().communityName, 5002);
			break;
		case R.id.community_select:
			switchCommunity();
			break;
		case R.id.check_history:
			checkHistory();
			break;		
		default:
		}
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_record_total;
	}

}
