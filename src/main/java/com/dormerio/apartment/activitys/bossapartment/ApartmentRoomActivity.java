/*
 * Shows the current community's rooms in a three-column grid, with each room's unpaid amount
 * added. initView sets up the list, and initData attaches an empty RoomAdapter for the community
 * from GlobalCommunityData. Each onStart shows a waiting dialog and fetches the rooms, then
 * mHandler turns GET_ROOM_SUCCESS into loadFeeData, whose result marks up mBeanlist before the
 * adapter gets it. A title-bar button switches the adapter's delete mode, and Back leaves that
 * mode before it leaves the screen.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.RoomAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.HouseNoPayOrderBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ApartmentRoomActivity extends BaseActivity {
    /**
     * Replaced as a whole by each room fetch; loadFeeData then changes its elements in place
     * before they reach the adapter.
     */
    private ArrayList<HouseBean> mBeanlist = new ArrayList<HouseBean>();

    private RoomAdapter mAdapter;
    private CommunityBean mCommunityBean;

    private GridLayoutManager mGridManger;

    /**
     * Delete-mode flag, copied into the adapter every time it changes.
     */
    private boolean mToggleDel = false;

    private RecyclerView mList;

    private static final int GET_ROOM_SUCCESS = 1001;
    private static final int GET_ROOM_FAIL = 1002;

    private static Gson gson = new Gson();

    private static final int MSG_GET_FEE_SUCCESS = 1003;
    private static final int MSG_GET_FEE_FAIL = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        showWaitingDialog("正在获取房间", "请稍等...");
        // Uses mCommunityBean, so initData must have run through initView before onStart; the
        // fetch repeats each time the activity becomes visible.
        WebProxy.getCommunityHouseList(mCommunityBean, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ROOM_FAIL,
                        "获取房间失败：未知错误"));
            }

            @Override
            public void onResult(String data) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ROOM_FAIL,
                        data));
            }

            @Override
            public void onSuccess(Object data) {
                String jsonString = gson.toJson(data);
                mBeanlist = HouseBean.newInstanceList(jsonString);
                // The list is stored before the message is posted. GET_ROOM_SUCCESS is delayed
                // 1000 ms before the fee request starts, and the waiting dialog stays up
                // meanwhile.
                mHandler.sendEmptyMessageDelayed(GET_ROOM_SUCCESS, 1000);
            }
        });
    }

    private void initData() {
        mCommunityBean = GlobalCommunityData.getInstance().getData();
        mAdapter = new RoomAdapter(new ArrayList<HouseBean>(), mCommunityBean, this);
        mList.setAdapter(mAdapter);

    }

    private void loadFeeData() {
        WebProxy.getCommunityNoPayOrder("" + mCommunityBean.communityID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_FAIL,
                        "获取账单失败"));
            }

            @Override
            public void onResult(String data) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_FAIL,
                        data));
            }

            @Override
            public void onSuccess(Object data) {
                String jsonString = gson.toJson(data);
                // The map is keyed by houseID as a string. A room with no entry, or whose entry
                // fails isArrearageButTelcom, keeps its current mArrearageAmount.
                HashMap<String, HouseNoPayOrderBean> orderBeanlist = HouseNoPayOrderBean.newInstanceMap(jsonString);
                Iterator<HouseBean> it = mBeanlist.iterator();
                while (it.hasNext()) {
                    HouseBean houseBean = it.next();
                    HouseNoPayOrderBean npobean = orderBeanlist.get("" + houseBean.houseID);
                    if (npobean != null
                            && npobean.isArrearageButTelcom()) {
                        houseBean.mArrearageAmount = npobean.getmArrearageAmountButTelcom();
                    }
                }

                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_SUCCESS));
            }
        });
    }


    /**
     * Gives the adapter the new list and redraws; a new adapter is built only if none exists yet.
     */
    private void refleshListAdpater(ArrayList<HouseBean> beanlist) {
        if (mAdapter == null) {
            mAdapter = new RoomAdapter(beanlist, mCommunityBean, this);
        } else {
            mAdapter.setData(beanlist);
        }
        mAdapter.notifyDataSetChanged();

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ROOM_SUCCESS:
                    loadFeeData();
                    break;
                case GET_ROOM_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case MSG_GET_FEE_SUCCESS:
                    hideWaitingDialog();
                    refleshListAdpater(mBeanlist);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                // If fetching the fees fails, the rooms are still shown, without updated amounts,
                // followed by the error notice.
                case MSG_GET_FEE_FAIL:
                    hideWaitingDialog();
                    refleshListAdpater(mBeanlist);
                    notice((String) msg.obj);
                    break;
            }
        }
    };
    

    @Override
    protected void initView() {

        mTitleBar.setEditDrawable(R.drawable.titlebar_del);
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                // Each press flips delete mode, and the adapter is told the new state.
                mToggleDel = !mToggleDel;
                mAdapter.toggleDel(mToggleDel);
            }
        });
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                // The title-bar back opens BossMyApartmentActivity with action
                // "ACTION_DATA_RELOAD" before finishing, rather than just popping this screen.
                Intent intent = new Intent();
                intent.setClass(mContext, BossMyApartmentActivity.class);
                intent.setAction("ACTION_DATA_RELOAD");
                startActivity(intent);

                finish();
            }
        });

        mList = (RecyclerView) findViewById(R.id.list);
        // Three rooms per row.
        mList.setLayoutManager(mGridManger = new GridLayoutManager(this, 3));
        mList.setItemAnimator(new DefaultItemAnimator());

        initData();

    }
    

    @Override
    public void onBackPressed() {
        // In delete mode the hardware Back only turns delete mode off; a second press leaves the
        // screen.
        if (!mToggleDel) {
            super.onBackPressed();
        } else {
            if (mAdapter != null) {
                mToggleDel = false;
                mAdapter.toggleDel(mToggleDel);
            }
        }
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_apartment_room;
    }


}
