/*
 * Shows one room's meter-reading detail for a month. The record type and room come from the
 * intent, a matching WebProxy request is made, and the parsed bean fills seven labels once
 * mHandler receives the success code. Electric (5001) and water (5002) each have their own request
 * method. The label in initView also names type 5003, which starts no request. Failures show a
 * prefixed message through notice.
 */
package com.dormerio.apartment.activitys.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.RoomElecOrWaterDetailBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

public class BossBillRoomDetailActivity extends BaseActivity {

    private String mMonthDate;
    private int mHouseID;
    private String mTitle;

    private TextView mRecordType;
    private TextView mBillPeriod;
    private TextView mInitRead;
    private TextView mLastRead;
    private TextView mCurRead;
    private TextView mPrice;
    private TextView mUsed;
    private TextView mCost;

    // 5001 电表 5002 水表 5003 燃气
    private int mType;
    /**
     * Filled by a request callback before GET_RECORD_SUCCESS is sent; setView reads it, so it is
     * only set after that message.
     */
    private RoomElecOrWaterDetailBean mData;

    private static final int GET_RECORD_SUCCESS = 1001;
    private static final int GET_RECORD_FAIL = 1002;

    /**
     * Handles messages on the thread that created the activity, so the labels are set there rather
     * than in the network callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RECORD_SUCCESS:
                    hideWaitingDialog();
                    setView();
                    break;
                case GET_RECORD_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the superclass setup, so mTitle and mType are set if initView
        // runs during it. The request starts afterwards.
        getIntentData();
        super.onCreate(savedInstanceState);
        getData();
    }

    private void getData() {
        // Only types 5001 and 5002 start a request. Any other type loads nothing, and the reading
        // labels keep their layout contents.
        switch (mType) {
            case 5001:
                getElecDetail();
                break;
            case 5002:
                getWaterDetail();
                break;
            default:
                break;
        }
    }

    private void getElecDetail() {
        WebProxy.getHouseElectricDetail(mHouseID, mMonthDate, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                String strJson = new Gson().toJson(data);
                mData = RoomElecOrWaterDetailBean.newInstance(strJson);
                // Marks the bean as coming from the electric endpoint (0); the water path uses 1.
                mData.type = 0;
                mHandler.sendEmptyMessage(GET_RECORD_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取详情:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取详情:未知错误"));
            }
        });
    }

    private void getWaterDetail() {
        WebProxy.getHouseWaterDetail(mHouseID, mMonthDate, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                String strJson = new Gson().toJson(data);
                mData = RoomElecOrWaterDetailBean.newInstance(strJson);
                mData.type = 1;
                mHandler.sendEmptyMessage(GET_RECORD_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取详情:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取详情:未知错误"));
            }
        });
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("activity_title");
        // 获取房间标识
        mHouseID = intent.getIntExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", -1);
        mMonthDate = intent.getStringExtra("INTENT_EXTRA_MONTH");
        // A missing or invalid month falls back to the current month, so each request carries a
        // month value.
        if (!CommonUtils.isValid(mMonthDate))
            mMonthDate = CommonUtils.getCurMonthDate();
        // Defaults to 5001, so an intent without this extra is treated as an electric reading.
        mType = intent.getIntExtra("RECORD_TYPE", 5001);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);
        mRecordType = (TextView) findViewById(R.id.record_type);
        switch (mType) {
            case 5001:
                mRecordType.setText("电表读数");
                break;
            case 5002:
                mRecordType.setText("水表读数");
                break;
            case 5003:
                mRecordType.setText("燃气读数");
                break;
            default:
                break;
        }

        mBillPeriod = (TextView) findViewById(R.id.bill_period);
        mInitRead = (TextView) findViewById(R.id.init_read);
        mLastRead = (TextView) findViewById(R.id.last_read);
        mCurRead = (TextView) findViewById(R.id.cur_read);
        mPrice = (TextView) findViewById(R.id.price);
        mUsed = (TextView) findViewById(R.id.used);
        mCost = (TextView) findViewById(R.id.cost);

    }

    /**
     * Runs only from the success message, after mData has been assigned. Each label takes its text
     * straight from a bean getter.
     */
    private void setView() {
        mBillPeriod.setText(mData.getBillPeriod());
        mInitRead.setText(mData.getInitRerord());
        mLastRead.setText(mData.geLastRerord());
        mCurRead.setText(mData.getCurRerord());
        mPrice.setText(mData.getPrice());
        mUsed.setText(mData.getUsed());
        mCost.setText(mData.getCost());
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_bill_room_detail;
    }

}
