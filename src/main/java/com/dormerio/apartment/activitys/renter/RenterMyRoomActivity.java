/*
 * Loads and shows the renter's room: head count, main renter, rent, deposit, term dates, pay day
 * and meter readings. The flow matches the contract screen: initView binds the views, shows a
 * waiting dialog and requests house info. Callbacks post to mHandler with a 500 ms delay, and the
 * handler calls setView or opens a blank page and finishes. Here the SUCCESS guard only checks
 * that the list is non-empty. Any exception thrown inside setView, including one from an empty
 * rent list, is caught and handled like an empty result.
 */
package com.dormerio.apartment.activitys.renter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 我的房间
 */
public class RenterMyRoomActivity extends BaseActivity {

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: {
                    mData = (ArrayList<AvaliableHouseInfoBean.DataClass>) msg.obj;
                    // rentInfo is not checked for emptiness here; the try/catch below covers
                    // setView's get(0) calls instead.
                    if (mData == null || mData.isEmpty()) {
                        CommonUtils.debug(" mData is null ");
                        CommonUtils.goToBlankActivity(mContext, "没有公寓");
                        finish();
                    } else {
                        // If setView throws partway through, some views are already filled, but
                        // the activity finishes anyway.
                        try {
                            setView();
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonUtils.goToBlankActivity(mContext, "没有公寓");
                            finish();

                        }
                    }
                    hideWaitingDialog();
                    break;
                }
                // There is no default branch, so any other message code is ignored.
                case FAIL:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    hideWaitingDialog();
                    CommonUtils.goToBlankActivity(mContext, "没有公寓");
                    finish();
                    break;
            }
        }
    };
    private static final int SUCCESS = 1001;
    private static final int FAIL = 1002;
    private ArrayList<AvaliableHouseInfoBean.DataClass> mData;
    private TextView mRoomName;
    private TextView mPeople;
    private TextView mMasterName;
    private TextView mRoomAddr;
    private TextView mRent;
    private TextView mDeposit;
    private TextView mElecInit;
    private TextView mWaterInit;
    private TextView mElecPrice;
    private TextView mWaterPrice;
    private TextView mOtherCost;
    private TextView mOtherCostDetail;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mOverTips;
    private TextView mDeadLine;
    private TextView mBill;
    private TextView mBillStatus;
    private RelativeLayout mClicItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_renter_my_room;
    }

    @Override
    protected void initView() {
        // 基本合约信息
        mRoomName = (TextView) findViewById(R.id.renter_room_name);
        mPeople = (TextView) findViewById(R.id.renter_room_people);
        mMasterName = (TextView) findViewById(R.id.renter_room_master);
        mRoomAddr = (TextView) findViewById(R.id.renter_room_addr);
        mRent = (TextView) findViewById(R.id.renter_room_rent);
        mDeposit = (TextView) findViewById(R.id.renter_room_deposit);
        mElecInit = (TextView) findViewById(R.id.renter_room_init_elec);
        mWaterInit = (TextView) findViewById(R.id.renter_room_init_water);
        mElecPrice = (TextView) findViewById(R.id.renter_room_elec_price);
        mWaterPrice = (TextView) findViewById(R.id.renter_room_water_price);
        mOtherCost = (TextView) findViewById(R.id.renter_room_other_cost);
        mOtherCostDetail = (TextView) findViewById(R.id.renter_room_other_cost_detail);
        mStartTime = (TextView) findViewById(R.id.rent_room_contract_start);
        mEndTime = (TextView) findViewById(R.id.rent_room_contract_end);
        mOverTips = (TextView) findViewById(R.id.renter_room_ready_ovetime);
        mDeadLine = (TextView) findViewById(R.id.rent_room_deadline);

        showWaitingDialog("正在查询我的公寓", "请等待");
        WebProxy.getAvailableHouseInfo(true, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FAIL, "未知错误"), 500L);
            }

            @Override
            public void onResult(String res) {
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
        // Shown as the count, a space and 人; for example 3 gives "3 人".
        int people = mData.get(0).rentInfo.get(0)
                .getRenterCount();
        mPeople.setText(people + " " + "人");
        mRoomAddr.setText(houseInfo.houseAddress);
        mRent.setText(rentInfo.monthRent);
        mDeposit.setText(rentInfo.rentDeposit);
        for (RenterInfoBean renter : mData.get(0).rentInfo.get(0).renterInfo) {
            if (1 == renter.renterRoleID) {
                mMasterName.setText(renter.renterTrueName);
                break;
            }
        }
        // getDate here takes seconds, unlike the contract screen, which scales by 1000 before
        // calling formatDate.
        mStartTime.setText(getDate(rentInfo.rentTime));
        mEndTime.setText(getDate(rentInfo.rentDueTime));
        // Seconds left on the contract: the due time minus the current time, both in seconds. For
        // example, a due time of 3000000 with a current time of 200000 leaves 2800000, which is
        // above 2592000 (30 days of 86400 s), so the tip is hidden.
        long xiangchang = rentInfo.rentDueTime - System.currentTimeMillis() / 1000L;
        CommonUtils.debug("一个月秒数 2592000, 合同剩余秒数" + xiangchang);
        // The tip is only ever hidden, never shown again; at 2592000 s or less it keeps its
        // visibility from the layout.
        if (xiangchang > 2592000L) {
            CommonUtils.debug("还没到期呢");
            mOverTips.setVisibility(View.GONE);
        }
        mDeadLine.setText(rentInfo.payDateMonth + "号");
        // Initial meter readings come from the rent record, whereas the contract screen shows the
        // house's initial readings.
        mElecInit.setText(CommonUtils.formatInteger(CommonUtils.getFloat(rentInfo.initElectric)) + "");
        mWaterInit.setText(CommonUtils.formatInteger(CommonUtils.getFloat( rentInfo.initWater)) + "");
        mElecPrice.setText(houseInfo.houseElectricUnitPrice + "");
        mWaterPrice.setText(houseInfo.houseWaterUnitPrice + "");
        mOtherCost.setText(houseInfo.houseOtherChargePrice + "");
        mOtherCostDetail.setText(houseInfo.houseOtherChargeDesc + "");
    }

    public String getDate(long second) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // second is a long, so second * 1000 stays long; for example 1700000000 becomes
        // 1700000000000 ms, which SimpleDateFormat formats as yyyy-MM-dd in the default time zone.
        String dateString = formatter.format(second * 1000);
        System.out.println("Format To String(Date):" + dateString);
        return dateString;
    }
}
