/*
 * Shows one renter's monthly bill for the rented room and lets the main renter pay it through
 * Alipay or a WeChat payment module. Startup runs a fixed chain. A month may first be taken from a
 * push notice. The rent record is then fetched to learn whether the user is the main renter. After
 * that the bill list is fetched, indexed by month and grouped by year for the month picker, and
 * setData fills the screen. Every network callback posts to mHandler, so view updates run on the
 * main thread. mBillList and mCurMonthDate are the shared state, and almost every method reads the
 * bill stored under the current month key.
 */
package com.dormerio.apartment.activitys.renter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomDetailActivity;
import com.dormerio.apartment.activitys.bill.BossBillSwitchMonthActivity;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.beans.BillInfoBean;
import com.dormerio.apartment.beans.ExpandlistBean;
import com.dormerio.apartment.beans.GoodsInfoBean;
import com.dormerio.apartment.beans.JPushDataBean;
import com.dormerio.apartment.beans.PayOrderBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.core.pay.IPayCallback;
import com.dormerio.apartment.core.pay.IPayment;
import com.dormerio.apartment.core.pay.PayEvent;
import com.dormerio.apartment.core.pay.PaymentManager;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.data.PayResult;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that taps on the layout's rows and on the pay dialog's buttons,
 * which are wired through mContext, all land in the same onClick.
 */
