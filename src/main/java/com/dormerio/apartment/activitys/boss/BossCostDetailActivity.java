/*
 * Shows one month's bill for a room, parsed from a JSON string in the launching intent, and lets
 * the user mark it as paid in cash offline. getIntentData fills mData before super.onCreate, and
 * setView runs afterwards, reading both mData and the views that initView assigns. Switching the
 * toggle on opens a confirm dialog, and confirming calls payHouseCharge. Its callback posts
 * PAY_SUCCESS or PAY_FAIL to mHandler, which closes the screen on success or resets the toggle on
 * failure.
 */
package com.dormerio.apartment.activitys.boss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.BossDetailBean;
import com.dormerio.apartment.http.WebProxy;
import com.zcw.togglebutton.ToggleButton;

public class BossCostDetailActivity extends BaseActivity {
    /**
     * Built from the "bundle_key" extra; setView dereferences it without a null check.
     */
    private BossDetailBean mData;
    private TextView mDate;
    private TextView mName;
    private TextView mRent;
    private TextView mElec;
    private TextView mWater;
    private TextView mOther;
    private TextView mTotal;

    private TextView mTipsMoney;//尾部提示费用

    private ToggleButton mToggle ;

    /**
     * Message codes that carry payHouseCharge outcomes from the network callback to mHandler.
     */
    private static final int PAY_SUCCESS = 1001;
    private static final int PAY_FAIL = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mData already exists when setView reads it.
        getIntentData();
        super.onCreate(savedInstanceState);
        setView();
    }

    private void getIntentData(){
        try {
            String jsonstr = getIntent().getStringExtra("bundle_key");
            mData = BossDetailBean.newInstance(jsonstr);
        }catch(NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        mDate = (TextView)findViewById(R.id.date);
        mName = (TextView)findViewById(R.id.name);

        mRent = (TextView)findViewById(R.id.rent);
        mElec = (TextView)findViewById(R.id.elec);
        mWater = (TextView)findViewById(R.id.water);
        mOther = (TextView)findViewById(R.id.other);
        mTotal = (TextView)findViewById(R.id.total);

        mTipsMoney = (TextView)findViewById(R.id.money);

        mToggle = (ToggleButton)findViewById(R.id.mark);
    }

    private void setView(){
        // monthDate is split after its fourth character, so a six-character value gives a
        // four-character year before 年 and a two-character month before 月. substring(0,4) throws
        // if the value is shorter than four characters.
        mDate.setText(mData.monthDate.substring(0,4) + "年" + mData.monthDate
                .substring(4) +"月");
        // The "" + prefix turns the value into a String, so setText takes the CharSequence
        // overload instead of reading an int as a resource ID.
        mName.setText(""+mData.roomNum);

        mRent.setText(""+ mData.rent);
        mElec.setText(""+ mData.elecCost);
        mWater.setText(""+ mData.waterCost);
        mOther.setText(""+ mData.otherCost);
        mTotal.setText(""+ mData.cost);

        mTipsMoney.setText(""+mData.cost);


        // Status 2 counts as already paid: the toggle shows on and is locked so it cannot be
        // switched back.
        if(mData.status==2){
            mToggle.setToggleOn();
            mToggle.setClickable(false);
        }else{
            mToggle.setToggleOff();
        }
        mToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Only switching on does anything; a change to off is ignored here.
                if(on) {
                    //标记为已缴纳
                    //弹框确认
                    showConfrimDialog(false,"提示",
                            "是否已缴纳费用，\n确认后将不能更改。",
                            "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                                @Override
                                public void onComfirm() {
                                    // Locks the toggle before the request so that a second
                                    // submission cannot start while the first is pending.
                                    mToggle.setClickable(false);
                                    // The house ID and monthDate identify the bill, and the remark
                                    // records it as an offline cash payment.
                                    payHouseCharge(""+ mData.houseID, mData
                                            .monthDate, "线下现金支付");
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling reverts the switch and re-enables it, leaving the
                                    // bill unpaid.
                                    mToggle.toggleOff();
                                    mToggle.setClickable(true);
                                }
                            });
                }

            }
        });

    }

    private void payHouseCharge(String houseID, String year, String
            remarks){
        // Both mHandler branches dismiss this dialog.
        showWaitingDialog("正在提交", "请稍等...");
        WebProxy.payHouseCharge(houseID, year, remarks, new WebProxy
                .HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Network callbacks are routed through mHandler so that the dialog and view
                // changes run on the thread that created the handler, which is the main thread.
                mHandler.sendEmptyMessage(PAY_SUCCESS);

            }

            @Override
            public void onResult(String res) {
                // A non-success result carries the server's text, which is shown to the user.
                mHandler.sendMessage(mHandler.obtainMessage(PAY_FAIL,
                        res));

            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(PAY_FAIL,
                        "标记支付失败" + e.toString()));

            }
        });
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PAY_SUCCESS:
                    hideWaitingDialog();
                    notice("提交成功");
                    finish();
                    break;

                case PAY_FAIL:
                    hideWaitingDialog();

                    // On failure the toggle is made clickable again and set back to off, so the
                    // user can retry.
                    mToggle.setClickable(true);
                    mToggle.setToggleOff();

                    notice((String)msg.obj);

                    break;
            }
        }
    };


    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_cost_detail;
    }
}
