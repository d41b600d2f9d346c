/*
 * Shows the user's apartments in a RecyclerView and fetches them from WebProxy.getCommunityInfo on
 * every onStart whose intent action is "ACTION_DATA_RELOAD". The response object is turned back
 * into JSON with Gson and parsed into CommunityBean objects, and mHandler passes the result to the
 * adapter. The title bar's edit button switches the adapter's edit mode, and pressing back leaves
 * edit mode before it leaves the screen.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.BossMyApartmentAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

import java.util.ArrayList;

public class BossMyApartmentActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String TAG = BossMyApartmentActivity.class.getSimpleName();// log tag
    private RecyclerView mList;
    private LinearLayoutManager mLayoutManager;
    private BossMyApartmentAdapter mListAdapter = null;
    /**
     * Starts empty so the adapter has a list at creation. loadData replaces it with a new list,
     * and the new list then has to be passed through setData.
     */
    private ArrayList<CommunityBean> mBeanlist = new ArrayList<CommunityBean>();// 云端取下来的公寓数据
    private boolean mIsEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String action = getIntent().getAction();
        // The intent is not changed here, so an intent with this action reloads each time the
        // activity comes back to the foreground.
        if ("ACTION_DATA_RELOAD".equals(action)) {
            loadData();
        }
    }

    protected void loadData() {
        showWaitingDialog("提示", "数据加载中...");
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {

            @Override
            public void onError(Exception e, int code) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取公寓数据失败"));
            }

            @Override
            public void onResult(String strMsg) {
                // An empty server message is replaced with the generic load-failure text, so the
                // dialog never appears blank.
                strMsg = AppHelper.isEmptyString(strMsg) ? "读取公寓数据失败" : strMsg;
                mHandler.sendMessage(mHandler.obtainMessage(GET_COMMUNITY_FAIL, strMsg));
            }

            @Override
            public void onSuccess(Object data) {
                // The callback gets an untyped object, so it is serialized back to JSON and parsed
                // again into CommunityBean instances.
                Gson gson = new Gson();
                String jsonString = gson.toJson(data);
                mBeanlist = CommunityBean.newInstanceList(jsonString);
                mHandler.sendEmptyMessage(GET_COMMUNITY_SUCCESS);
            }
        });
    }

    private static final int GET_COMMUNITY_SUCCESS = 1001, GET_COMMUNITY_FAIL = 1002;

    private Handler mHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The waiting dialog is hidden for both outcomes before the message is handled.
            hideWaitingDialog();
            switch (msg.what) {
            case GET_COMMUNITY_SUCCESS:
                mListAdapter.setData(mBeanlist);
                break;
            case GET_COMMUNITY_FAIL:
                CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                break;
            }
        };

    };

    @Override
    protected void initView() {
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {

            @Override
            public void onEdit() {
                // Each tap flips edit mode and passes the new state to the adapter.
                mIsEditMode = !mIsEditMode;
                mListAdapter.setEditModel(mIsEditMode);
            }
        });
        mTitleBar.showEdit();
        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mListAdapter = new BossMyApartmentAdapter(this, mBeanlist);
        mList.setAdapter(mListAdapter);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, the first back press only leaves edit mode; a second press leaves the
        // screen.
        if (!mIsEditMode)
            super.onBackPressed();
        else if (mListAdapter != null) {
            mIsEditMode = false;
            mListAdapter.setEditModel(mIsEditMode);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_my_apartment;
    }
}
