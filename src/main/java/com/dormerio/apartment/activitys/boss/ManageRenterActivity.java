/*
 * Lists the renters of one house and lets a boss user delete them by swiping. Renters come either
 * from a HouseBean passed as JSON in the intent or, when the action is ACTION_DATA_RELOAD, from
 * reloadData, which fetches available houses and keeps only the first house's first lease. A swipe
 * delete asks for confirmation and calls the server. On success it removes that renter from the
 * adapter and sets mHasRemoveAction. Leaving through back() then either sets RESULT_OK or starts
 * the named target activity with the reload action so it refreshes.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.activitys.bossapartment.BossRoomInfoActivity;
import com.dormerio.apartment.adapters.ManageTenantAdapter;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ManageRenterActivity extends BaseActivity {

    /**
     * Handler message codes; every network callback in this class reports through one of them.
     */
    private static final int MSG_REMOVE_SUCCESS = 1;
    private static final int MSG_REMOVE_FAIL = 2;
    private static final int MSG_RELOAD_DATA_SUCCESS = 3;
    private static final int MSG_RELOAD_DATA_FAIL = 4;

    private RecyclerView mList;
    private ManageTenantAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set after a successful server delete; back() asks the caller to reload only when this is
     * true.
     */
    private boolean mHasRemoveAction = false;
    /**
     * True only when the renters came from the intent's HouseBean; it is passed to every adapter
     * that refleshUI creates.
     */
    private boolean mIsBo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_manage_tenant;
    }

    @Override
    protected void initView() {
        String action = getIntent().getAction();
        String jsonHouseBean = null;
        HouseBean houseBean = null;

        // In the reload path houseBean stays null, so the block at the end of this method does
        // nothing and the list is filled when the server replies.
        if ("ACTION_DATA_RELOAD".equals(action)){
             reloadData();
        }else {
            jsonHouseBean = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_ROOM");
            houseBean = HouseBean.newInstance(jsonHouseBean);
            mIsBo = true;
        }
        mList = (RecyclerView)findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));

        //手指离开屏幕时关闭已打开的侧滑菜单
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                    if (viewCache != null) {
                        viewCache.smoothClose();
                    }
                }
                return false;
            }
        });

        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                back();
            }
        });

        if (null != houseBean) {
            RentInfoBean rentInfoBean = houseBean.getValidureRentInfo();
            if (rentInfoBean != null) {
                // Each renter is given the lease's rentRecordID before display, so the bean later
                // passed to deleteRenter carries it.
                for (int i = 0; i < rentInfoBean.renterInfo.size(); i++){
                    rentInfoBean.renterInfo.get(i).mRentRecordID = rentInfoBean.rentRecordID;
                }
            }
            // A house with no valid lease shows an empty list under an empty title.
            if (rentInfoBean == null){
                refleshUI("", null);
            }else {
                refleshUI(houseBean.houseNum + "", rentInfoBean.renterInfo);
            }
        }
    }

    private void reloadData() {
        WebProxy.getAvailableHouseInfo(true, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data == null){
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_FAIL, "没查询到相应数据"));
                    return;
                }
                // The callback data is cast directly to a list here, while single renters below
                // are rebuilt through JSON.
                List<AvaliableHouseInfoBean.DataClass> housebeanList = (List<AvaliableHouseInfoBean.DataClass>)data;
                if (AppHelper.isEmptyCollection(housebeanList)){
                    // An empty list counts as a success carrying no renters; the handler answers
                    // it with a dialog that closes the activity.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_SUCCESS, new ArrayList<RenterInfoBean>()));
                }else {
                    //只取第一个房间的租约信息
                    Gson gson = new Gson();
                    AvaliableHouseInfoBean.DataClass housebean = housebeanList.get(0);
                    // A first house without a lease or without renters is reported as a failure
                    // with the same message as null data.
                    if (AppHelper.isEmptyCollection(housebean.rentInfo) || AppHelper.isEmptyCollection(housebean.rentInfo.get(0).renterInfo)){
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_FAIL, "没查询到相应数据"));
                        return;
                    }
                    ArrayList<RenterInfoBean>  renterlist = new ArrayList<>();
                    for(RenterInfoBean bean : housebean.rentInfo.get(0).renterInfo){
                        // Each renter is rebuilt from its JSON before the house name and due time
                        // of the first lease are attached.
                        RenterInfoBean newBean = RenterInfoBean.newInstance(gson.toJson(bean));
                        newBean.mHouseName = Integer.toString(housebean.houseInfo.houseNum);
                        newBean.mDueRentTime = housebean.rentInfo.get(0).rentDueTime;
                        renterlist.add(newBean);
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_SUCCESS, renterlist));
                }
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_RELOAD_DATA_FAIL, "加载租客失败"));
            }
        });
    }

    /**
     * A new adapter is created on every call, so the swipe listener is attached again each time; a
     * null list becomes an empty one.
     */
    private void refleshUI(String houseName,ArrayList<RenterInfoBean> renterbeanList){
        if (renterbeanList == null){
            mAdapter = new ManageTenantAdapter(mContext,mIsBo,new ArrayList<RenterInfoBean>());
        }else {
            mAdapter = new ManageTenantAdapter(mContext,mIsBo,renterbeanList);
        }

        mList.setAdapter(mAdapter);
        mTitleBar.setTitle(houseName);
        mAdapter.setOnSwipeListener(new ManageTenantAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Deletion waits for the user's confirmation, and the row stays in the adapter
                // until the server confirms.
                showConfirmDelDialog(pos);
            }

            @Override
            public void onTop(int pos) {

            }
        });
    }

    private void showConfirmDelDialog(final int pos ){
        showConfrimDialog(true, "注意", "是否继续删除该租客", "取消", "继续删除", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
            @Override
            public void onComfirm() {
                // The item is read by position at confirmation time, then passed whole to
                // removeBean.
                RenterInfoBean bean = mAdapter.getItem(pos);
                removeBean(bean);
            }

            @Override
            public void onCancel() {
                // Cancelling rebinds every row, so the swiped row is redrawn with the renter still
                // present.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void removeBean(final RenterInfoBean bean) {
        WebProxy.deleteRenter(bean, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The deleted bean travels in the message so the handler can pass the bean itself
                // to removeItem rather than a position.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REMOVE_SUCCESS, bean));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REMOVE_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REMOVE_FAIL, "删除租客失败"));
            }

        });
    }

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_REMOVE_SUCCESS:{
                    RenterInfoBean bean = (RenterInfoBean)msg.obj;
                    mAdapter.removeItem(bean);
                    mHasRemoveAction = true;
                }
                break;
                case MSG_REMOVE_FAIL:
                    CommonUtils.showMessageDialog(mContext,(String)msg.obj);
                    break;
                case MSG_RELOAD_DATA_SUCCESS:{
                    ArrayList<RenterInfoBean> beanlist =  (ArrayList<RenterInfoBean>)msg.obj;
                    if (AppHelper.isEmptyCollection(beanlist)){
                        onShowEmptyHouseMessageDialog();
                    }else {
                        // Every renter built in reloadData carries the same house name, so the
                        // first one supplies the title.
                        RenterInfoBean bean = beanlist.get(0);
                        refleshUI(bean.mHouseName, beanlist);
                    }
                }
                break;
                case MSG_RELOAD_DATA_FAIL:
                    CommonUtils.showMessageDialog(mContext,(String)msg.obj);
                    break;
            }
        }
    };

    private void back(){
        Intent intent = new Intent();
        String targetClass = getIntent().getStringExtra("INTENT_EXTRA_TARGET_ACTIVITY");
        // The caller is asked to reload only when a renter was deleted and the intent named a
        // target class.
        if (mHasRemoveAction && null != targetClass){
            intent.setAction("ACTION_DATA_RELOAD");
            // For BossRoomInfoActivity a RESULT_OK result is set instead of starting a new
            // instance.
            if (targetClass.equals(BossRoomInfoActivity.class.getName())){
                setResult(RESULT_OK);
                finish();
                return;
            }
            try {
                // Any other target is started by class name with ACTION_DATA_RELOAD, which
                // ManageAllRentersActivity checks in onStart before loading its data; an unknown
                // name is only logged, and the activity still finishes.
                Class targetCls = Class.forName(targetClass);
                intent.setClass(mContext,targetCls);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }else {
            intent.setAction("ACTION_DO_NOTHING");
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // back() finishes the activity before the default back handling runs.
        back();
        super.onBackPressed();
    }

    private void onShowEmptyHouseMessageDialog(){
        showCancelDialog(false, "信息", "没找到带租约的房间", "返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Leaving is the only action offered, since no house with a lease was
                            // found.
                            finish();
                        }
                    });
    }
}
