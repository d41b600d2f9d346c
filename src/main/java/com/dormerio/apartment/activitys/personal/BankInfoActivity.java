/*
 * Displays the bank account saved locally for the current phone number and lets the user replace
 * it. Tapping the button reports RESULT_OK to the caller, opens BankAuthActivity and closes this
 * screen, so the new card is entered there and the user does not return here.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.CommonUtils;

public class BankInfoActivity extends BaseActivity {

    private Button mBtn;
    private TextView mName;
    private TextView mCard;
    private TextView mBank;

    @Override
    protected void initView() {
        mBtn = (Button) findViewById(R.id.bank_info_change_card);
        mName = (TextView) findViewById(R.id.bank_info_name);
        mCard = (TextView) findViewById(R.id.bank_info_card);
        mBank = (TextView) findViewById(R.id.bank_info_bank_name);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankInfoActivity.this.setResult(RESULT_OK);
                startActivity(new Intent(mContext, BankAuthActivity.class));
                finish();
            }
        });
        // These read the values that BankAuthActivity stored under the same phone key after a
        // successful check.
        mName.setText(CommonUtils.getBankAccountName(GlobalData.getInstance().getPhone()));
        mCard.setText(CommonUtils.getBankCardNumber(GlobalData.getInstance().getPhone()));
        mBank.setText(CommonUtils.getBankName(GlobalData.getInstance().getPhone()));
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_bank_info;
    }
}
