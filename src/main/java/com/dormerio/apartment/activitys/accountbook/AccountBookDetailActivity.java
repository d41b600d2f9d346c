/*
 * Shows one room's bill for a chosen month. On creation it reads the room and title from the
 * launching intent, fetches every available bill for the room, and indexes those bills by month.
 * The network callback posts a message to mHandler: on success it fills the views through setData,
 * and on failure or empty data it opens a blank screen and finishes. handleBillData must finish
 * before setData runs, because it fills mBillList and the year-month tree and picks the month that
 * setData looks up. Picking another month goes through BossBillSwitchMonthActivity, and tapping
 * electricity or water opens a detail screen for the current bill's month.
 */
package com.dormerio.apartment.activitys.accountbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomDetailActivity;
import com.dormerio.apartment.activitys.bill.BossBillSwitchMonthActivity;
import com.dormerio.apartment.beans.BillInfoBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.beans.GoodsInfoBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * Registers itself as the click listener, so the month switch and the fee rows all arrive in
 * onClick.
 */
public class AccountBookDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mMonthSwitch;

    private RelativeLayout mElec;
    private RelativeLayout mGas;
    private RelativeLayout mWater;
    private RelativeLayout mDaijiao;
    /**
     * The electricity and water arrows are shown only when that fee is above zero, which hints
     * that the row can be tapped.
     */
    private ImageView mElecArrow;
    private ImageView mWaterArrow;

    private TextView mCommunityName;
    private TextView mRentPeriod;
    private TextView mMasterName;
    private TextView mDeposit;
    private TextView mRentDay;
    private TextView mBillPeriod;
    private TextView mRent;
    private TextView mOtherCost;
    private TextView mLight;
    private TextView mDebt;
    private TextView mFixTotal;
    private TextView mNonFixTotal;
    private TextView mTotal;
    private TextView mElecMoney;
    private TextView mWaterMoney;
    private TextView mGasMoney;
    private TextView mDaijiaoMoney;

    /**
     * Taken from the shared community data when the screen starts; only its name is displayed.
     */
    private CommunityBean mCommunity;
    private String mIntentTitle;
    /**
     * Used only to request the bill list. The detail screens get the house ID from
     * mIntentHouseBean instead.
     */
    private int mIntentHouseID;
    /**
     * Supplies the deposit, monthly rent and other charge shown for every month, while the bill
     * itself supplies dates, fee items and totals.
     */
    private HouseBean mIntentHouseBean;
    /**
     * The bill for mCurMonthDate, or null when no bill has that key.
     */
    private BillInfoBean mData;

    /**
     * Holds one bill per month, keyed by the month string from getMonthDateFromSecondsV2; setData
     * finds a bill only when mCurMonthDate has the same format.
     */
    private HashMap<String, BillInfoBean> mBillList = new HashMap<>();

    private static final int GET_BILL_SUCCESS = 1001;
    private static final int GET_BILL_FAIL = 1002;
    private static final int NO_BILL = 1003;

    /**
     * A no-argument Handler is tied to the thread that builds the activity, so the HTTP callbacks
     * can post results here and have the views updated off the network thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BILL_SUCCESS:
                    hideWaitingDialog();
                    setData();
                    break;
                case GET_BILL_FAIL:
                    // Shows the error text carried in msg.obj, then replaces this screen with the
                    // blank screen.
                    notice((String) msg.obj);
                    CommonUtils.goToBlankActivity(mContext, "没有账单");
                    finish();
                    break;
                case NO_BILL:
                    hideWaitingDialog();
                    CommonUtils.goToBlankActivity(mContext, "没有账单");
                    finish();
                    break;
            }
        }
    };
    private TextView mCurMonth;
    private String mCurMonthDate;
    private static final int REQUEST_CODE_CHOOSE_MONTH = 5001;
    /**
     * Year groups in sorted bill order; each group's childList holds month labels. The month
     * picker receives this list, and its results are indices into it.
     */
    private ArrayList<ExpandlistBean> mYearMonthData = new ArrayList<>();
    private int mYearIndex;
    private int mMonthIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 默认为当月
        mCurMonthDate = CommonUtils.getCurMonthDate();
        // mCurMonthDate starts as the current month, but handleBillData overwrites it once bills
        // arrive.
        getIntentData();
        super.onCreate(savedInstanceState);
        // The fetch is asynchronous, so the screen first shows empty views until GET_BILL_SUCCESS
        // calls setData.
        getBill();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_MONTH:
                if (RESULT_OK == resultCode) {
                    // Both extras are indices into mYearMonthData, not a calendar year or month.
                    // For example, year 1 and month 0 select the first month label of the second
                    // year group.
                    int year = data.getIntExtra("INTENT_EXTRA_YEAR", -1);
                    int month = data.getIntExtra("INTENT_EXTRA_MONTH", -1);
                    // The year label and month label are joined here to rebuild a key in
                    // mBillList's format.
                    mCurMonthDate = mYearMonthData.get(year).titleStr
                            + mYearMonthData.get(year).childList.get(month);
                    mCurMonth.setText(mCurMonthDate);
                    setData();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mIntentTitle = intent.getStringExtra("activity_title");
        mIntentHouseID = intent.getIntExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", 0);
        String houseStr = intent.getStringExtra("INTENT_EXTRA_APARTMENT_ROOM");
        // The room arrives as a serialized string and is rebuilt here. setData later parses its
        // price fields as floats.
        mIntentHouseBean = HouseBean.newInstance(houseStr);

        mCommunity = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_account_book_detail;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mIntentTitle);
        mMonthSwitch = (LinearLayout) findViewById(R.id.month_switch);

        mCurMonth = (TextView) findViewById(R.id.cur_month);

        mMonthSwitch.setOnClickListener(this);

        mElec = (RelativeLayout) this.findViewById(R.id.elec);
        mWater = (RelativeLayout) this.findViewById(R.id.water);
        mGas = (RelativeLayout) this.findViewById(R.id.gas);
        mDaijiao = (RelativeLayout) this.findViewById(R.id.daijiao);

        mElec.setOnClickListener(this);
        mWater.setOnClickListener(this);
        mGas.setOnClickListener(this);
        mDaijiao.setOnClickListener(this);

        mElecArrow = (ImageView) findViewById(R.id.elec_arrow);
        mWaterArrow = (ImageView) findViewById(R.id.water_arrow);

        // These rows stay disabled until setData finds a positive electricity or water fee.
        mElec.setClickable(false);
        mWater.setClickable(false);

        mCommunityName = (TextView) this.findViewById(R.id.community_name);
        mRentPeriod = (TextView) this.findViewById(R.id.rent_period);
        mMasterName = (TextView) this.findViewById(R.id.master_name);
        mDeposit = (TextView) this.findViewById(R.id.deposit);
        mRentDay = (TextView) this.findViewById(R.id.rent_day);
        mBillPeriod = (TextView) this.findViewById(R.id.bill_period);
        mRent = (TextView) this.findViewById(R.id.rent);
        mOtherCost = (TextView) findViewById(R.id.other_cost);
        mLight = (TextView) this.findViewById(R.id.light);
        mDebt = (TextView) this.findViewById(R.id.last_debt);
        mFixTotal = (TextView) this.findViewById(R.id.fix_total);
        mNonFixTotal = (TextView) this.findViewById(R.id.non_fix_total);
        mTotal = (TextView) this.findViewById(R.id.total);
        mElecMoney = (TextView) this.findViewById(R.id.elec_money);
        mWaterMoney = (TextView) this.findViewById(R.id.water_money);
        mGasMoney = (TextView) this.findViewById(R.id.gas_money);
        mDaijiaoMoney = (TextView) this.findViewById(R.id.daijiao_money);
    }

    private void setData() {
        try {
            // Whenever the month changes, this lookup is repeated, so every field below is
            // refilled from the newly selected bill.
            mData = mBillList.get(mCurMonthDate);
            mCurMonth.setText(mCurMonthDate);
            mCommunityName.setText(mCommunity.communityName);

            RentInfoBean rentInfoBean = mData.rentInfo;
            BillInfoBean billInfoBean = mData;

            try {
            // The main renter's real name is shown as the tenant name.
            RenterInfoBean mMasterRenterInfoBean = rentInfoBean.getMainRenterInfo();
            mRentPeriod.setText(AppHelper.formatDate(rentInfoBean.rentTime + "") + " 至 " + AppHelper.formatDate(rentInfoBean.rentDueTime + ""));
            mMasterName.setText(mMasterRenterInfoBean.renterTrueName);
            // If a price string will not parse, the catch below skips the fields up to the total,
            // and the fees and amount to pay are still filled.
            mDeposit.setText(CommonUtils.formatPrice(Float.parseFloat(mIntentHouseBean.houseRequestRentDeposit)) + " 元");
            // Only the day of the month is shown as the rent day.
            mRentDay.setText(CommonUtils.getMonthDay(billInfoBean.payBillTime) + " 号");
            mBillPeriod.setText(billInfoBean.billStartDate + " 至 " + billInfoBean.billEndDate);
            mRent.setText(CommonUtils.formatPrice(Float.parseFloat(mIntentHouseBean.getHouseMonthRent())) + " 元");
            mOtherCost.setText(CommonUtils.formatPrice(Float.parseFloat(mIntentHouseBean.houseOtherChargePrice)) + " 元");
            mLight.setText("0.00" + " 元");
            // The previous debt comes from the goods item with ID 5. When that item is missing,
            // "0" is used, which shows 0.
            mDebt.setText(CommonUtils.formatPrice(Float.parseFloat(getLastNotPaid(billInfoBean))) + " 元");
            mFixTotal.setText(CommonUtils.formatPrice(billInfoBean.payBillFixedCostInfo) + " 元");
            mTotal.setText(CommonUtils.formatPrice(Float.parseFloat(billInfoBean.payBillTotalPay)) + " 元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Sums the electricity and water fees to give the non-fixed total. It stays 0 when
            // neither item is present.
            float waterAndElec = 0F;
            try {
                float elecMoney = 0F;
                float waterMoney = 0F;
                ArrayList<GoodsInfoBean> goodsInfoBeanArrayList = billInfoBean.goodsInfo;
                // Looks at every goods item. If the same ID appears twice, the later item
                // overwrites the displayed amount, but both amounts are added to waterAndElec.
                for (int i = 0; i < goodsInfoBeanArrayList.size(); i++) {
                    GoodsInfoBean item = goodsInfoBeanArrayList.get(i);
                    // goodsID 2 = 电费, 1 = 水费
                    if (2 == item.goodsID) {
                        mElec.setClickable(true);
                        elecMoney = CommonUtils.getFloat(item.goodsPrice);
                        mElecMoney.setText(CommonUtils.formatPrice(elecMoney) + " 元");
                        // Here the price is parsed directly rather than through getFloat, so a
                        // price that will not parse jumps to the inner catch and skips the arrow
                        // updates below.
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                    } else if (1 == item.goodsID) {
                        mWater.setClickable(true);
                        waterMoney = CommonUtils.getFloat(item.goodsPrice);
                        mWaterMoney.setText(CommonUtils.formatPrice(waterMoney) + " 元");
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                    }
                }

                // A fee of zero or less shows 0 and disables the row. This also resets a row that
                // an earlier month had enabled.
                if (elecMoney <= 0F) {
                    mElecMoney.setText("0" + " 元");
                    mElec.setClickable(false);
                    mElecArrow.setVisibility(View.GONE);
                } else {
                    mElec.setClickable(true);
                    mElecArrow.setVisibility(View.VISIBLE);
                }
                if (waterMoney <= 0F) {
                    mWaterMoney.setText("0" + " 元");
                    mWater.setClickable(false);
                    mWaterArrow.setVisibility(View.GONE);
                } else {
                    mWater.setClickable(true);
                    mWaterArrow.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the inner catch, so the total includes whatever was summed before a
            // failure.
            mNonFixTotal.setText(CommonUtils.formatPrice(waterAndElec) + " 元");
            // An amount still owed shows in red; zero or less shows the paid-in-full text in green.
            if (CommonUtils.getFloat(billInfoBean.getDaijiaoFormatPrice()) > 0) {
                mDaijiaoMoney.setText(billInfoBean.getDaijiaoFormatPrice() + " 元");
                mDaijiaoMoney.setTextColor(getResources().getColor(R.color.redE55959));
            } else {
                mDaijiaoMoney.setText("已缴清");
                mDaijiaoMoney.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBill() {
        WebProxy.getHouseAllAvailabelBillList(mIntentHouseID, new WebProxy.HttpCallBack() {

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
                        "数据错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
                        res));
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String jsonStr = (new Gson()).toJson(data);
                    // A serialized result shorter than ten characters, such as an empty array, is
                    // treated as having no bills.
                    if (jsonStr.length() < 10) {
                        mHandler.sendEmptyMessage(NO_BILL);
                        return;
                    }
                    // The list is parsed here only to check that it is empty; handleBillData
                    // parses the same data again.
                    ArrayList<BillInfoBean> houseInfoBeanArrayList = BillInfoBean
                            .newInstanceList(jsonStr);

                    if (houseInfoBeanArrayList.isEmpty()) {
                        mHandler.sendEmptyMessage(NO_BILL);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
                            "数据错误"));
                    return;
                }

                // handleBillData can throw, for example when the tree is empty, and is caught here
                // so that GET_BILL_SUCCESS is never sent.
                try {
                    // 处理年月份数据
                    handleBillData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,
                            "数据错误"));
                    return;
                }

                // Sent only after mBillList and mCurMonthDate are ready, so setData has something
                // to look up.
                mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
            }

        });

    }

    private void handleBillData(Object data) {
        // Works on its own parse of the data, so removing duplicates does not change the list used
        // in onSuccess.
        String jsonStr = (new Gson()).toJson(data);
        ArrayList<BillInfoBean> houseInfoBeanArrayList = BillInfoBean
                .newInstanceList(jsonStr);
        // Walks the list backwards so that removing index i leaves the indices still to be visited
        // unchanged. For each month, the bill with the highest index is kept and earlier
        // duplicates are dropped.
        for (int i = houseInfoBeanArrayList.size() - 1; i >= 0; i--) {
            BillInfoBean billInfoBean = houseInfoBeanArrayList.get(i);
            String monthDate = CommonUtils.getMonthDateFromSecondsV2(billInfoBean.payBillTime);
            if (mBillList.get(monthDate) == null) {
                mBillList.put(monthDate, billInfoBean);
            } else {
                houseInfoBeanArrayList.remove(i);
            }
        }
        // After sorting, bills from the same year lie next to each other, which the grouping loop
        // below depends on.
        Collections.sort(houseInfoBeanArrayList, new BillInfoBean.SortByBillTime());

        int titleIndex = 0;
        int curIndex = 0;
        // Adds each bill's month to the current year group, or opens a new group when the year
        // changes.
        for (int i = 0; i < houseInfoBeanArrayList.size(); i++) {
            BillInfoBean billInfoBean = houseInfoBeanArrayList.get(i);

            Calendar calendar = Calendar.getInstance();
            // payBillTime is in seconds; the long literal makes the multiplication run in long
            // arithmetic. Calendar months count from 0, so March gives 2 + 1 = 3.
            calendar.setTimeInMillis(billInfoBean.payBillTime * 1000l);
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;

            String curTile = year + "年";
            ExpandlistBean expandlistBean;
            // Compares only against the most recent group, so a year that reappears later in the
            // order would get a second group.
            if (mYearMonthData.isEmpty()
                    || !curTile.equals(mYearMonthData.get(curIndex).titleStr)) {
                expandlistBean = new ExpandlistBean();
                expandlistBean.titleStr = year + "年";
                expandlistBean.childList = new ArrayList<>();
                mYearMonthData.add(expandlistBean);
                // titleIndex counts the groups, so curIndex becomes the new group's index: the
                // first group gets 0 and titleIndex becomes 1.
                curIndex = (titleIndex++);
            } else {
                expandlistBean = mYearMonthData.get(curIndex);
            }
            expandlistBean.childList.add(month + "月");
        }

        // Selects the first month of the first year group in sort order as the month shown first.
        mYearIndex = 0;
        mMonthIndex = 0;
        mCurMonthDate = mYearMonthData.get(mYearIndex).titleStr
                + mYearMonthData.get(mYearIndex).childList.get(mMonthIndex);
    }

    /**
     * Returns the raw price string of the first goods item with ID 5, or "0" when there is none.
     */
    private String getLastNotPaid(BillInfoBean billInfoBean) {
        String res = "0";
        ArrayList<GoodsInfoBean> goodsInfoBeanArrayList = billInfoBean.goodsInfo;
        for (int i = 0; i < goodsInfoBeanArrayList.size(); i++) {
            GoodsInfoBean goodsInfoBean = goodsInfoBeanArrayList.get(i);
            // goodsID 5 = 上期欠款
            if (5 == goodsInfoBean.goodsID) {
                res = goodsInfoBean.goodsPrice;
                break;
            }
        }
        return res;
    }

    /**
     * Sends the whole year-month tree as JSON; the chosen indices come back in onActivityResult.
     */
    private void goToSelectMonthDate() {
        Intent intent = new Intent(mContext, BossBillSwitchMonthActivity.class);
        intent.putExtra("bundle_key", ExpandlistBean.toJsonString(mYearMonthData));
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_MONTH);
    }

    /**
     * Uses getMonthDateFromSeconds rather than the V2 variant used for the map keys. When mData is
     * null, the thrown exception makes it fall back to the current month.
     */
    private String getMonthDate() {
        String monthDate;
        try {
            monthDate = CommonUtils.getMonthDateFromSeconds(mData.payBillTime);
        } catch (Exception e) {
            e.printStackTrace();
            monthDate = CommonUtils.getCurMonthDate();
        }
        return monthDate;
    }

    @Override
    public void onClick(View v) {
        // The detail intent is built for every click, including the month switch, which does not
        // use it.
        Intent intent = new Intent(mContext, BossBillRoomDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", mIntentHouseBean.houseID);
        String monthDate = getMonthDate();
        intent.putExtra("INTENT_EXTRA_MONTH", monthDate);

        // Gas and daijiao taps reach the default branch and do nothing.
        switch (v.getId()) {
            case R.id.month_switch:
                goToSelectMonthDate();
                break;
            case R.id.elec:
                intent.putExtra("activity_title", "电费详情");
                // RECORD_TYPE is the only value that differs between the electricity and water
                // detail screens.
                intent.putExtra("RECORD_TYPE", 5001);
                startActivity(intent);
                break;
            case R.id.water:
                intent.putExtra("activity_title", "水费详情");
                intent.putExtra("RECORD_TYPE", 5002);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
