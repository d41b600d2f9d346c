/*
 * Lets the user adjust a bill's outstanding amount. It loads the bill's change log, shows it as
 * rows, and recomputes the remaining due as the user edits an adjustment amount, its add/subtract
 * direction and a cash amount. Network callbacks do not touch views; they post codes to mHandler,
 * which hides the waiting dialog and then fills the list, shows an error or returns. Submitting
 * sends the signed adjustment and the cash for mBillID. On success the new remaining amount goes
 * back to the caller as the activity result.
 */
package com.dormerio.apartment.activitys.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.PayBillLogBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;

public class BossBillModifyDebtActivity extends BaseActivity
{

    private TextView mAddOrMinus;
    private ImageView mIcon;
    /**
     * Direction of the adjustment: true adds the entered amount to the debt and false subtracts
     * it. It starts true to match the toggleAddBtn call in initView.
     */
    private boolean isAdd = true;
    private Button mModifyBtn;
    private EditText mModifyEdit;
    private EditText mCashEdit;

    private TextView mDaijiao;
    private TextView mShengyu;

    private LinearLayout mLinearLayoutList;

    private String mTitle;

    /**
     * Bill being edited, read from the intent. It is -1 when the extra is missing and is sent
     * as-is with both requests.
     */
    private int mBillID;

    // 金额调整
    private float mPayBillAmount;
    // 收款
    private float mCash;
    // 剩余待缴
    private float mModify;

    /**
     * Amount still unpaid before this edit, passed in by the caller (0 if absent). It is the base
     * for every remaining-due calculation and the first value both amount labels show.
     */
    private float mPayBillNotPaidValue;

    /**
     * Change-log entries in display order. handleBillLogData replaces this list with a reversed
     * copy of the server's list.
     */
    private ArrayList<PayBillLogBean> mBillLogList = new ArrayList<>();

    private static final int GET_RECORD_SUCCESS = 1001;
    private static final int GET_RECORD_FAIL = 1002;

    private static final int EDIT_SUCCESS = 2001; // 跟新金额
    private static final int EDIT_FAIL = 2002; // 跟新金额

    /**
     * Created on the thread that builds the activity, so messages sent from WebProxy callbacks are
     * handled there and view updates run on that thread rather than inside the callbacks.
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
                case EDIT_SUCCESS:
                    hideWaitingDialog();
                    goBackToflush();
                    break;
                case EDIT_FAIL:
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
        // Extras are read before the superclass setup, so mTitle and mPayBillNotPaidValue are
        // already set if initView runs during it. The log request starts only after that.
        getIntentData();
        super.onCreate(savedInstanceState);
        getHousePayBillLog();
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);
        mAddOrMinus = (TextView) findViewById(R.id.plus_or_minus);
        mAddOrMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the direction and its label, then recomputes so the remaining amount shown
                // follows the new sign at once.
                if (isAdd) {
                    toggleAddBtn((TextView) v, mIcon, false);
                    isAdd = false;
                } else {
                    toggleAddBtn((TextView) v, mIcon, true);
                    isAdd = true;
                }
                computeShengyu();
            }

        });
        mIcon = (ImageView) findViewById(R.id.plus_or_minus_icon);
        // Puts the control into its add state so the label agrees with the starting value of
        // isAdd.
        toggleAddBtn(mAddOrMinus, mIcon, true);

        mModifyBtn = (Button) findViewById(R.id.modify_button);
        mModifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed here so the check and the request use the current field contents
                // rather than values left from the last text change.
                computeShengyu();
                // A negative remaining due is refused with a dialog and nothing is sent; exactly
                // zero is allowed through.
                if (mModify < 0) {
                    showCancelDialog(true, "错误信息", "剩余待缴不能小于0", "我知道了", null);
                } else
                    editHousePayBill();
            }
        });

        mModifyEdit = (EditText) findViewById(R.id.modify);
        mModifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit in either amount field refreshes the remaining-due label straight
                // away.
                computeShengyu();
            }
        });

        mCashEdit = (EditText) findViewById(R.id.cash);
        mCashEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                computeShengyu();
            }
        });

        mDaijiao = (TextView) findViewById(R.id.daijiao);
        mDaijiao.setText(CommonUtils.formatPrice(mPayBillNotPaidValue) + " 元");
        mShengyu = (TextView) findViewById(R.id.shengyu_daijiao);
        mShengyu.setText(CommonUtils.formatPrice(mPayBillNotPaidValue) + " 元");

        mLinearLayoutList = (LinearLayout) findViewById(R.id.list);

    }

    /**
     * The isAdd parameter shadows the field and only drives the label, colour and icon; the click
     * handler updates the field itself.
     */
    private void toggleAddBtn(TextView addOrMinus, ImageView icon, boolean isAdd) {
        if (isAdd) {
            addOrMinus.setText("增加");
            addOrMinus.setTextColor(getResources().getColor(R.color.blue_text));
            icon.setImageResource(R.drawable.myhouse_44);
        } else {
            addOrMinus.setText("减少");
            addOrMinus.setTextColor(getResources().getColor(R.color.redE55959));
            icon.setImageResource(R.drawable.myhouse_45);
        }
    }

