/*
 * Result screen shown after a withdrawal to the bank card. The success view and its title appear
 * only when the activity is launched with the ACTION_TRANSFER_TO_BANK_SUCCESS action. One button
 * reopens the money list and the other opens the main screen; both finish this activity.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;

public class BossTransferToBankResultActivity extends BaseActivity {
    private View mVSuccess;


    private Button mBtnRecharge;
    private Button mBtnHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mVSuccess = findViewById(R.id.success);
        mBtnRecharge = (Button) findViewById(R.id.rechage);
        mBtnHome = (Button) findViewById(R.id.btnhome);

        String action = getIntent().getAction();
        // Any other action, including none, leaves the success view at its layout visibility and
        // keeps the default title.
        if ("ACTION_TRANSFER_TO_BANK_SUCCESS".equals(action)) {
            mVSuccess.setVisibility(View.VISIBLE);
            mTitleBar.setTitle("转出至银行卡");
        }

        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Starts a new BossMoneyActivity, because that screen finished itself when it
                // launched the transfer.
                intent.setClass(mContext, BossMoneyActivity.class);
                startActivity(intent);
                finish();
            }
        });

        mBtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens the main screen with a plain intent and no extra flags, then finishes this
                // one.
                intent.setClass(mContext, Main2Activity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_transfer_to_bank_result;
    }
}
