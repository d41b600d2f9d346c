/*
 * Displays one room's current bill and lets the user mark it paid or unpaid, switch door access on
 * or off, and open fee detail screens. The bill comes either already encoded in the launching
 * intent or, failing that, from a network request keyed by the room ID. setData fills every label
 * from the resulting BossBillDisplayBean. Each WebProxy callback only posts a message code to
 * mHandler, and handleMessage then updates the views, closes the waiting dialog and sets the
 * activity result. Toggle changes ask for confirmation first, and any cancel or server failure
 * puts the toggle back to its previous state.
 */
package com.dormerio.apartment.activitys.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.BillInfoBean;
import com.dormerio.apartment.beans.BossBillDisplayBean;
import com.dormerio.apartment.beans.GoodsInfoBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;

public class BossBillRoomActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the pending-amount editor launched from onClick; onActivityResult only acts
     * on results tagged with it.
     */
    private static final int REQUDEST_CODE_DAIJIAO = 5001;
    private String mTitle;

    private TextView mCommunityName, mMasterName, mRentPeriod, mDeposit;
    private TextView mRentDay, mBillPeriod, mRent, mOtherCost, mLight;
    private TextView mDebt, mFixTotal, mNonFixTotal, mTotal;
    private TextView mElecMoney, mWaterMoney, mGasMoney, mDaijiaoMoney;
    private TextView mBillStatusText;
    private ImageView mBillStatusIcon;

    private ToggleButton mSwitchButton;

    /**
     * Bill being shown; null until it is decoded from the intent or built by handleBillData, and
     * nearly every handler reads through it.
     */
    private BossBillDisplayBean mData;
    /**
     * Room ID from the intent, or -1 when the extra is absent, which onCreate treats as "nothing
     * to fetch".
     */
    private int mHouseID;
    /**
     * Community name from the intent, copied into the bean only when the bill is fetched rather
     * than passed in.
     */
    private String mIntentCommunityName;
    private RelativeLayout mElec, mWater, mGas, mDaijiao;

    private ToggleButton mOpDoor;
    private RelativeLayout mDoor;

    private ImageView mWaterArrow, mElecArrow;
    private TextView mDoorStatusText;
    private ImageView mDoorStatusIcon;

    /**
     * Message codes posted by the WebProxy callbacks and dispatched in mHandler; each request has
     * a paired success and failure code.
     */
    private static final int EDIT_SUCCESS = 2001;
    private static final int EDIT_FAIL = 2002;

    private static final int GET_BILL_SUCCESS = 6001;
    private static final int GET_BILL_FAIL = 6002;

    private static final int BAN_SUCCESS = 7001;
    private static final int BAN_FAIL = 7002;

    private static final int OPEN_DOOR_SUCCESS = 8001;
    private static final int OPEN_DOOR_FAIL = 8002;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_bill_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Picks the data source in order: a decoded bean wins, else a room ID of 0 or more
        // triggers a fetch, else a blank screen is shown and the activity closes. With no extras
        // at all, mData stays null and mHouseID is -1, so the last branch runs.
        getIntentData();
        super.onCreate(savedInstanceState);
        if(mData != null) {
            setData();
        } else if(mHouseID >= 0) {
            getBill();
        } else {
            CommonUtils.goToBlankActivity(mContext, "没有账单");
            finish();
        }
    }

    /**
     * Turns the untyped callback payload back into JSON with Gson and parses it as a HouseBean
     * list, then keeps only the first house. An empty list throws here, and getBill catches that
     * and reports it as GET_BILL_FAIL.
     */
    private void handleBillData(Object data){
        String jsonStr = new Gson().toJson(data);
        ArrayList<HouseBean> houseBeanArrayList = HouseBean.newInstanceList(jsonStr);
        mData = new BossBillDisplayBean();
        mData.originData = houseBeanArrayList.get(0);
        mData.communityName = mIntentCommunityName;
        mData.handleData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so canceled editors change nothing.
        if(-1 == resultCode){
            switch (requestCode) {
                case REQUDEST_CODE_DAIJIAO:
                    try {
                        // Stores the amount returned by the editor as the unpaid figure and zeroes
                        // the frozen part, so the label recomputed next shows the new figure. A
                        // null intent or a missing bill throws, and the catch only logs it.
                        BillInfoBean billInfoBean = mData.originData.billInfo;
                        billInfoBean.payBillNotPay = data.getStringExtra("bundle_key");
                        billInfoBean.payBillFreezingPay = "0";
                        mDaijiaoMoney.setText("¥ " + billInfoBean.getDaijiaoFormatPrice());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Runs even if the update above failed, so the caller always receives
                    // RESULT_OK and this screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getIntentData(){
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("activity_title");
        try {
            // A missing or undecodable extra throws out of the assignment, so mData keeps its null
            // and onCreate falls back to fetching by ID.
            String str = intent.getStringExtra("bundle_key");
            mData = BossBillDisplayBean.newInstance(str);
        }catch (Exception e){
            e.printStackTrace();
        }
        mHouseID = intent.getIntExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", -1);
        mIntentCommunityName = intent.getStringExtra("INTENT_EXTRA_APARTMENT_COMMUNITY");
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);

        mElec = (RelativeLayout) findViewById(R.id.elec);
        mWater = (RelativeLayout) findViewById(R.id.water);
        mGas = (RelativeLayout) findViewById(R.id.gas);
        mDaijiao = (RelativeLayout) findViewById(R.id.daijiao);
        mDoor = (RelativeLayout) findViewById(R.id.door_operation);

        mElec.setOnClickListener(this);
        mWater.setOnClickListener(this);
        mGas.setOnClickListener(this);
        mDaijiao.setOnClickListener(this);

        mElecArrow = (ImageView) findViewById(R.id.elec_arrow);
        mWaterArrow = (ImageView) findViewById(R.id.water_arrow);

        // Electricity and water rows start inert; setData makes them clickable only when their
        // amount is positive. Gas and pending rows stay clickable at all times.
        mElec.setClickable(false);
        mWater.setClickable(false);

        mCommunityName = (TextView) findViewById(R.id.community_name);
        mRentPeriod = (TextView) findViewById(R.id.rent_period);
        mMasterName = (TextView) findViewById(R.id.master_name);
        mDeposit = (TextView) findViewById(R.id.deposit);
        mRentDay = (TextView) findViewById(R.id.rent_day);
        mBillPeriod = (TextView) findViewById(R.id.bill_period);
        mRent = (TextView) findViewById(R.id.rent);
        mOtherCost = (TextView) findViewById(R.id.other_cost);
        mLight = (TextView) findViewById(R.id.light);
        mDebt = (TextView) findViewById(R.id.last_debt);
        mFixTotal = (TextView) findViewById(R.id.fix_total);
        mNonFixTotal = (TextView) findViewById(R.id.non_fix_total);
        mTotal = (TextView) findViewById(R.id.total);

        mElecMoney = (TextView) findViewById(R.id.elec_money);
        mWaterMoney = (TextView) findViewById(R.id.water_money);
        mGasMoney = (TextView) findViewById(R.id.gas_money);
        mDaijiaoMoney = (TextView) findViewById(R.id.daijiao_money);

        mBillStatusText = (TextView) findViewById(R.id.bill_status_text);
        mBillStatusIcon = (ImageView) findViewById(R.id.bill_status_icon);
        mSwitchButton = (ToggleButton) findViewById(R.id.switch_btn);
        mOpDoor = (ToggleButton) findViewById(R.id.door_switch_btn);
        mDoorStatusText = (TextView)findViewById(R.id.door_status_text);
        mDoorStatusIcon = (ImageView) findViewById(R.id.door_status_icon);

        initClickEvent();
    }

    private void initClickEvent() {
        mSwitchButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Switching on asks to mark the bill paid. Cancel flips the switch back, so it
                // keeps matching the server state until a request actually succeeds.
                if(on) {
                    showConfrimDialog(true, "注意", "是否设为已缴？",
                            "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                        @Override
                        public void onComfirm() {
                            editHousePayBill();
                        }

                        @Override
                        public void onCancel() {
                            mSwitchButton.setToggleOff();
                        }
                    });
                } else {
                    showConfrimDialog(true, "注意", "是否设为未缴？",
                            "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                        @Override
                        public void onComfirm() {
                            setHousePayBillUnpaid();
                        }

                        @Override
                        public void onCancel() {
                            mSwitchButton.setToggleOn();
                        }
                    });
                }

            }
        });

        mOpDoor.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // The door toggle shows the new state straight away and only then asks for
                // confirmation; cancel in openDoor or banDoor restores the old look.
                if(on) {
                    setDoorOpen();
                    openDoor();
                } else {
                    setDoorClose();
                    banDoor();
                }
            }
        });
    }
    
    private void getBill(){
        // Asks for the bill of the current month. Every failure path, including a parse error in
        // handleBillData, ends in GET_BILL_FAIL, which closes the screen.
        showWaitingDialog("", "");
        WebProxy.getHouseAvailableBill(mHouseID, CommonUtils.getCurMonthDate(), new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                try {
                    handleBillData(data);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL, "数据错误"));
                    return;
                }
                mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                // onResult carries the server's own message, which is shown as is.
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL, "数据错误"));
            }
        });
    }

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to that thread's
     * Looper and handleMessage can touch views even though the callbacks that post to it may run
     * elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A successful paid or unpaid change ends the screen with RESULT_OK rather than
                // refreshing it in place.
                case EDIT_SUCCESS:
                    hideWaitingDialog();
                    notice("提交成功");
                    setResult(RESULT_OK);
                    finish();
                    break;

                case EDIT_FAIL:
                    hideWaitingDialog();
                    // Puts the switch back to the state setData derived from canSetNotPaid.
                    // Example: a bill shown as paid has canSetNotPaid true; if the user turns it
                    // off and the request fails, the switch returns to on.
                    if (mData != null && mData.canSetNotPaid) {
                        mSwitchButton.setToggleOn();
                    } else {
                        mSwitchButton.setToggleOff();
                    }
                    notice((String) msg.obj);
                    break;

                case GET_BILL_SUCCESS:
                    setData();
                    hideWaitingDialog();
                    break;

                case GET_BILL_FAIL:
                    hideWaitingDialog();
                    notice((String)msg.obj);
                    CommonUtils.goToBlankActivity(mContext, "获取账单失败");
                    finish();
                    break;

                // Door results update the toggle and set RESULT_OK but keep the screen open,
                // unlike bill edits.
                case BAN_SUCCESS:
                    setDoorClose();
                    hideWaitingDialog();
                    setResult(RESULT_OK);
                    break;

                case BAN_FAIL:
                    setDoorOpen();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case OPEN_DOOR_SUCCESS:
                    setDoorOpen();
                    hideWaitingDialog();
                    setResult(RESULT_OK);
                    break;

                case OPEN_DOOR_FAIL:
                    setDoorClose();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    private void editHousePayBill() {
        showWaitingDialog("", "");
        // billID and cash stay 0 if the bean chain is incomplete, and the request is still sent
        // with those values. cash is the current unpaid amount parsed through
        // CommonUtils.getFloat; the second argument is always 0.
        int billID = 0;
        float cash = 0;
        try{
            billID = mData.originData.billInfo.payBillID;
            cash = CommonUtils.getFloat(mData.originData.billInfo.payBillNotPay);
        }catch (Exception e){
            e.printStackTrace();
        }
        WebProxy.editHousePayBill(billID, 0, cash, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(EDIT_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "设为已缴:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "设为已缴:未知错误"));
            }
        });
    }

    private void setHousePayBillUnpaid() {
        showWaitingDialog("", "");
        int billID = 0;
        // Same fallback as editHousePayBill: a missing bill leaves billID at 0.
        try{
            billID = mData.originData.billInfo.payBillID;
        }catch (Exception e){
            e.printStackTrace();
        }
        WebProxy.setHousePayBillUnpaid(billID, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(EDIT_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "设为未缴:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "设为未缴:未知错误"));
            }
        });
    }

    /**
     * ban=true disables access and reports through BAN_*, ban=false enables it and reports through
     * OPEN_DOOR_*. Both branches make the same call and differ only in the message codes, so the
     * handler can roll the toggle back to the right side on failure.
     */
    private void doBanDoor(boolean ban) {
        showWaitingDialog("", "");
        if(ban) {
            WebProxy.operateHouseAC(ban, mHouseID, new WebProxy.HttpCallBack() {
                @Override
                public void onSuccess(Object data) {
                    mHandler.sendEmptyMessage(BAN_SUCCESS);
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(BAN_FAIL, "操作门禁:" + res));
                }

                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(BAN_FAIL, "操作门禁:未知错误"));
                }
            });
        } else {
            WebProxy.operateHouseAC(ban, mHouseID, new WebProxy.HttpCallBack() {
                @Override
                public void onSuccess(Object data) {
                    mHandler.sendEmptyMessage(OPEN_DOOR_SUCCESS);
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(OPEN_DOOR_FAIL, "操作门禁:" + res));
                }

                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(OPEN_DOOR_FAIL, "操作门禁:未知错误"));
                }
            });
        }

    }

    /**
     * Confirmation step for the toggle turning on; only onComfirm reaches the network.
     */
    public void openDoor() {
        showConfrimDialog(true, "注意", "是否解除门禁？",
                "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
            @Override
            public void onComfirm() {
                doBanDoor(false);
            }

            @Override
            public void onCancel() {
                setDoorClose();
            }
        });
    }

    /**
     * Confirmation step for the toggle turning off; cancel restores the enabled look.
     */
    public void banDoor() {
        showConfrimDialog(true, "注意", "是否禁用门禁？",
                "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
            @Override
            public void onComfirm() {
                doBanDoor(true);
            }

            @Override
            public void onCancel() {
                setDoorOpen();
            }
        });
    }

    private void setData() {
        // Fills the screen in separate try blocks, so a parse failure among the basic figures
        // still lets the water/electricity, pending, paid-status and door sections run. Inside one
        // block, the first failure skips the rest of that block.
        try {
            mCommunityName.setText(mData.address);
            RentInfoBean rentInfoBean = mData.originData.getValidureRentInfo();
            BillInfoBean billInfoBean = mData.originData.billInfo;

            try {
            mRentPeriod.setText(AppHelper.formatDate("" + rentInfoBean.rentTime)
                    + " 至 " + AppHelper.formatDate("" + rentInfoBean.rentDueTime));
            mMasterName.setText(mData.renterName);
            mDeposit.setText(CommonUtils.formatPrice(Float.parseFloat(
                    mData.originData.houseRequestRentDeposit)) + " 元");
            mRentDay.setText(CommonUtils.getMonthDay(billInfoBean.payBillTime) + " 号");
            mBillPeriod.setText(billInfoBean.billStartDate + " 至 " + billInfoBean.billEndDate);
            mRent.setText(CommonUtils.formatPrice(Float
                    .parseFloat(mData.originData.getHouseMonthRent())) + " 元");
            mOtherCost.setText(CommonUtils.formatPrice(Float
                    .parseFloat(mData.originData.houseOtherChargePrice)) + " 元");
            // The lighting figure is a fixed label here and is not read from the bill.
            mLight.setText("0.00 元");


            // Debt comes from the goods entry picked by getLastNotPaid, so it shows 0.00 when no
            // such entry exists.
            mDebt.setText(CommonUtils.formatPrice(Float.parseFloat(getLastNotPaid(billInfoBean))) + " 元");
            mFixTotal.setText(CommonUtils.formatPrice(billInfoBean.payBillFixedCostInfo) + " 元");
            mTotal.setText(CommonUtils.formatPrice(Float.parseFloat(billInfoBean.payBillTotalPay)) + " 元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // waterAndElec sums the prices of goods IDs 2 and 1, which feed the electricity and
            // water rows. Example: electricity "12.5" and water "8" give a non-fixed total of
            // 20.5. A second entry with the same ID replaces the row amount but is added to the
            // sum again.
            float waterAndElec = 0.0f;
            float elecMoney = 0.0f;
            float waterMoney = 0.0f;
            try {
                // 处理水电
                ArrayList<GoodsInfoBean> goodsInfoBeanArrayList = mData.originData.billInfo.goodsInfo;
                for (int i = 0; i < goodsInfoBeanArrayList.size(); i++) {
                    GoodsInfoBean item = goodsInfoBeanArrayList.get(i);
                    if (2 == item.goodsID) {
                        mElec.setClickable(true);
                        elecMoney = CommonUtils.getFloat(item.goodsPrice);
                        mElecMoney.setText(CommonUtils.formatPrice(elecMoney) + " 元");
                        // Float.parseFloat throws on a price it cannot parse, which leaves this
                        // block before the zero checks below run.
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                    } else if (1 == item.goodsID) {
                        mWater.setClickable(true);
                        waterMoney = CommonUtils.getFloat(item.goodsPrice);
                        mWaterMoney.setText(CommonUtils.formatPrice(waterMoney) + " 元");
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                    }
                }
                // Amounts of zero or less, including rows with no matching goods entry, show "0
                // 元", hide the arrow and disable the row, so only rows with a positive amount can
                // open a detail screen.
                if(elecMoney <= 0) {
                    mElecMoney.setText("0 元");
                    mElec.setClickable(false);
                    mElecArrow.setVisibility(View.GONE);
                } else {
                    mElec.setClickable(true);
                    mElecArrow.setVisibility(View.VISIBLE);
                }

                if(waterMoney <= 0) {
                    mWaterMoney.setText("0 元");
                    mWater.setClickable(false);
                    mWaterArrow.setVisibility(View.GONE);
                } else {
                    mWater.setClickable(true);
                    mWaterArrow.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the total is shown even when the loop above fails part way.
            mNonFixTotal.setText(CommonUtils.formatPrice(waterAndElec) + " 元");

            // 处理待缴
            try {
                mDaijiaoMoney.setText(billInfoBean.getDaijiaoFormatPrice() + " 元");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // canSetNotPaid drives both the switch position and the paid/unpaid label; EDIT_FAIL
            // in mHandler relies on the same flag.
            if(mData.canSetNotPaid) {
                mSwitchButton.setToggleOn();
                mBillStatusText.setText("费用已缴清");
                mBillStatusText.setTextColor(CommonUtils.getColor(R.color.green));
                mBillStatusIcon.setImageResource(R.drawable.right_small);
            } else {
                mSwitchButton.setToggleOff();
                mBillStatusText.setText("费用未缴清");
                mBillStatusText.setTextColor(CommonUtils.getColor(R.color.redE55959));
                mBillStatusIcon.setImageResource(R.drawable.wrong_small);
            }

            // The door row appears only for rooms with access control whose status string equals
            // the overdue value. A null paidStatus throws here, and the outer catch then skips
            // setting the door state.
            if (mData.hasAC && mData.paidStatus.equals("已逾期")) {
                mDoor.setVisibility(View.VISIBLE);
            } else {
                mDoor.setVisibility(View.GONE);
            }

            if(mData.acEnable) {
                setDoorOpen();
            } else {
                setDoorClose();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the door toggle, text, color and icon together, so every path that changes the state
     * calls this or setDoorClose rather than touching the views one by one.
     */
    private void setDoorOpen() {
        mOpDoor.setToggleOn();
        mDoorStatusText.setText("门禁已启用");
        mDoorStatusText.setTextColor(CommonUtils.getColor(R.color.money_green));
        mDoorStatusIcon.setImageResource(R.drawable.right_small);
    }

    private void setDoorClose() {
        mOpDoor.setToggleOff();
        mDoorStatusText.setText("门禁已禁用");
        mDoorStatusText.setTextColor(CommonUtils.getColor(R.color.redE55959));
        mDoorStatusIcon.setImageResource(R.drawable.wrong_small);
    }

    /**
     * Scans the bill's goods for ID 5 and returns the first match's price string, or "0" when
     * there is none or the list is empty. A null list throws, and setData's inner try catches it.
     */
    private String getLastNotPaid(BillInfoBean billInfoBean) {
        String res = "0";
        ArrayList<GoodsInfoBean> goodsInfoBeanArrayList = billInfoBean.goodsInfo;
        for (int i = 0; i < goodsInfoBeanArrayList.size(); i++) {
            GoodsInfoBean goodsInfoBean = goodsInfoBeanArrayList.get(i);
            // goods id 5 holds the amount left unpaid from the last bill
            if(5 == goodsInfoBean.goodsID) {
                res = goodsInfoBean.goodsPrice;
                break;
            }
        }
        return res;
    }

    /**
     * Month of the bill's pay time, or the current month when the bill is missing or the
     * conversion throws, so the detail screens always receive a month.
     */
    private String getMonthDate(){
        String monthDate;
        try {
            monthDate = CommonUtils.getMonthDateFromSeconds(mData.originData.billInfo.payBillTime);
        }catch (Exception e){
            e.printStackTrace();
            monthDate = CommonUtils.getCurMonthDate();
        }
        return  monthDate;
    }

    @Override
    public void onClick(View v) {
        // Room ID and month are set before the switch, so every target, including the pending
        // editor reached through setClass, receives them.
        Intent intent = new Intent(mContext,
                BossBillRoomDetailActivity.class);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", mData.houseId);
        String monthDate = getMonthDate();
        intent.putExtra("INTENT_EXTRA_MONTH", monthDate);
        switch (v.getId()) {
            case R.id.elec:
                intent.putExtra("activity_title", "电费详情");
                // RECORD_TYPE tells the shared detail screen which record list to show; the three
                // rows use 5001, 5002 and 5003.
                intent.putExtra("RECORD_TYPE", 5001);
                startActivity(intent);
                break;
            case R.id.water:
                intent.putExtra("activity_title", "水费详情");
                intent.putExtra("RECORD_TYPE", 5002);
                startActivity(intent);
                break;
            case R.id.gas:
                intent.putExtra("activity_title", "燃气费详情");
                intent.putExtra("RECORD_TYPE", 5003);
                startActivity(intent);
                break;
            case R.id.daijiao:
                // Reuses the same intent but retargets it to the debt editor and launches it for a
                // result, so the returned amount comes back through onActivityResult under
                // REQUDEST_CODE_DAIJIAO.
                intent.setClass(mContext, BossBillModifyDebtActivity.class);
                intent.putExtra("activity_title", "待缴费用");
                intent.putExtra("INTENT_EXTRA_BILL_NOT_PAID", CommonUtils.getFloat(mData.originData.billInfo.getDaijiaoFormatPrice()));
                try {
                    intent.putExtra("INTENT_EXTRA_BILL_ID", mData.originData.billInfo.payBillID);
                }catch (Exception e){
                    e.printStackTrace();
                }
                startActivityForResult(intent, REQUDEST_CODE_DAIJIAO);
                break;
            default:
                break;
        	}
    }
    
}
