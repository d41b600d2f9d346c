/*
 * Collects a bank card for verification. The owner's real name comes locked from GlobalData, the
 * card number is typed, and the bank is picked by fetching the bank list from the server and
 * handing it to ChooseActivity. Network callbacks only post codes to mHandler, which hides the
 * waiting dialog and then shows toasts or opens the chooser. The chosen bank comes back through
 * onActivityResult into mBank; after a successful check the entry is saved locally under the
 * user's phone and the activity finishes with RESULT_OK.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.ChooseActivity;
import com.dormerio.apartment.beans.BankBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

public class BankAuthActivity extends BaseActivity {

    private Button mBtn;
    private TextView mBank;
    private EditText mName;
    private EditText mCard;
    private RelativeLayout mBankItem;
    private String[] mBankStrList;
    private String mBankSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // Fallback names, used until a server list replaces them in the bank-list callback.
        mBankStrList = new String[]{"工商银行","农业银行","交通银行","建设银行","招商银行",
                "光大银行","华夏银行","浦发银行"};
    }

    @Override
    protected void initView() {
        mName = (EditText) findViewById(R.id.bank_auth_name);
        // The name can't be edited, so verification always uses the name on the owner profile.
        mName.setEnabled(false);
        mName.setText(GlobalData.getInstance().getBusinessOwner().boTrueName);
        mCard = (EditText) findViewById(R.id.bank_auth_card);
        mBankItem = (RelativeLayout) findViewById(R.id.bank_auth_select_bank);
        mBank = (TextView) findViewById(R.id.bank_auth_bank_name);
        mBtn = (Button) findViewById(R.id.btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAuthBankCard();
            }
        });
        mBankItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
                WebProxy.getBankList(new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendEmptyMessage(GET_BANK_LIST_FAIL);
                    }

                    @Override
                    public void onResult(String res) {
                        // A non-success result from the server is handled the same as a transport
                        // error.
                        mHandler.sendEmptyMessage(GET_BANK_LIST_FAIL);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        Gson gg = new Gson();
                        // Round-trips the untyped result through JSON to get BankBean objects,
                        // then keeps only the names, in the same order.
                        BankBean[] list = gg.fromJson(gg.toJson(data), BankBean[].class);
                        mBankStrList = new String[list.length];
                        int i = 0;
                        for (BankBean bankBean : list) {
                            mBankStrList[i++] = bankBean.bank_name;
                        }
                        // Posted 500 ms later; the handler launches the chooser from mBankStrList,
                        // not from the data object the message carries.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(GET_BANK_LIST_SUCCESS, data), 500);

                    }
                });

            }
        });
    }

    private void sendAuthBankCard() {
        String name = mName.getText().toString();
        String card = mCard.getText().toString();
        String bank = mBank.getText().toString();
        // All three fields must pass CommonUtils.isValid, and the bank text must differ from the
        // layout's placeholder, which stays in place until a bank is chosen.
        if (CommonUtils.isValid(name) && CommonUtils.isValid(card) && CommonUtils.isValid(bank) && !bank.equals("请选择")) {
            showWaitingDialog(getString(R.string.handling), getString(R.string.please_wait));
            WebProxy.validateBOBankCard(bank, card, name, new WebProxy.HttpCallBack() {
                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_CARD_FAIL, "未知错误"));
                }

                @Override
                public void onResult(String res) {
                    // The server's own message text becomes the toast shown to the user.
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_CARD_FAIL, res));
                }

                @Override
                public void onSuccess(Object data) {
                    mHandler.sendEmptyMessage(AUTH_CARD_SUCCESS);
                }
            });
        }else {
            // No dialog was shown on this path, so the handler's FORMAT_FAIL case only shows a
            // toast.
            mHandler.sendEmptyMessage(FORMAT_FAIL);
        }
    }

    private static final int GET_BANK_LIST_SUCCESS = 1001;
    private static final int GET_BANK_LIST_FAIL = 1002;
    private static final int AUTH_CARD_SUCCESS = 1;
    private static final int AUTH_CARD_FAIL = 2;
    private static final int FORMAT_FAIL = 3;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * uses that thread's looper and all UI work triggered by the callbacks runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_BANK_LIST_SUCCESS:
                    hideWaitingDialog();
                    Intent intent = new Intent(mContext, ChooseActivity.class);
                    intent.putExtra("bank_list", mBankStrList);
                    intent.putExtra("activity_title", getString(R.string.bank_choose));
                    // Request code 9527 is not compared in onActivityResult.
                    startActivityForResult(intent, 9527);
                    break;
                case GET_BANK_LIST_FAIL:
                    hideWaitingDialog();
                    Toast.makeText(mContext, R.string.get_banklist_failed, Toast.LENGTH_SHORT).show();
                    break;
                case AUTH_CARD_SUCCESS:
                    hideWaitingDialog();
                    showAuthBankCardInfo();
                    break;
                case AUTH_CARD_FAIL:
                    hideWaitingDialog();
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case FORMAT_FAIL:
                    Toast.makeText(mContext, "请填写完整", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result is read as a bank choice; a cancelled chooser leaves the previous
        // bank text as it was.
        if (resultCode == RESULT_OK) {
            mBankSelected = data.getExtras().getString("choose_result");
            mBank.setText(mBankSelected);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showAuthBankCardInfo() {
        Toast.makeText(mContext, "银行卡认证信息提交成功", Toast.LENGTH_SHORT).show();
        // Stores name, card and bank keyed by phone; BankInfoActivity reads them back with the
        // same key.
        CommonUtils.setBankAccount(GlobalData.getInstance().getPhone(), mName.getText().toString(), mCard.getText().toString(), mBank.getText().toString());
        // The caller gets RESULT_OK only after the server accepted the card.
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_bank_auth;
    }
}
