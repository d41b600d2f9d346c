/*
 * Lists broadband information for each community and, when opened from a push, jumps straight to
 * the house the push names. Before creation it resolves the push's message id to a stored notice
 * and takes the house id from that notice's data. After creation it requests the list from the
 * server. The callback parses and prepares the list, then posts to mHandler, which installs the
 * adapter on the main thread and opens the house detail screen if a house id was found.
 */
package com.dormerio.apartment.activitys.agent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.AgentNetCommunityAdapter;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.JPushDataBean;
import com.dormerio.apartment.beans.TelecomInfoListBean;
import com.dormerio.apartment.data.AgentNetHouseListData;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentNetQueryTotalActivity extends BaseActivity {

    private ArrayList<TelecomInfoListBean> mData;

    /**
     * Created on the main thread together with the activity, so adapter work posted from the
     * network callback runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_NET_SUCCESS: {
                    hideWaitingDialog();
                    mList.setAdapter(mAdapter = new AgentNetCommunityAdapter(mData, (Activity) mContext));
                    mAdapter.notifyDataSetChanged();

                    // mHouseID is above zero only when getJPushData found a house; 0 means a
                    // normal launch with no jump.
                    if (mHouseID > 0) {
                        goToHouse(mHouseID);
                    }

                }
                break;
                case GET_NET_FAIL: {
                    hideWaitingDialog();
                    notice((String) msg.obj);

                }
                break;
            }
        }
    };

    private static final int GET_NET_SUCCESS = 1001;
    private static final int GET_NET_FAIL = 1002;

    private RecyclerView mList;

    private AgentNetCommunityAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Stays 0 when there is no push data or reading it fails.
     */
    private int mHouseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Push data is read before super.onCreate, and the request starts only after it returns;
        // the success handler uses mList, which initView sets.
        getJPushData();
        super.onCreate(savedInstanceState);
        initData();
    }

    private void getJPushData() {
        try {
            Bundle intentBundle = getIntent().getExtras();
            String messageId = null;
            // With no extras, getExtras returns null and this throws; the outer catch then leaves
            // mHouseID at 0.
            int notifactionID = intentBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // A push that carries extra JSON is matched by its rmsgid field; otherwise the
            // notification id, as a decimal string, serves as the message id.
            if (intentBundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                String extra = intentBundle.getString(JPushInterface.EXTRA_EXTRA);
                JSONObject extraObj;
                try {
                    extraObj = new JSONObject(extra);
                    messageId = CommonUtils.getJsonValue("rmsgid", extraObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                messageId = Integer.toString(notifactionID);
            }
            // The stored notice's data is parsed into a push bean to get the house id; any missing
            // piece throws and is caught below.
            TDWebNoticeBean noticeBean = TDWebNoticeBean.newInstanceByRmsgId(messageId);
            String jpushData = noticeBean.getRdata();
            JPushDataBean pushDataBean = JPushDataBean.newInstance(jpushData);
            mHouseID = pushDataBean.houseID;
            CommonUtils.debug("AgentNetQueryTotalActivity 新加租客房间 ID = " + mHouseID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every community's houses in order and opens the first house whose id matches; if none
     * matches, nothing happens.
     */
    private void goToHouse(int houseID) {
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                TelecomInfoListBean item = mData.get(i);
                ArrayList<HouseBean> datas = item.houseInfo;
                for (int j = 0; j < datas.size(); j++) {
                    if (datas.get(j).houseID == houseID) {
                        AgentNetHouseListData.HouseNet data = new AgentNetHouseListData.HouseNet();
                        HouseBean houseBean = datas.get(j);
                        data.rent = houseBean.getValidureRentInfo();
                        data.houseNum = houseBean.houseNum;
                        Intent intent = new Intent();
                        intent.setClass(mContext, AgentNetQueryHouseActivity.class);
                        // The house is sent as JSON under the same extra key that
                        // AgentNetQueryHouseActivity reads back.
                        intent.putExtra("INTENT_EXTRA_APARTMENT_COMMUNITY", data.toJsonString());
                        mContext.startActivity(intent);
                        return;
                    }
                }
            }
        }
    }

    private void initData() {
        showWaitingDialog("正在获取宽带信息", "请稍等");
        WebProxy.getTelecomInfoList(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_NET_FAIL, "获取宽带信息失败 "));
                CommonUtils.debug(e.toString());
            }

            @Override
            public void onResult(String res) {
                // A non-success reply is shown to the user with the server's text appended after
                // the failure message.
                mHandler.sendMessage(mHandler.obtainMessage(GET_NET_FAIL, "获取宽带信息失败 " + res));
            }

            @Override
            public void onSuccess(Object data) {
                // The response body is parsed into DataBean, and the rate of every community is
                // computed here, before the handler shows the list.
                DataBean res = new Gson().fromJson((String) data, DataBean.class);
                mData = res.data;

                for (int i = 0; i < mData.size(); i++) {
                    TelecomInfoListBean telecomInfoListBean = mData.get(i);
                    telecomInfoListBean.calculateRate();
                }

                mHandler.sendEmptyMessage(GET_NET_SUCCESS);

            }
        });
    }

    @Override
    protected void initView() {
        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_agent_net_query_total;
    }

    /**
     * Gson target for the list response; this activity reads only data.
     */
    public static class DataBean {
        public int rcode;
        public String rmsg;
        public ArrayList<TelecomInfoListBean> data;
    }
}
