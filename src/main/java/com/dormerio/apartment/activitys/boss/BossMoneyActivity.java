/*
 * Shows the owner's available balance and the recharge log, and routes the transfer button
 * according to the bank card's validation status. initView wires the views, shows the balance
 * already cached in GlobalData, then calls initData. initData starts two independent requests: one
 * for the recharge log and one for fresh owner info. Both report back through mHandler, which
 * fills the list or rewrites the balance label.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.personal.BankAuthActivity;
import com.dormerio.apartment.adapters.BossMoneyListAdapter;
import com.dormerio.apartment.beans.GetBOInfoBean;
import com.dormerio.apartment.beans.RechargeBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BossMoneyActivity extends BaseNoTitleBarActivity{
    private ListView mList;
    private RelativeLayout mBack;
    private RelativeLayout mSearch;

    private TextView mTvCount;
    private Button mBtn;

    private BossMoneyListAdapter mAdapter;
    /**
     * Replaced as a whole by each successful load, not appended to, and then handed to the adapter
     * by refleshUI.
     */
    private List<RechargeBean> mData = new ArrayList<RechargeBean>();

    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAIL = 2;
    private static final int MSG_BO_INFO_SUCCESS = 3;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the dialog, so an owner-info success that arrives first closes
            // it before the list has loaded.
            hideWaitingDialog();
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    refleshUI();
                    break;

                case MSG_LOAD_FAIL:
                    CommonUtils.showMessageDialog(mContext, (String)msg.obj);
                    break;

                case MSG_BO_INFO_SUCCESS:
                    // Reads the balance again after the callback has replaced mBoInfoBean in
                    // GlobalData.
                    mTvCount.setText(GlobalData.getInstance().getAvailablePredeposit());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData(){
        showWaitingDialog("提示", "加载中");
        WebProxy.getPDRechargeLog(0, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The callback object is serialized back to JSON with Gson so that
                // RechargeBean.newInstanceList can parse it into beans.
                String jsonString = new Gson().toJson(data);
                // Assigned on the callback's thread; refleshUI reads it only after the message
                // reaches mHandler.
                mData = RechargeBean.newInstanceList(jsonString);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_SUCCESS));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_FAIL, "读取数据失败"));
            }
        });
        // 最新的余额和银行卡状态（登录时取的可能已过时）
        WebProxy.getBOInfo(new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Unlike the log callback, this one takes data directly as a JSON string.
                GlobalData.getInstance().mBoInfoBean = GetBOInfoBean.newInstance((String)data);
                mHandler.sendEmptyMessage(MSG_BO_INFO_SUCCESS);
            }

            // Failures are ignored, so the balance label keeps the cached value shown in initView.
            @Override
            public void onResult(String res) {
            }

            @Override
            public void onError(Exception e, int id) {
            }
        });
    }

    @Override
    protected void initView() {
        mList = (ListView) findViewById(R.id.list);
        mList.setDivider(null);

        mBtn = (Button) findViewById(R.id.boss_money_transfer_to_bank);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status with no matching case does nothing on click.
                int status = GlobalData.getInstance().getBankCardValidateStatus();
                switch(status) {
                    // no bank card yet (404), or the card was rejected (0)
                    case 404:
                    case 0: {
                        CommonUtils.showMessageDialog(mContext,
                                "请验证银行卡");
                        startActivity(new Intent(mContext,
                                BankAuthActivity.class));

                    }break;

                    // bank card validated
                    case 1: {
                        startActivity(new Intent(mContext,
                                BossTransferToBankActivity.class));
                        // Finishes here; the result screen later opens a fresh instance of this
                        // activity.
                        finish();
                    } break;

                    // bank card validation in progress
                    case 2: {
                        CommonUtils.showMessageDialog(mContext, "银行卡在验证中");
                    } break;
                }
            }
        });

        mSearch = (RelativeLayout) findViewById(R.id.search);
        // The search click has no action.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBack = (RelativeLayout) findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvCount = (TextView) findViewById(R.id.count);
        // Shows the cached balance immediately; MSG_BO_INFO_SUCCESS overwrites it with the fetched
        // value.
        mTvCount.setText(GlobalData.getInstance().getAvailablePredeposit());

        // Called last so that mList and mTvCount are assigned before any handler message uses
        // them.
        initData();
    }

    private void refleshUI() {
        // The adapter is created on the first successful load; later loads reuse it through
        // setData.
        if (mAdapter == null) {
            mAdapter = new BossMoneyListAdapter(mContext, mData);
            mList.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mData);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_money;
    }
}
