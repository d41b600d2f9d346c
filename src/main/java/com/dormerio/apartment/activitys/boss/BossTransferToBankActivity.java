/*
 * Withdraws an amount from the owner's available balance to the bank card on file. onStart fills
 * the balance and card labels from GlobalData and from CommonUtils lookups keyed by phone number.
 * The confirm button runs sumbitData, which validates the amount and calls withdrawCash. On
 * success, updateBoInfo refreshes the cached owner info, and either outcome of that refresh opens
 * the result screen and closes this one. A failed withdrawal only shows a dialog and stays on this
 * screen.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.GetBOInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

public class BossTransferToBankActivity extends BaseActivity {
    private EditText mEtCount;
    private TextView mTvAllCount;
    private TextView mTvBankName;
    private TextView mTvBankCardNum;
    private Button mBtnConfirm;

    /**
     * Codes for mHandler; the two GET_BO_INFO codes share a branch.
     */
    private static final int MSG_SUBMIT_SUCCESS = 1;
    private static final int MSG_SUBMIT_FAIL = 2;

    private static final int GET_BO_INFO_FAIL = 3;
    private static final int GET_BO_INFO_SUCCESS = 4;

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUBMIT_SUCCESS: {
                    // The withdrawal succeeded; the waiting dialog stays up while the balance is
                    // refreshed.
                    updateBoInfo();
                }break;

                case MSG_SUBMIT_FAIL: {
                    hideWaitingDialog();
                    CommonUtils.showMessageDialog(mContext, (String)msg.obj);
                }break;

                // A failed refresh still leads to the result screen, because the withdrawal has
                // already gone through. Success sends an empty message, so notice runs only for a
                // failure.
                case GET_BO_INFO_FAIL:
                case GET_BO_INFO_SUCCESS: {
                    if (msg.obj != null) notice((String)msg.obj);
                    hideWaitingDialog();

                    Intent intent = new Intent();
                    intent.setClass(mContext, BossTransferToBankResultActivity.class);
                    // This action string must match the one BossTransferToBankResultActivity
                    // compares against before it shows its success view.
                    intent.setAction("ACTION_TRANSFER_TO_BANK_SUCCESS");
                    startActivity(intent);
                    finish();
                } break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mEtCount = (EditText) findViewById(R.id.count);
        mTvAllCount = (TextView) findViewById(R.id.all_count);
        mTvBankName = (TextView) findViewById(R.id.bank_name);
        mTvBankCardNum = (TextView) findViewById(R.id.bank_card_num);


        mBtnConfirm = (Button) findViewById(R.id.confirm);

        mEtCount.setFilters(CommonUtils.getPriceInputFilter());

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sumbitData();
            }
        });
    }

    private synchronized void sumbitData() {
        String countStr = mEtCount.getText().toString();
        // Three checks run before any request: the field is not empty, the amount is positive, and
        // the amount does not exceed the cached balance.
        if (AppHelper.isEmptyString(countStr)) {
            CommonUtils.showMessageDialog(mContext, "请填写金额");
            return;
        }
        // parseDouble throws NumberFormatException on text that is not a number; nothing in this
        // method catches it.
        double cashAmount = Double.parseDouble(countStr);
        if (cashAmount <= 0) {
            CommonUtils.showMessageDialog(mContext, "请填写有效金额");
            return;
        }

        // The limit is the cached balance string. With a balance of "100.00", an entry of 150 is
        // rejected and 100 passes, because the test is strictly greater-than.
        double avPredeposit = Double.parseDouble(GlobalData.getInstance()
                .getAvailablePredeposit());
        if (cashAmount > avPredeposit) {
            CommonUtils.showMessageDialog(mContext, "提现金额不能大于总金额");
            return;
        }

        // Each outcome path in mHandler dismisses this dialog, on success only after the refresh
        // finishes.
        showWaitingDialog("提示", "提交数据中...");
        WebProxy.withdrawCash(cashAmount, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUBMIT_SUCCESS));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUBMIT_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUBMIT_FAIL, "提交失败"));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalData.getInstance().getMemberBaseInfo();
        // Built before the bank check but used only when every bank field is present.
        String allCountText = "待结算金额" + GlobalData.getInstance().getAvailablePredeposit() + "元";

        String phone = GlobalData.getInstance().getPhone();
        // Bank name, account name and card number are all looked up by the logged-in phone number.
        String bankName = CommonUtils.getBankName(phone);
        String bankAccountName = CommonUtils.getBankAccountName(phone);
        String bankCardNum = CommonUtils.getBankCardNumber(phone);


        // If any of the four values is empty, a dialog is shown and the method returns before the
        // labels are filled, so they keep their layout text.
        if (AppHelper.isEmptyString(phone)
                || AppHelper.isEmptyString(bankName)
                || AppHelper.isEmptyString(bankAccountName)
                || AppHelper.isEmptyString(bankCardNum)) {
            CommonUtils.showMessageDialog(mContext
                    , "你还没有认证银行卡，将会跳转到认证银行卡页面");
            return;
        }

        mTvAllCount.setText(allCountText);
        mTvBankName.setText(bankName);
        mTvBankCardNum.setText(bankCardNum);
    }

    /**
     * Called only after a successful withdrawal, so the balance cached in GlobalData reflects the
     * amount taken out.
     */
    private void updateBoInfo() {
        WebProxy.getBOInfo(new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                GlobalData.getInstance().mBoInfoBean =
                        GetBOInfoBean.newInstance((String)data);
                mHandler.sendEmptyMessage(GET_BO_INFO_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                // Failure text combines a fixed prefix with the server's response or the exception
                // text.
                mHandler.sendMessage(mHandler.obtainMessage(
                        GET_BO_INFO_FAIL, "获取屋主信息失败 " + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_BO_INFO_FAIL,
                        "获取屋主信息失败 " +
                                e.toString()));
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_transfer_to_bank;
    }
}
