/*
 * Lists the houses of one community at a time from data fetched from the server. Left and right
 * controls cycle through the communities, and tapping a house opens its contract details. initData
 * runs on every onStart: it shows a waiting dialog and calls WebProxy.getCommunityInfo, whose
 * callbacks store the parsed list and post messages to mHandler. The handler hides the dialog and
 * then either shows an error dialog that finishes the activity or binds the adapter to the
 * community at mCur. The handler, the click handlers and onItemClick all use mCur to pick the
 * community.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.BossContractAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BossContractActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = BossContractActivity.class.getSimpleName();

    private static final int GET_COMMUNITY_SUCCESS = 1001;
    private static final int GET_COMMUNITY_FAIL = 1002;
    private static final int REFLESH_LIST = 1003;

    private BossContractAdapter mAdapter;


    private RelativeLayout mLeft, mRight;
    private TextView mApartmentName, mSequence;
    private ListView mList;
    private List<CommunityBean> mCommunityBeanList = new ArrayList<>();
    /**
     * Index into mCommunityBeanList of the community shown; the header shows it one-based, so mCur
     * 1 of 5 reads (2/5).
     */
    private int mCur = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate reloads the data each time the activity comes back
        // to the foreground, for example on return from the detail screen.
        initData();
    }

    private void initData() {
        showWaitingDialog("数据加载", "请稍等...");
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,
                        "读取我的租约数据失败"));
            }

            @Override
            public void onResult(String res) {
                // Any non-empty response is shown as the error text as it is; an empty one gets a
                // default text. Both go down the fail path.
                String s = "";
                if (AppHelper.isEmptyString(res)) {
                    s = "读取公寓数据失败";
                } else {
                    s = res;

                }
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,
                        s));
            }

            @Override
            public void onSuccess(Object data) {
                // The payload is turned back into a JSON string with Gson so that
                // CommunityBean.newInstanceList can parse it into beans.
                String jsonString = new Gson().toJson(data);
                ArrayList<CommunityBean> newBeanlist = CommunityBean.newInstanceList(jsonString);
                // An empty list is reported as a failure, which also keeps the handler from
                // indexing an empty list at mCur.
                if(newBeanlist.isEmpty()){
                    mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL,"没有公寓数据"));
                } else {
                    refleshListAdpater(newBeanlist);
                }
            }
        });
    }

    private void refleshListAdpater(ArrayList<CommunityBean> beanlist) {
        // Replaces the list wholesale and runs filteHasValiduredRendHouse on every bean before
        // posting the refresh message, so the handler only sees processed beans.
        mCommunityBeanList = beanlist;
        int beanCount = mCommunityBeanList.size();
        for(int i = 0;i<beanCount;i++){
            CommunityBean bean = mCommunityBeanList.get(i);
            bean.filteHasValiduredRendHouse();
        }
        mHandler.sendMessage(mHandler.obtainMessage(REFLESH_LIST));
    }


    /**
     * Built with the no-argument constructor, so it handles messages on the thread that created
     * the activity; the web callbacks post here rather than touching views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message ends the wait started in initData, whichever branch follows.
            hideWaitingDialog();
            switch (msg.what) {
                case GET_COMMUNITY_FAIL:
                    notice((String) msg.obj);
                    showCancelDialog(true, "没有数据",(String) msg.obj,"退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;
                case REFLESH_LIST:
                    // The first load creates the adapter; later loads from onStart reuse it and
                    // only swap its data.
                    if(null == mAdapter) {
                        CommunityBean bean = mCommunityBeanList.get(mCur);
                        mAdapter = new BossContractAdapter(mContext, bean.houseInfoList);
                        mList.setAdapter(mAdapter);
                        mApartmentName.setText(bean.communityName);
                        mSequence.setText("(" + (mCur + 1) + "/" + mCommunityBeanList.size() + ")");
                    }else{
                        // A reload may return fewer communities than before, and falling back to 0
                        // keeps mCur a valid index; for example mCur 4 with a new list of 3
                        // becomes 0.
                        if (mCur >= mCommunityBeanList.size()) {
                            mCur = 0;
                        }
                        CommunityBean bean = mCommunityBeanList.get(mCur);
                        mAdapter.setData(bean.houseInfoList);
                        mAdapter.notifyDataSetChanged();
                        mApartmentName.setText(bean.communityName);
                        mSequence.setText("(" + (mCur + 1) + "/" + mCommunityBeanList.size() + ")");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {

        mApartmentName = (TextView) findViewById(R.id.apartment_name);
        mSequence = (TextView) findViewById(R.id.sequence);
        mLeft = (RelativeLayout) findViewById(R.id.left);
        mRight = (RelativeLayout) findViewById(R.id.right);
        mList = (ListView) findViewById(R.id.boss_contract_list);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mList.setOnItemClickListener(this);
        mList.setDivider(null);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_contract;
    }

    @Override
    public synchronized void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // getLast and getNext change mCur before the header reads it, so the sequence text
                // matches the community just fetched.
                CommunityBean bean1 = mCommunityBeanList.get(getLast());
                mAdapter.setData(bean1.houseInfoList);
                mAdapter.notifyDataSetChanged();
                mApartmentName.setText(bean1.communityName);
                mSequence.setText("(" + (mCur + 1) + "/" + mCommunityBeanList.size() + ")");
                break;
            case R.id.right:
                CommunityBean bean2 = mCommunityBeanList.get(getNext());
                mAdapter.setData(bean2.houseInfoList);
                mAdapter.notifyDataSetChanged();
                mApartmentName.setText(bean2.communityName);
                mSequence.setText("(" + (mCur + 1) + "/" + mCommunityBeanList.size() + ")");
                break;
        }
    }

    /**
     * Navigation wraps: with 5 communities, left from index 0 goes to 4 and right from index 4
     * goes to 0.
     */
    private int getLast() {
        return mCur <= 0 ? (mCur = mCommunityBeanList.size() - 1) : --mCur;
    }

    private int getNext() {
        return mCur >= mCommunityBeanList.size() - 1 ? (mCur = 0) : ++mCur;
    }

    //点击合同跳转
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the houses of the community at mCur, the same list the adapter was
        // given.
        CommunityBean communityBean = mCommunityBeanList.get(mCur);
        HouseBean houseBean = communityBean.houseInfoList.get(position);
        RentInfoBean mRentInfoBean = houseBean.getValidureRentInfo();
        // If getValidureRentInfo returns no rent info, a message dialog appears and nothing opens.
        if(mRentInfoBean == null){
            CommonUtils.showMessageDialog(mContext,"无法获取该租约信息");
        }else{
            // Adds community-level display fields that the detail screen reads; the house name is
            // the community name followed by the house number, e.g. "A" and 302 give "A302".
            mRentInfoBean.mCommunityAddress = communityBean.communityAddress;
            mRentInfoBean.mHouseName = communityBean.communityName + houseBean.houseNum;
            mRentInfoBean.mOhterChargePriceDes = houseBean.houseOtherChargeDesc;
            Intent intent = new Intent();
            intent.setClass(mContext,BossContractDetailActivity.class);
            // The detail screen reads both extras by these exact keys, and the house ID is passed
            // as a string.
            intent.putExtra("INTENT_EXTRA_APARTMENT_CONSTRACT", mRentInfoBean.toJsonString());
            intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", "" + houseBean.houseID);
            startActivity(intent);
        }
    }
}
