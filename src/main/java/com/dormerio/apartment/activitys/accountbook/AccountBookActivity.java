/*
 * Shows an account-book summary: three totals are fetched from the server on every resume and
 * written into three tappable fields. The page also builds a fixed, non-scrolling grid of feature
 * tiles. The fetch callback parses the response off the handler, then posts a success or failure
 * code; the handler hides the waiting dialog and either fills the totals or shows a notice.
 * Tapping a total opens a bill or income list with a status code extra, and tapping a tile opens
 * its class or reports that the feature is not open.
 */
package com.dormerio.apartment.activitys.accountbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.bill.NewBossBillActivity;
import com.dormerio.apartment.adapters.AccountBookAdapter;
import com.dormerio.apartment.beans.AccountBookTotalBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.DividerGridItemDecoration;

import java.util.ArrayList;

public class AccountBookActivity extends BaseNoTitleBarActivity implements View.OnClickListener, AccountBookAdapter.OnItemClickLitener {

    private final static int GET_TOTAL_SUCCESS = 1001;
    private final static int GET_TOTAL_FAIL = 1002;

    private LinearLayout mBackClick;
    private TextView mYuqi;
    private TextView mDaijiao;
    private TextView mYishou;
    private RelativeLayout mDaijiaoClick;
    private LinearLayout mYishouClick;
    private LinearLayout mYuqiClick;

    /**
     * Null until the first successful parse; getAccountBook uses this to show the waiting dialog
     * only on the first load.
     */
    private AccountBookTotalBean mTotalData;
    private RecyclerView mList;
    private GridLayoutManager mGridManger;
    private AccountBookAdapter mAdapter;
    private ArrayList<AccountBookAdapter.MainGridItem> mGridData;


    /**
     * Despite the name, this is the grid's span count, so there are three columns per row.
     */
    private final static int ROW = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAccountBook();
    }

    @Override
    protected void initView() {
        mBackClick = (LinearLayout) findViewById(R.id.back_click);
        mBackClick.setOnClickListener(this);
        mDaijiaoClick = (RelativeLayout) findViewById(R.id.daijiao_click);
        mYishouClick = (LinearLayout) findViewById(R.id.yishou_click);
        mYuqiClick = (LinearLayout) findViewById(R.id.yuqi_click);
        mDaijiaoClick.setOnClickListener(this);
        mYishouClick.setOnClickListener(this);
        mYuqiClick.setOnClickListener(this);
        mList = (RecyclerView)findViewById(R.id.main);
        // Vertical scrolling is turned off, so all tiles lay out at once inside the page.
        mList.setLayoutManager(mGridManger = new GridLayoutManager(this, ROW){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mList.setItemAnimator(new DefaultItemAnimator());
        initGridData();
        mList.addItemDecoration(new DividerGridItemDecoration(mContext));
        mAdapter = new AccountBookAdapter(mGridData);
        mAdapter.setOnItemClickLitener(this);
        mList.setAdapter(mAdapter);

        mDaijiao = (TextView) findViewById(R.id.daijiao);
        mYishou = (TextView) findViewById(R.id.yishou);
        mYuqi = (TextView) findViewById(R.id.yuqi);
    }

    private void initGridData() {
        mGridData = new ArrayList<AccountBookAdapter.MainGridItem>();
        int color = Color.parseColor("#FF4A4A4A");
        mGridData.add(new AccountBookAdapter.MainGridItem(color,"当前账单", R.drawable.bill_1, NewBossBillActivity.class));
        mGridData.add(new AccountBookAdapter.MainGridItem(color,"历史账单", R.drawable.bill_2, AccountBookDetailRoomListActivity.class));
        mGridData.add(new AccountBookAdapter.MainGridItem(color,"房屋统计", R.drawable.bill_3, null));
        mGridData.add(new AccountBookAdapter.MainGridItem(color,"记账本", R.drawable.bill_4, null));
        mGridData.add(new AccountBookAdapter.MainGridItem(color,"水电校准", R.drawable.bill_5, null));
        // Adds ROW + 1 = 4 blank white tiles after the 5 real ones, giving 9 tiles, which fill
        // exactly three rows of three.
        for (int i = 0; i < ROW + 1; i++) {
            mGridData.add(new AccountBookAdapter.MainGridItem(Color.parseColor("#FFFFFFFF"),"",android.R.drawable.screen_background_light_transparent, null));
        }
    }

    @Override
    public void onItemClick(int position) {
        AccountBookAdapter.MainGridItem item = mGridData.get(position);
        // Tiles with a null class, including the blank filler tiles, show the "not open yet"
        // notice instead of navigating.
        if (item.className != null) {
            startActivity(new Intent(mContext, item.className));
        } else {
            notice("功能暂未开放，敬请期待");
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    private void goToDaijiao() {
        Intent intent = new Intent(mContext, CommonBillActivity.class);
        // Waiting-payment and overdue both open CommonBillActivity and differ only in this status
        // extra (10001 here, 10003 for overdue). The received total uses IncomeListActivity with
        // 10002.
        intent.putExtra("INTENT_EXTRA_BILL_STATUS", 10001);
        startActivity(intent);
    }

    private void goYishou() {
        Intent intent = new Intent(mContext, IncomeListActivity.class);
        intent.putExtra("INTENT_EXTRA_BILL_STATUS", 10002);
        startActivity(intent);
    }

    private void goYuqi() {
        Intent intent = new Intent(mContext, CommonBillActivity.class);
        intent.putExtra("INTENT_EXTRA_BILL_STATUS", 10003);
        startActivity(intent);
    }

    private boolean handleData(Object data) {
        try {
            // The parsed response object is turned back into JSON with Gson so
            // AccountBookTotalBean can parse it. Any exception leaves mTotalData unchanged and
            // returns false, which the caller reports as a data error.
            String json = new Gson().toJson(data);
            mTotalData = AccountBookTotalBean.newInstance(json);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void getAccountBook() {
        // Later resumes refresh the totals without a dialog, leaving the old values on screen
        // until new ones arrive.
        if (mTotalData == null) {
            showWaitingDialog("", "");
        }
        WebProxy.getAccountBook(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_TOTAL_FAIL, "获取总账失败:未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_TOTAL_FAIL, "获取总账失败:" + res));
            }

            @Override
            public void onSuccess(Object data) {
                // Parsing runs inside the callback, so mTotalData is already set when
                // GET_TOTAL_SUCCESS is handled.
                if (handleData(data)) {
                    mHandler.sendEmptyMessage(GET_TOTAL_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_TOTAL_FAIL, "获取总账失败:数据错误"));
                }
            }
        });
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_TOTAL_SUCCESS:
                    // setView is reached only after a successful parse, so mTotalData is non-null
                    // there.
                    hideWaitingDialog();
                    setView();
                    break;
                case GET_TOTAL_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                default: break;
            }
        }
    };

    private void setView() {
        // The three totals are passed through CommonUtils.formatPrice before display.
        mDaijiao.setText(CommonUtils.formatPrice(mTotalData.dueInTotal));
        mYishou.setText(CommonUtils.formatPrice(mTotalData.incomeTotal));
        mYuqi.setText(CommonUtils.formatPrice(mTotalData.overTimeTotal));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_click:
                finish();
                break;
            case R.id.daijiao_click:
                goToDaijiao();
                break;
            case R.id.yishou_click:
                goYishou();
                break;
            case R.id.yuqi_click:
                goYuqi();
                break;
            default: break;
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_account_book;
    }
}