public class RenterBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView mDebt;
    private ImageView mWaterArrow, mElecArrow;
    /**
     * 房间详情
     */
    private RelativeLayout mElec, mWater;
    /**
     * 待缴费
     */
    private RelativeLayout mDaijiaoLayout;
    /**
     * 一个月账连续几个月都未缴费
     */
    private TextView mBillMoneyAgain;
    /**
     * 代缴费用
     */
    private TextView mDaijiaoMoney;
    /**
     * 待缴费用 底部横线
     */
    private LinearLayout mBillMoneyAgainDivider;
    /**
     * 待缴费用中最后一个月账单的底部横线
     */
    private LinearLayout mBillMoneyAgainLastDivider;

    private TextView mBossModify, mFixTotal, mNonFixTotal, mOtherTotal;

    /**
     * 账单最后需支付的金额
     */
    private TextView mBillMoney;

    /**
     * 账单周期
     */
    private TextView mBillPeriod;

    /**
     * 租费
     */
    private TextView mRent;

    /**
     * 其他费用
     */
    private TextView mOtherCost;

    /**
     * 电费
     */
    private TextView mElecMoney;

    /**
     * 水费
     */
    private TextView mWaterMoney;

    /**
     * 立即缴费按钮
     */
    private Button mBtnPay;

    /**
     * 支付弹窗
     */
    private Dialog mBottomDialog;


    /**
     * 立刻缴费布局，如果账单已经支付则隐藏这个布局。
     */
    private RelativeLayout mPayLayout;

    /**
     * Handler message codes, one success/fail pair per request: bill list, rent record and pay
     * order.
     */
    private static final int GET_BILL_SUCCESS = 0x03e9;
    private static final int GET_BILL_FAIL = 0x03ea;

    private static final int GET_RENTID_SUCCESS = 0x07d1;
    private static final int GET_RENTID_FAIL = 0x07d2;

    private static final int GET_PAY_ORDER_SUCCESS = 0x0bb9;
    private static final int GET_PAY_ORDER_FAIL = 0x0bba;

    /**
     * The Alipay result message shares the value 5001 with the month-picker request code, but one
     * is a Handler what and the other a startActivityForResult code, so they never meet.
     */
    private static final int PAY_ALI_FINISH = 5001;

    private static final int REQUEST_CODE_CHOOSE_MONTH = 5001;

    private String mCurMonthDate;
    /**
     * Bills keyed by the month text built in handleBillData. mCurMonthDate must hold text in the
     * same form, or every lookup returns null. A second bill in the same month replaces the first.
     */
    private HashMap<String,BillInfoBean> mBillList = new HashMap<>();
    /**
     * Year groups for the month picker, each with a year title and its month labels; the picker
     * answers with positions into this list.
     */
    private ArrayList<ExpandlistBean> mYearMonthData = new ArrayList<>();
    /**
     * Both are set to 0 in handleBillData, so the first grouped entry is the one shown first.
     */
    private int mYearIndex;
    private int mMonthIndex;
    // 每个房间的信息
    private ArrayList<AvaliableHouseInfoBean.DataClass> mRentInfo;
    /**
     * True only when the logged-in renter is the first renter with role 1 in the first rent
     * record; it sets pay button visibility before the bill loads.
     */
    private boolean mIAmMaster = false;
    /**
     * Filled by payOrder on success and read on the worker thread by PayAliRunnable.
     */
    private PayOrderBean mPayOrder;
    /**
     * Created while the activity is built on the main thread, so every case may touch views;
     * network callbacks and the Alipay worker only post messages here.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case GET_BILL_SUCCESS:
                    hideWaitingDialog();
                    setData();
                    break;

                case GET_BILL_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    // On failure the screen is replaced by a blank page carrying this text, and
                    // this activity closes.
                    CommonUtils.goToBlankActivity(mContext,"没有数据");
                    finish();
                    break;

                case PAY_ALI_FINISH:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Only the status string "9000" is treated as success; any other status goes
                    // to the failure branch.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        notice("支付成功");
                        // Marks the cached bill as paid, so later setData calls and isNotPaid
                        // treat it as settled without refetching.
                        mBillList.get(mCurMonthDate).payBillStatus = 1;
                        disablePayBtn();
                    } else {
                        notice("支付失败");
                        mBottomDialog.dismiss();
                    }
                    hideWaitingDialog();
                    // The result page follows either outcome; its 返回账单 comes back to this bill.
                    startActivity(new Intent(mContext, RenterBillPayResultActivity.class).putExtra("result", TextUtils.equals(resultStatus, "9000")));

                    break;

                case GET_PAY_ORDER_SUCCESS:
                    // Alipay's payV2 blocks while its screen is open, so it runs on a new thread
                    // and posts PAY_ALI_FINISH back. setData here only redraws from the cache.
                    new Thread(new PayAliRunnable()).start();
                    hideWaitingDialog();
                    setData();
                    break;

                case GET_PAY_ORDER_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case GET_RENTID_SUCCESS:
                    // 能继续执行说明已经拥有合约，说明成功获取合约了。
                    if(mIAmMaster){
                        // This visibility is provisional; setData later resets it through
                        // enablePayBtn or disablePayBtn and the main-renter check.
                        mBtnPay.setVisibility(View.VISIBLE);
                    }else{
                        mBtnPay.setVisibility(View.GONE);
                    }
                    // The bill fetch starts only once the rent record step has succeeded; getBill
                    // reads the rent record ID from GlobalData.
                    getBill();
                    break;

                case GET_RENTID_FAIL:
                    notice((String) msg.obj);
                    hideWaitingDialog();
                    CommonUtils.goToBlankActivity(mContext,"没有公寓");
                    finish();
                    break;

            }
        }
    };
    @Override
    protected int getRootLayout() {
        return R.layout.activity_bill;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to the current month, and getJPushData may override it from a notification.
        // Both run before super.onCreate. initView parses mCurMonthDate, so the value must be set
        // by the time initView runs.
        mCurMonthDate = CommonUtils.getCurMonthDate();
        getJPushData();
        super.onCreate(savedInstanceState);
        initData();
    }


    private void initData(){
        // Starts the rent record → bill list chain. The waiting dialog opened there is closed by
        // whichever handler case ends the chain.
        getRentRecordID();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_CHOOSE_MONTH:
                // Any result other than OK leaves the shown month unchanged.
                if(Activity.RESULT_OK == resultCode){
                    // The extras are positions, not values: year indexes mYearMonthData and month
                    // indexes that year's childList. For example, 1 and 0 join the second year's
                    // title with its first month label, the same key form that handleBillData used
                    // for mBillList.
                    int year = data.getIntExtra("INTENT_EXTRA_YEAR",-1);
                    int month = data.getIntExtra("INTENT_EXTRA_MONTH",-1);
                    mCurMonthDate = mYearMonthData.get(year).titleStr+ mYearMonthData.get(year).childList.get(month);
                    mTitleBar.setTitle(mCurMonthDate);
                    setData();
                }
                break;
            default:break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reruns the push lookup so a new notice can change mCurMonthDate; nothing is refetched or
        // redrawn here.
        getJPushData();
    }


    private void getJPushData(){
        try {
            // Missing extras or a missing stored notice throw inside this try and leave
            // mCurMonthDate as it was.
            Bundle bundle = getIntent().getExtras();
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            String msgid = null;
            // The notice id comes from the "rmsgid" field of the JSON extra when one is attached,
            // and otherwise from the notification id as text. A JSON parse failure leaves msgid
            // null.
            if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
                try {
                    JSONObject extraObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    msgid = CommonUtils.getJsonValue("rmsgid",extraObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                msgid = Integer.toString(notifactionId);
            }

            // The stored notice's data carries the bill month. handleBillData later resets
            // mCurMonthDate to the first grouped month, so this value mainly affects the first
            // title.
            TDWebNoticeBean bean = TDWebNoticeBean.newInstanceByRmsgId(msgid);
            String dataStr = bean.getRdata();
            JPushDataBean dataBean = JPushDataBean.newInstance(dataStr);
            mCurMonthDate = dataBean.monthDate;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        // Expects mCurMonthDate to be four year digits followed by the month digits. parseInt
        // drops a leading zero, so a month part of 03 shows as 3月. Any other form throws here.
        mTitleBar.setTitle(Integer.parseInt(mCurMonthDate.substring(0, 4)) + "年" + Integer.parseInt(mCurMonthDate.substring(4)) + "月");
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                goToSelectMonthDate();
            }
        });
        // The title bar's edit icon is reused to open the month picker.
        mTitleBar.setEditDrawable(R.drawable.myhouse_91);
        mTitleBar.showEdit();
        mBillMoney = findViewById(R.id.bill_money);

        mBillPeriod = findViewById(R.id.bill_period);

        mRent = findViewById(R.id.rent);

        mOtherCost = findViewById(R.id.other_cost);

        mElecMoney = findViewById(R.id.elec_money);

        mWaterMoney = findViewById(R.id.water_money);

        mDebt = findViewById(R.id.last_debt);

        mBossModify = findViewById(R.id.boss_modify);

        mFixTotal = findViewById(R.id.fix_total);

        mNonFixTotal = findViewById(R.id.non_fix_total);

        mOtherTotal = findViewById(R.id.other_total);

        mBillMoneyAgain = findViewById(R.id.bill_money_again);

        mDaijiaoMoney = findViewById(R.id.daijiao_money);

        mBillMoneyAgainDivider = findViewById(R.id.bill_money_again_divider);

        mBillMoneyAgainLastDivider = findViewById(R.id.bill_money_again_last_divider);

        mElec = findViewById(R.id.elec);
        mWater = findViewById(R.id.water);
        mElec.setOnClickListener(this);
        mWater.setOnClickListener(this);

        mElecArrow = findViewById(R.id.elec_arrow);
        mWaterArrow = findViewById(R.id.water_arrow);

        // Both rows start unclickable; setData enables each one only when its fee is above zero.
        mElec.setClickable(false);
        mWater.setClickable(false);

        mDaijiaoLayout = findViewById(R.id.daijiao_layout);

        mPayLayout = findViewById(R.id.pay_layout);

        mBtnPay = findViewById(R.id.btn);
        mBtnPay.setOnClickListener(this);


    }


    /**
     * 账单切换
     */
    private void goToSelectMonthDate(){
        // Passes the grouped year/month list as JSON; the picker answers with indexes into this
        // same list.
        Intent intent = new Intent(mContext, BossBillSwitchMonthActivity.class);
        intent.putExtra("bundle_key", ExpandlistBean.toJsonString(mYearMonthData));
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_MONTH);
    }

    /**
     * 账单信息赋值
     */
    private void setData() {
        try{
        // Outer try: if no bill exists for the month key, the first use of billInfoBean throws and
        // the whole redraw stops, keeping whatever was shown before.
        BillInfoBean billInfoBean = mBillList.get(mCurMonthDate);
        mTitleBar.setTitle(mCurMonthDate);
        mBillMoney.setText(CommonUtils.formatPrice( Float.parseFloat(billInfoBean.payBillTotalPay)) + " 元");
        mBillPeriod.setText(billInfoBean.billStartDate + " 至 " + billInfoBean.billEndDate);

        // Every amount is reset to zero first, so a fee missing from this month's goodsInfo does
        // not keep the previous month's value.
        mWaterMoney.setText(CommonUtils.formateRate(0.0) + " 元");
        mElecMoney.setText(CommonUtils.formateRate(0.0) + " 元");
        mRent.setText(CommonUtils.formateRate(0.0) + " 元");
        mOtherCost.setText(CommonUtils.formateRate(0.0) + " 元");
        mOtherTotal.setText(CommonUtils.formateRate(0.0) + " 元");
        mDebt.setText(CommonUtils.formateRate(0.0) + " 元");
        mBossModify.setText(CommonUtils.formateRate(0.0) + " 元");

            float lastNotPaid = 0;
            float bossModify = 0;

            float elecMoney = 0;
            float waterMoney = 0;

            float waterAndElec = 0;

        // Inner try: a price that Float.parseFloat cannot read ends the loop and skips the row
        // click-state step. The totals below still run with whatever was summed so far.
        try {
            ArrayList<GoodsInfoBean> goodsInfoBeanArrayList = billInfoBean.goodsInfo;
            for (int i = 0; i < goodsInfoBeanArrayList.size(); i++) {
                GoodsInfoBean item = goodsInfoBeanArrayList.get(i);
                // goodsID picks the fee row and unknown IDs are ignored. Water and electricity
                // also add into waterAndElec for the non-fixed total.
                switch (item.goodsID) {
                    case 1://水费
                        mWater.setClickable(true);
                        waterMoney = CommonUtils.getFloat(item.goodsPrice);
                        mWaterMoney.setText(CommonUtils.formatPrice(waterMoney) + " 元");
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                        break;
                    case 2://电费
                        mElec.setClickable(true);
                        elecMoney = CommonUtils.getFloat(item.goodsPrice);
                        mElecMoney.setText(CommonUtils.formatPrice(elecMoney) + " 元");
                        waterAndElec += Float.parseFloat(item.goodsPrice);
                        break;
                    case 3://租费
                        mRent.setText(CommonUtils.formatPrice(Float.parseFloat(item.goodsPrice)) + " 元");
                        break;
                    case 4://其他费用
                        mOtherCost.setText(CommonUtils.formatPrice(Float.parseFloat(item.goodsPrice)) + " 元");
                        break;
                    case 5://之前欠款
                        lastNotPaid = CommonUtils.getFloat(item.goodsPrice);
                        mDebt.setText(CommonUtils.formatPrice(lastNotPaid) + " 元");
                        break;
                    case 6://房东修改
                        bossModify = CommonUtils.getFloat(item.goodsPrice);
                        mBossModify.setText(CommonUtils.formatPrice(bossModify) + " 元");
                        break;
                    default:
                        break;
                }
            }

                // A zero or negative fee makes its row unclickable and hides its arrow, so details
                // only open for fees that were billed.
                if(elecMoney<=0) {
                    mElec.setClickable(false);
                    mElecMoney.setText("0 元");
                    mElecArrow.setVisibility(View.GONE);
                }else{
                    mElec.setClickable(true);
                    mElecArrow.setVisibility(View.VISIBLE);
                }

                if(waterMoney<=0) {
                    mWater.setClickable(false);
                    mWaterMoney.setText("0 元");
                    mWaterArrow.setVisibility(View.GONE);
                }else {
                    mWater.setClickable(true);
                    mWaterArrow.setVisibility(View.VISIBLE);
                }

        } catch (Exception e) {
            e.printStackTrace();
        }

            // The fixed total comes straight from the bill. The non-fixed total is the water plus
            // electricity sum from the loop; for example, 30.5 and 80 show as 110.5.
            mFixTotal.setText(CommonUtils.formatPrice(billInfoBean.payBillFixedCostInfo) + " 元");
            mNonFixTotal.setText(CommonUtils.formatPrice(waterAndElec) + " 元");

            // The other total adds prior debt and the landlord's change; for example, 50 of debt
            // and a change of -20 show as 30.
            mOtherTotal.setText(CommonUtils.formatPrice(lastNotPaid + bossModify) + " 元");

            // 一个月账单待缴费
            mBillMoneyAgain.setText(CommonUtils.formatPrice( Float.parseFloat( billInfoBean.payBillTotalPay)) + " 元");

            // The amount from getDaijiaoFormatPrice picks the label: zero or less shows "已缴清" in
            // green, and anything else shows the amount in red.
            if(CommonUtils.getFloat(billInfoBean.getDaijiaoFormatPrice())<=0){
                mDaijiaoMoney.setText("已缴清");
                mDaijiaoMoney.setTextColor(getResources().getColor(R.color.green));
            }else{
                mDaijiaoMoney.setText(billInfoBean.getDaijiaoFormatPrice() + " 元");
                mDaijiaoMoney.setTextColor(getResources().getColor(R.color.redE55959));
            }

        // The order of these steps matters. enablePayBtn and disablePayBtn both make the button
        // visible, then the main-renter check may hide it, and then isHistoryBill may hide the
        // whole pay layout.
        if(!isNotPaid()){
            disablePayBtn();
        }else{
            enablePayBtn();
        }

        detemineMainRenterForShowPayBtn();
        isHistoryBill();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of the two dividers: the last-item divider when isShow is true, otherwise
     * the normal one.
     */
    private void showBillMoneyAgainLastDivider(boolean isShow){
        if(isShow){
            mBillMoneyAgainDivider.setVisibility(View.GONE);
            mBillMoneyAgainLastDivider.setVisibility(View.VISIBLE);
        }else{
            mBillMoneyAgainDivider.setVisibility(View.VISIBLE);
            mBillMoneyAgainLastDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否是历史账单，是的话不显示支付框按钮
     */
    private void isHistoryBill(){
        // A completed bill hides the whole pay area, not just the button.
        if(mBillList.get(mCurMonthDate).isPayBillComplete()){
            hidePayButtonLayout();
        }else{
            showPayButtonLayout();
        }
    }

    /**
     * 隐藏支付整个按钮所在的布局
     */
    private void hidePayButtonLayout(){
        mPayLayout.setVisibility(View.GONE);

    }

    /**
     * 显示支付整个按钮所在的布局
     */
    private void showPayButtonLayout(){
        mPayLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏代缴费的大布局
     */
    private void hideDaijiaoLayout(){
        mDaijiaoLayout.setVisibility(View.GONE);
    }

    /**
     * 显示代缴费的大布局
     */
    private void showDaijiaoLayout(){
        mDaijiaoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取当前出租记录的账单列表
     */
    private void getBill(){
        // onResult means the server answered without success, and its text is shown as the failure
        // message.
        WebProxy.getRentRecordAvailabelBillList(GlobalData.getInstance().mRentRecordInfo.rentRecordID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,"数据错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {

                try {
                    // A parse error, or an empty list (handleBillData then indexes an empty
                    // mYearMonthData), is reported as GET_BILL_FAIL.
                    handleBillData(data);
                }catch (Exception e){
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_BILL_FAIL,"数据错误"));
                    return;
                }

                mHandler.sendEmptyMessage(GET_BILL_SUCCESS);
            }
        });
    }

    private void handleBillData(Object data){
        // The callback data is turned back into JSON so that BillInfoBean can parse its own list
        // from it.
        String jsonStr = new Gson().toJson(data);
        ArrayList<BillInfoBean> billInfoBeanArrayList = BillInfoBean.newInstanceList(jsonStr);
        for (int i = 0; i < billInfoBeanArrayList.size(); i++) {
            BillInfoBean billInfoBean = billInfoBeanArrayList.get(i);
            String monthDate = CommonUtils.getMonthDateFromSecondsV2(billInfoBean.payBillTime);
            mBillList.put(monthDate,billInfoBean);
        }

        // 根据日期排序
        Collections.sort(billInfoBeanArrayList,new BillInfoBean.SortByBillTime());

        // Grouping runs on the sorted list, so bills of one year sit next to each other. A new
        // group starts only when the year differs from the last group's title, and curIndex always
        // points at the last group added. With bills in two years, the first year's months fill
        // group 0 and the second year's fill group 1.
        int curIndex = 0;
        int titleIndex = 0;
        ExpandlistBean expandlistBean = null;
        for (int i = 0; i < billInfoBeanArrayList.size(); i++) {
            BillInfoBean billInfoBean = billInfoBeanArrayList.get(i);
            Calendar calendar = Calendar.getInstance();
            // payBillTime is in seconds while Calendar wants milliseconds, and Calendar months
            // count from 0, hence the +1.
            calendar.setTimeInMillis(billInfoBean.payBillTime * 1000L);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            String curTile = year+"年";
            if(!(!mYearMonthData.isEmpty() && curTile.equals(mYearMonthData.get(curIndex).titleStr))){
                expandlistBean = new ExpandlistBean();
                expandlistBean.titleStr = year+"年";
                expandlistBean.childList = new ArrayList<>();
                mYearMonthData.add(expandlistBean);
                titleIndex++;
                curIndex = titleIndex-1;
            }else{
                expandlistBean = mYearMonthData.get(curIndex);
            }
            expandlistBean.childList.add(month+"月");

        }

        mYearIndex = 0;
        mMonthIndex = 0;
        // Shows the first grouped month first, replacing any month set from a push notice. The
        // value is the year title joined with the month label.
        mCurMonthDate = mYearMonthData.get(mYearIndex).titleStr + mYearMonthData.get(mYearIndex).childList.get(mMonthIndex);
    }

    private void showBottomDialog(){
        mBottomDialog = new Dialog(mContext,R.style.bottom_dialog_style);
        AutoLinearLayout root = (AutoLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_pay,null);
        // The dialog's buttons use mContext as their listener, so mContext must be this activity
        // for taps on back, Alipay and WeChat to reach onClick.
        root.findViewById(R.id.back).setOnClickListener((View.OnClickListener) mContext);
        root.findViewById(R.id.alipay).setOnClickListener((View.OnClickListener) mContext);
        root.findViewById(R.id.wechatpay).setOnClickListener((View.OnClickListener) mContext);

        mBottomDialog.setContentView(root);
        Window dialogWindow = mBottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_dialog_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // 333 scaled by the density gives a fixed height in dp; for example, density 2.0 yields
        // 666 pixels. The width is the full screen.
        lp.height = (int) (333 * getScreenDpi());
        root.measure(0, 0);
        dialogWindow.setAttributes(lp);
        mBottomDialog.show();
    }

    private void clearPayBtn(){
        mBtnPay.setVisibility(View.GONE);
    }

    private void disablePayBtn(){
        // The button turns grey and unclickable but stays visible, so a paid bill still shows its
        // state.
        mBtnPay.setText("已支付");
        mBtnPay.setBackgroundResource(R.drawable.grey_button);
        mBtnPay.setClickable(false);
        mBtnPay.setVisibility(View.VISIBLE);
    }

    private void enablePayBtn(){
        mBtnPay.setText("立即缴费");
        mBtnPay.setBackgroundResource(R.drawable.login_blue_radius_background);
        mBtnPay.setClickable(true);
        mBtnPay.setVisibility(View.VISIBLE);
    }

    /**
     * 判断账单是否还没有付款
     * @return
     */
    private boolean isNotPaid(){
        // Status 0 means unpaid; any other value, such as the 1 set after an Alipay success,
        // counts as paid.
        return mBillList.get(mCurMonthDate).payBillStatus == 0;
    }

    private void detemineMainRenterForShowPayBtn(){
        try {
            // Compares the main renter of the first rent record with the logged-in renter as
            // strings. A mismatch hides the button, while missing data is only printed and leaves
            // the button as it was.
            RenterInfoBean renterInfoBean = mRentInfo.get(0).rentInfo.get(0).getMainRenterInfo();
            // 主要租客才能支付账单。
            if(!renterInfoBean.renterID.equals(""+GlobalData.getInstance().getRenter().renterID))
                mBtnPay.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取出租记录id
     */
    private void getRentRecordID(){
        // The waiting dialog stays open through both fetches; the fail cases and GET_BILL_SUCCESS
        // close it.
        showWaitingDialog("正在获取房间账单","请稍等...");
        WebProxy.getAvailableHouseInfo(true, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                // Failures are posted with a 500 ms delay, after which the activity shows the
                // blank page and closes.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(GET_RENTID_FAIL,"获取租客合约失败"),500);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(GET_RENTID_FAIL,"获取租客合约失败"+res),500);
            }

            @Override
            public void onSuccess(Object data) {
                mRentInfo = (ArrayList<AvaliableHouseInfoBean.DataClass>) data;
                if(mRentInfo != null && !mRentInfo.isEmpty()){
                    try {
                    ArrayList<RenterInfoBean> renters = mRentInfo.get(0).rentInfo.get(0).renterInfo;
                        for (int i = 0; i < renters.size(); i++) {
                            // Only the first renter with role 1 is checked; the loop stops there
                            // whether or not the IDs match.
                            if(1 == renters.get(i).renterRoleID){
                                if (Integer.parseInt(renters.get(i).renterID) == GlobalData.getInstance().getRenter().renterID)
                                    mIAmMaster = true;
                                break;
                            }
                        }
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }catch (IndexOutOfBoundsException | NumberFormatException e){
                        e.printStackTrace();
                    }

                    // Missing renter data only leaves mIAmMaster false; the bill fetch still goes
                    // ahead.
                    mHandler.sendEmptyMessage(GET_RENTID_SUCCESS);
                }else{
                    CommonUtils.debug("获取合约信息失败");
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(GET_RENTID_FAIL,"获取租客合约失败"),500);
                }

            }
        });
    }

    private class PayAliRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Runs on a worker thread. A missing order or pay URL throws NullPointerException,
                // which is reported as an order failure.
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay
                        .payV2(mPayOrder.data.aliPay.payURL, true);
                CommonUtils.debug("支付结果 " + result.toString());

                // The result map goes back to the main thread, where PayResult reads its status.
                mHandler.sendMessage(mHandler.obtainMessage(PAY_ALI_FINISH, result));

            } catch (NullPointerException e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取订单支付信息失败"));
            }
        }
    }

    private void payOrderByWxpay(){
        // The bill ID is passed as the order ID. Success has no handler here; only failures are
        // reported.
        int orderID = mBillList.get(mCurMonthDate).payBillID;
        // init must run before pay on the payment object that PaymentManager returns for the
        // "wxpay" key.
        IPayment payment = PaymentManager.getInstance().getPayment("wxpay");
        payment.init(mContext);
        payment.pay(orderID, new IPayCallback() {
            @Override
            public void onSuccess(PayEvent event) {

            }

            @Override
            public void onFail(PayEvent event) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单失败：" + event.getMessage()));
            }

            @Override
            public void onError() {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单失败：未知错误"));
            }
        });
    }

    private void payOrder(){
        int orderID = mBillList.get(mCurMonthDate).payBillID;
        // Asks the server for a pay order for this bill. The returned string is parsed into
        // mPayOrder, and on success the handler starts the Alipay thread.
        WebProxy.payBill(orderID, new WebProxy.HttpCallBack() {

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单失败：未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单号失败：" + res));
            }

            @Override
            public void onSuccess(Object data) {
                try {

                    mPayOrder = PayOrderBean.newInstance((String) data);
                    mHandler.sendEmptyMessage(GET_PAY_ORDER_SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_PAY_ORDER_FAIL, "获取支付订单号失败 转化json错误"));
                }
            }
        });
    }
    /**
     * Returns the display's density scale, not a dpi value; it is used to size the pay dialog.
     */
    public float getScreenDpi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * Builds the month argument for the detail page from the current bill's time. If no bill is
     * cached under the key, it falls back to the current month.
     */
    private String getMonthDate(){
        String monthDate = null;
        try {

            monthDate = CommonUtils.getMonthDateFromSeconds(mBillList.get(mCurMonthDate).payBillTime);
        } catch (Exception e) {
            e.printStackTrace();
            monthDate = CommonUtils.getCurMonthDate();
        }
        return monthDate;
    }

    @Override
    public void onClick(View v) {
       // The intent is built before the switch, so every tap, including the dialog buttons, needs
       // mRentInfo to hold at least one house.
       Intent intent = new Intent(mContext,BossBillRoomDetailActivity.class);

        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", mRentInfo.get(0).houseInfo.houseID);
        String monthDate = getMonthDate();
        intent.putExtra("INTENT_EXTRA_MONTH", monthDate);
        String title = "";
        switch (v.getId()){
            case R.id.back:
                mBottomDialog.dismiss();
                break;

            case R.id.elec:

                title = "电费详情";
                intent.putExtra("activity_title", title);
                // The detail page receives a title and a record type: 5001 goes with the
                // electricity title here, and 5002 with the water title below.
                intent.putExtra("RECORD_TYPE", 5001);
                startActivity(intent);
                break;

            case R.id.water:
                title = "水费详情";
                intent.putExtra("activity_title", title);
                intent.putExtra("RECORD_TYPE", 5002);
                startActivity(intent);
                break;

           // The pay button only opens the chooser; the dialog's buttons decide the payment path.
           case R.id.btn:
                showBottomDialog();
                break;

            case R.id.alipay:
                // The dialog closes before the order request starts, so a failure afterwards only
                // shows a notice.
                mBottomDialog.dismiss();
                payOrder();
              break;

            case R.id.wechatpay:
                mBottomDialog.dismiss();
                payOrderByWxpay();
                break;

            default:break;

        }

    }
}