    /**
     * Derives the signed adjustment, the cash and the remaining due from the two fields and the
     * direction, then shows the result. Example: unpaid 100, adjustment 20, cash 50. Adding gives
     * 100 - 50 + 20 = 70 and subtracting gives 100 - 50 - 20 = 30. These fields are what
     * editHousePayBill sends and what goBackToflush returns.
     */
    private void computeShengyu() {
        float modify = CommonUtils.getFloat(mModifyEdit.getText().toString());
        if (isAdd)
            mPayBillAmount = modify;
        else
            mPayBillAmount = -modify;
        mCash = CommonUtils.getFloat(mCashEdit.getText().toString());
        mModify = mPayBillNotPaidValue - mCash + mPayBillAmount;
        mShengyu.setText(CommonUtils.formatPrice(mModify) + " 元");
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_bill_modify_debt;
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("INTENT_EXTRA_BILL_ID", -1);
        mTitle = intent.getStringExtra("activity_title");
        mPayBillNotPaidValue = intent.getFloatExtra("INTENT_EXTRA_BILL_NOT_PAID", 0);
    }

    private void getHousePayBillLog() {
        showWaitingDialog("", "");
        // Any outcome other than success ends in GET_RECORD_FAIL with a message prefixed for the
        // detail fetch. This includes a success whose data cannot be parsed.
        WebProxy.getHousePayBillLog(mBillID, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (handleBillLogData(data))
                    mHandler.sendEmptyMessage(GET_RECORD_SUCCESS);
                else
                    mHandler.sendMessage(mHandler.obtainMessage(GET_RECORD_FAIL, "获取详情:数据错误"));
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

    private boolean handleBillLogData(Object data) {
        boolean flag = true;
        try {
            mBillLogList.clear();
            // The callback data is turned back into JSON with Gson so PayBillLogBean can parse it
            // into beans. Any exception here makes the method return false.
            String str_json = new Gson().toJson(data);
            mBillLogList = PayBillLogBean.newInstanceList(str_json);
            // Reversed so the rows appear in the opposite order to the server's list.
            Collections.reverse(mBillLogList);
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    private void editHousePayBill() {
        showWaitingDialog("", "");
        // Sends the values last computed by computeShengyu, so this call must follow that one, as
        // the modify button does.
        WebProxy.editHousePayBill(mBillID, mPayBillAmount, mCash, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(EDIT_SUCCESS);
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "调整金额:" + res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "调整金额:未知错误"));
            }
        });
    }

    private void setView() {
        refleshListView();
    }

    private void refleshListView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        PayBillLogBean dataItem;
        View view;

        synchronized (this) {
            mLinearLayoutList.removeAllViews();
            // All rows are rebuilt from scratch each time, so a repeated load does not duplicate
            // entries.
            for (int i = 0; i < mBillLogList.size(); i++) {
                dataItem = mBillLogList.get(i);

                view = inflater.inflate(R.layout.boss_bill_list_modify_history_item, mLinearLayoutList, false);

                TextView opTv = (TextView) view.findViewById(R.id.operation);
                opTv.setText(dataItem.payBillLogCommon);

                TextView time = (TextView) view.findViewById(R.id.time);
                time.setText(AppHelper.formatTime(dataItem.payBillLogTime + ""));

                // The sign is shown separately below, so only the magnitude is formatted. Example:
                // "-15" shows as a red "-  " followed by the formatted 15 and the unit. A value of
                // 0 also takes the red minus branch.
                float money = Math.abs(CommonUtils.getFloat(dataItem.payBillLogOperationMoney));
                {
                    TextView opMoney = (TextView) view.findViewById(R.id.operation_money);
                    String display = "";
                    // 增加减少
                    if (CommonUtils.getFloat(dataItem.payBillLogOperationMoney) > 0) {
                        opMoney.setTextColor(getResources().getColor(R.color.green));
                        display += "+  ";
                    } else {
                        opMoney.setTextColor(getResources().getColor(R.color.redE55959));
                        display += "-  ";
                    }
                    display += CommonUtils.formatPrice(money);
                    display += " 元";
                    opMoney.setText(display);
                }

                TextView residueMoney = (TextView) view.findViewById(R.id.residue_money);
                residueMoney.setText("剩余金额 "
                        + CommonUtils.formatPrice(CommonUtils.getFloat(dataItem.payBillLogResidueMoney)) + " 元");

                // 最后一项只展示末尾分割线
                if (mBillLogList.size() - 1 == i) {
                    ((LinearLayout) view.findViewById(R.id.last_divider)).setVisibility(View.VISIBLE);
                    ((LinearLayout) view.findViewById(R.id.divider)).setVisibility(View.GONE);
                }

                // Scales the inflated row's dimensions for the screen before the row is added.
                AutoUtils.auto(view);
                mLinearLayoutList.addView(view);
            }
        }
    }

    private void goBackToflush() {
        Intent intent = new Intent();
        // The remaining due is passed back as a string under "bundle_key" together with RESULT_OK.
        intent.putExtra("bundle_key", mModify + "");
        setResult(RESULT_OK, intent);
        finish();
    }

}
