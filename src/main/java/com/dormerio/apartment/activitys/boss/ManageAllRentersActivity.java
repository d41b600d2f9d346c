/*
 * Shows a boss user the houses of one community at a time, with unpaid amounts, loaded in two
 * network stages. When the activity is started with the ACTION_DATA_RELOAD action, initData
 * fetches all communities. The handler then calls loadFeeData once per community in list order,
 * and each reply posts the message that starts the next request. After the last reply, refleshUI
 * fills the adapter for the community at mCurCommunity. The title bar opens a chooser of community
 * names whose result switches mCurCommunity, and network callbacks update only data, leaving all
 * view work to mHandler.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.ChooseIndexActivity;
import com.dormerio.apartment.adapters.ManageAllRentersAdapter;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.HouseNoPayOrderBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DataHandler;
import com.dormerio.apartment.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  类描述：老板用户界面功能-所有租客查看或管理
 */
public class ManageAllRentersActivity extends BaseActivity {

    /**
     * Handler message codes; the two fee codes share one branch in handleMessage, so a fee failure
     * still advances to the next community.
     */
    private static final int GET_COMMUNITY_SUCCESS = 1001;
    private static final int GET_COMMUNITY_FAIL = 1002;
    private static final int MSG_GET_FEE_SUCCESS = 1003;
    private static final int MSG_GET_FEE_FAIL = 1004;

