/*
 * Loads and shows the renter's current contract: rent, deposit, main renter, term, pay day and
 * utility prices. initView binds the views, wires two buttons that open BrowserActivity on server
 * pages, shows a waiting dialog and requests house info. Each callback posts to mHandler with a
 * 500 ms delay. On the main thread, the handler either fills the views through setView or opens a
 * blank page and finishes. mData is shared by the handler, setView and both button listeners, and
 * only its first entry and that entry's first rent record are ever read.
 */
package com.dormerio.apartment.activitys.renter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.BrowserActivity;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的合约
 */
public class RenterMyContractActivity extends BaseActivity {

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * activity; handleMessage can therefore touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    mData = (ArrayList<AvaliableHouseInfoBean.DataClass>) msg.obj;
                    // This guard also keeps setView's rentInfo.get(0) in range, because an entry
                    // with an empty rent list is sent to the blank page like a null or empty list.
                    if (mData == null || mData.isEmpty() || mData.get(0).rentInfo.isEmpty()) {
                        CommonUtils.debug(" mData is null ");
                        CommonUtils.goToBlankActivity(mContext, "没有合约");
                        finish();
                    } else {
                        setView();
                    }
                    // Runs in both branches, after finish() in the empty case, so the dialog is
                    // always dismissed.
                    hideWaitingDialog();
                    break;
                }
                // obj is always a String here: the fixed text from onError or the server text
                // passed to onResult.
                case FAIL:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    hideWaitingDialog();
                    CommonUtils.goToBlankActivity(mContext, "没有合约");
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    /**
     * Written only by a SUCCESS message; both button listeners index get(0) into it, so they
     * depend on a load that succeeded.
     */
    private ArrayList<AvaliableHouseInfoBean.DataClass> mData;
    private TextView mRoomName;
    private TextView mRoomAddr;
    private TextView mRent;
    private TextView mDeposit;
    private TextView mMasterName;
    private TextView mStartTime;
    private TextView mDuration;
    private TextView mDeadDay;
    private TextView mElecInit;
    private TextView mWaterInit;
    private TextView mElecPrice;
    private TextView mWaterPrice;
    private TextView mOtherCost;
    private TextView mOtherCostDetail;
    private Button mBtnPromise;
    private Button mBtnSafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_renter_my_contract;
    }

    @Override
    protected void initView() {
        // 基本合约信息
        mRoomName = (TextView) findViewById(R.id.renter_contract_room_name);
        mRoomAddr = (TextView) findViewById(R.id.rente_contract_room_addr);
        mRent = (TextView) findViewById(R.id.renter_contract_rent);
        mDeposit = (TextView) findViewById(R.id.renter_contract_deposit);
        mMasterName = (TextView) findViewById(R.id.renter_contract_master_renter_name);
        mStartTime = (TextView) findViewById(R.id.renter_contract_start_time);
        mDuration = (TextView) findViewById(R.id.renter_contract_duration);
        mDeadDay = (TextView) findViewById(R.id.renter_contract_deadday);
        mElecInit = (TextView) findViewById(R.id.renter_contract_elec_init);
        mWaterInit = (TextView) findViewById(R.id.renter_contract_water_init);
        mElecPrice = (TextView) findViewById(R.id.renter_contract_elec_price);
        mWaterPrice = (TextView) findViewById(R.id.renter_contract_water_price);
        mOtherCost = (TextView) findViewById(R.id.renter_contract_other_cost);
        mOtherCostDetail = (TextView) findViewById(R.id.renter_contract_other_cost_detail);

        mBtnSafe = (Button) findViewById(R.id.safe);
        mBtnPromise = (Button) findViewById(R.id.promise);

        // The URL joins host, token as the key parameter and the first entry's houseID; for
        // example a host H, token T and houseID 42 give H/misc/userAgreement?key=T&houseID=42.
        mBtnSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("activity_title", "安全承诺书");
                intent.putExtra("INTENT_EXTRA_URL", WebProxy
                        .getHost() + "/misc/userAgreement?key=" + WebProxy
                        .getToken() + "&houseID=" + mData.get(0).houseInfo.houseID);
                startActivity(intent);
            }
        });

        mBtnPromise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("activity_title", "租赁合同");
                intent.putExtra("INTENT_EXTRA_URL", WebProxy
                        .getHost() + "/misc/myContract?key=" + WebProxy
                        .getToken() + "&houseID=" + mData.get(0).houseInfo.houseID);
                startActivity(intent);
            }
        });

        showWaitingDialog("正在查询我的合约", "请等待");
        // All three outcomes are posted with the same 500 ms delay, so the waiting dialog stays up
        // at least that long.
        WebProxy.getAvailableHouseInfo(true, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FAIL, "未知错误"), 500L);
            }

            @Override
            public void onResult(String res) {
                // onResult is treated as a failure, and res becomes the toast text.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FAIL, res), 500L);
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(SUCCESS, data), 500L);
            }
        });
    }

    private void setView() {
        AvaliableHouseInfoBean.HouseInfoBean houseInfo = mData.get(0).houseInfo;
        RentInfoBean rentInfo = mData.get(0).rentInfo.get(0);
        mRoomName.setText(houseInfo.houseNum + "");
        mRoomAddr.setText(houseInfo.houseAddress);
        mRent.setText(rentInfo.monthRent);
        mDeposit.setText(rentInfo.rentDeposit);
        // The main renter is the first renter with role ID 1; if no renter has that role,
        // mMasterName keeps the text it has from the layout.
        for (RenterInfoBean renter : mData.get(0).rentInfo.get(0).renterInfo) {
            if (1 == renter.renterRoleID) {
                mMasterName.setText(renter.renterTrueName);
                break;
            }
        }
        // The 1000L literal makes the product a long, so a value in seconds such as 1700000000
        // becomes 1700000000000 without int overflow.
        mStartTime.setText(AppHelper.formatDate(
                rentInfo.rentTime * 1000L));
        // mDuration receives the due date, not a length of time.
        mDuration.setText(AppHelper.formatDate(rentInfo.rentDueTime * 1000L));
        mDeadDay.setText(rentInfo.payDateMonth + "号");
        // Adding "" turns the value into a String, so a numeric field is shown as text rather than
        // going to the setText(int) overload that takes a resource ID.
        mElecInit.setText(houseInfo.houseInitElectric + "");
        mWaterInit.setText(houseInfo.houseInitWater + "");
        mElecPrice.setText(houseInfo.houseElectricUnitPrice + "");
        mWaterPrice.setText(houseInfo.houseWaterUnitPrice + "");
        mOtherCost.setText(houseInfo.houseOtherChargePrice + "");
        mOtherCostDetail.setText(houseInfo.houseOtherChargeDesc + "");
    }

    /**
     * Takes milliseconds and formats them unchanged; the getDate in RenterMyRoomActivity takes
     * seconds and scales them first.
     */
    public String getDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(time);
        System.out.println("Format To String(Date):" + dateString);
        return dateString;
    }
}