    private View mBtnSearch;
    private RecyclerView mList;
    private ManageAllRentersAdapter mRenterAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mContentLayout;
    private RelativeLayout mBlankLayout;
    /**
     * Community names handed to the chooser, in the same order as mCommunityBeanlist; empty until
     * a load succeeds.
     */
    private String[] mBankStrList = new String[0];
    private ArrayList<CommunityBean> mCommunityBeanlist = new ArrayList<>();
    /**
     * Index into mCommunityBeanlist of the shown community, set from the chooser result; refleshUI
     * reads it only when loading succeeded.
     */
    private int mCurCommunity = 0;
    /**
     * Set by the community request; when false, refleshUI clears the list and shows the blank
     * layout instead of reading mCommunityBeanlist.
     */
    private boolean mIsLoadDataSuccess =false;
    /**
     * Cursor for the sequential fee requests: 0 for the first community, advanced by one per fee
     * reply until it reaches size - 1.
     */
    private int mLoadFeeCommunityIndex = 0;
    /**
     * Latest fee error; a later failure overwrites an earlier one, so at most one message is shown
     * when the chain ends.
     */
    private String mFeeErrorMsg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9527 is the request code used when the title opens the chooser; the list is rebuilt only
        // when a different index comes back.
        if (requestCode == 9527 && RESULT_OK == resultCode) {
            int res = data.getIntExtra("choose_result",-1);
            if (res != mCurCommunity){
                mCurCommunity = res;
                refleshUI();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String action = getIntent().getAction();
        // Data is requested only when the activity was launched with this action, for example by
        // ManageRenterActivity.back after a renter was deleted.
        if (!AppHelper.isEmptyString(action)
                && "ACTION_DATA_RELOAD".equals(action)) {
            initData();
        }
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleImage(R.drawable.title_down_trangle);
        mTitleBar.showTitleImage();
        mTitleBar.setTitle("租客管理");
        mTitleBar.setTitleClick(new TitleBar.ITitleInterface() {
            @Override
            public void onTitleClick() {
                // Because the names keep the list's order, the index the chooser returns can
                // select a community directly.
                Intent intent = new Intent(mContext, ChooseIndexActivity.class);
                intent.putExtra("bank_list",mBankStrList);
                intent.putExtra("activity_title","选择公寓");
                startActivityForResult(intent, 9527);
            }
        });
        mList = (RecyclerView)findViewById(R.id.list);
        mList.setAdapter(mRenterAdapter = new ManageAllRentersAdapter(this));
        mRenterAdapter.setOnSwipeListener(new ManageAllRentersAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Only plays the removal animation; nothing is taken out of the adapter's data
                // here.
                mRenterAdapter.notifyItemRemoved(pos);//删除动画
            }

            @Override
            public void onTop(int pos) {

            }
        });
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
                // Returning false leaves the event to the RecyclerView, so scrolling still works
                // after the open menu is closed.
                return false;
            }
        });


        mBtnSearch =  findViewById(R.id.search_click);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mContentLayout = (LinearLayout) findViewById(R.id.content);
        mBlankLayout = (RelativeLayout) findViewById(R.id.blank);
        // The blank layout stays until refleshUI finds houses for the selected community.
        showBlank(true);
    }

    private void showBlank(boolean showBlank) {
        if (showBlank) {
            mContentLayout.setVisibility(View.GONE);
            mBlankLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.VISIBLE);
            mBlankLayout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        showWaitingDialog("数据加载", "请稍等，数据加载中..");
        mCommunityBeanlist.clear();
        WebProxy.getCommunityInfo(0, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback data is turned back into JSON so CommunityBean.newInstanceList can
                // parse it into beans.
                Gson gson = new Gson();
                String jsonString = gson.toJson(data);
                mCommunityBeanlist = CommunityBean.newInstanceList(jsonString);
                int count = mCommunityBeanlist.size();
                if (count <=0){
                    mIsLoadDataSuccess = false;
                }else {
                    mIsLoadDataSuccess = true;
                    mBankStrList = new String[mCommunityBeanlist.size()];
                    for (int i = 0; i < count; i++) {
                        CommunityBean bean = mCommunityBeanlist.get(i);
                        mBankStrList[i] = bean.communityName;
                        // Runs on every community before fees are loaded, so loadFeeData and
                        // refleshUI work on the filtered houseInfoList.
                        bean.filteHasValiduredRendHouse();
                    }
                }
                // Posted for an empty list too; the handler then skips fee loading, and refleshUI
                // shows the blank layout because mIsLoadDataSuccess is false.
                Message msg = mHandler.obtainMessage(GET_COMMUNITY_SUCCESS);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResult(String res) {
                mIsLoadDataSuccess = false;
                Message msg = mHandler.obtainMessage(GET_COMMUNITY_FAIL, res);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Exception e, int id) {
                mIsLoadDataSuccess = false;
                Message msg = mHandler.obtainMessage(GET_COMMUNITY_FAIL, "读取数据失败");
                mHandler.sendMessage(msg);
            }
        });
    }

    private void loadFeeData(final CommunityBean communityBean) {
        WebProxy.getCommunityNoPayOrder(communityBean.communityID + "", new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (communityBean == null){
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_SUCCESS));
                    return;
                }
                // A community without houses needs no parsing, but the success message is still
                // posted so the chain moves on.
                if (AppHelper.isEmptyCollection(communityBean.houseInfoList)){
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_SUCCESS));
                    return;
                }
                Gson gson = new Gson();
                String jsonString = gson.toJson(data);
                // Unpaid orders are keyed by house ID as a string, which is why houseID is
                // prefixed with an empty string in the lookup.
                HashMap<String, HouseNoPayOrderBean> orderBeanlist = HouseNoPayOrderBean.newInstanceMap(jsonString);
                for (HouseBean houseBean : communityBean.houseInfoList){
                    HouseNoPayOrderBean npobean = orderBeanlist.get("" + houseBean.houseID);
                    if (npobean == null){
                        continue;
                    }
                    // Only houses that pass this check get an amount; houses without an order
                    // entry keep their current mArrearageAmount.
                    if (npobean.isArrearageButTelcom()){
                        houseBean.mArrearageAmount = npobean.getmArrearageAmountButTelcom();
                    }
                }
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_SUCCESS));
            }

            @Override
            public void onResult(String res) {
                // The handler records this message and still continues with the next community.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_FEE_FAIL, "获取账单失败"));
            }

        });
    }

    private void refleshUI(){
        if (mRenterAdapter == null){
            mRenterAdapter = new ManageAllRentersAdapter(this);
        }
        if (mIsLoadDataSuccess){
            // Relies on mCurCommunity being within the loaded list; it starts at 0 and otherwise
            // comes from the chooser.
            CommunityBean bean = mCommunityBeanlist.get(mCurCommunity);
            mTitleBar.setTitle(bean.communityName);
            // Invalid houses are removed from the bean's own list, so the emptiness check below
            // sees the cleaned list.
            DataHandler.removeInvalidData(bean.houseInfoList);
            mRenterAdapter.setData(bean.houseInfoList);
        }else {
            mCommunityBeanlist = new ArrayList<>();
            mTitleBar.setTitle("");
            mRenterAdapter.setData(new ArrayList<HouseBean>());
            showBlank(true);
            return;
        }
        CommunityBean bean = mCommunityBeanlist.get(mCurCommunity);
        // The blank layout is shown when the selected community has no remaining houses, and the
        // content layout otherwise.
        if (bean.houseInfoList.isEmpty()){
            showBlank(true);
        }else {
            showBlank(false);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_manage_all_renters;
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that creates the activity,
     * and every UI step triggered by a network callback runs there.
     */
    private Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case GET_COMMUNITY_SUCCESS:{
                        // Reset because a reload can follow an earlier run that left the cursor at
                        // the last community and an error pending.
                        mLoadFeeCommunityIndex = 0;
                        mFeeErrorMsg = null;
                        if (mCommunityBeanlist.size() >0){
                            CommunityBean bean = mCommunityBeanlist.get(mLoadFeeCommunityIndex);
                            loadFeeData(bean);
                        }else {
                            hideWaitingDialog();
                            refleshUI();
                        }
                    }
                    break;
                    case GET_COMMUNITY_FAIL:
                        hideWaitingDialog();
                        CommonUtils.showMessageDialog(mContext,(String)msg.obj);
                        break;
                    case MSG_GET_FEE_FAIL:
                        mFeeErrorMsg = (String) msg.obj;
                        // fall through: the next community's fees are loaded as after a success
                    case MSG_GET_FEE_SUCCESS:
                        // Example with three communities: the replies for index 0 and 1 advance
                        // the cursor to 1 and then 2; for the reply for index 2 the test 2 < 2
                        // fails, so the dialog closes and the list is built.
                        if (mLoadFeeCommunityIndex < mCommunityBeanlist.size() - 1){
                            mLoadFeeCommunityIndex ++;
                            CommunityBean bean = mCommunityBeanlist.get(mLoadFeeCommunityIndex);
                            loadFeeData(bean);
                        }else {
                            hideWaitingDialog();
                            refleshUI();
                            // The recorded error is shown after the list, then cleared so it does
                            // not reappear on the next load.
                            if (mFeeErrorMsg != null){
                                CommonUtils.showMessageDialog(mContext, mFeeErrorMsg);
                                mFeeErrorMsg = null;
                            }
                        }
                        break;
                }
            }
        };
    }
