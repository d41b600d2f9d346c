/*
 * Displays one rental contract passed in by the caller and offers two buttons that open web pages
 * for the house in a browser screen. initView does all the work: it parses the contract JSON extra
 * into a RentInfoBean and fills each text view from it. It also wires both buttons to
 * BrowserActivity with a URL built from the web host, the WebProxy token and the house ID extra.
 * The data section shows only when both the global user and the main renter are validated. Callers
 * must set the extras under the keys read here, as BossContractActivity does.
 */
package com.dormerio.apartment.activitys.boss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.BrowserActivity;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;

public class BossContractDetailActivity extends BaseActivity {

    /**
     * House ID from the intent, kept as a string and appended to both page URLs.
     */
    private String mHouseID;

    private TextView mTvHouseName, mTvCommunityAddr, mTvRent, mTvDeposit, mTvMainRenter, mTvStart, mTvEnd,
            mTvPayDay, mTvInitWater, mTvInitElec, mTvWaterPrice, mTvElecPrice,
            mTvOtherCharge,mTvOtherChargeDesc;
    private Button mBtnCommitmentBook, mBtnContract;
    private LinearLayout mDataLayout;
    private RentInfoBean mRentInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        //get intent
        String contractJsonString = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_CONSTRACT");
        mHouseID = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_ROOM_ID");
        // Every later step reads mRentInfoBean, so the contract extra must be present and
        // parseable.
        mRentInfoBean = RentInfoBean.newInstance(contractJsonString);
        this.mTvHouseName = (TextView) findViewById(R.id.boss_contract_room_name);
        this.mTvCommunityAddr = (TextView) findViewById(R.id.boss_contract_room_addr);
        this.mTvRent = (TextView) findViewById(R.id.boss_contract_rent);
        this.mTvDeposit = (TextView) findViewById(R.id.boss_contract_deposit);
        this.mTvMainRenter = (TextView) findViewById(R.id.boss_contract_master_renter_name);
        this.mTvStart = (TextView) findViewById(R.id.boss_contract_start_time);
        this.mTvEnd = (TextView) findViewById(R.id.boss_contract_duration);
        this.mTvPayDay = (TextView) findViewById(R.id.boss_contract_deadday);
        this.mTvInitWater = (TextView) findViewById(R.id.boss_contract_water_init);
        this.mTvInitElec = (TextView) findViewById(R.id.boss_contract_elec_init);
        this.mTvWaterPrice = (TextView) findViewById(R.id.boss_contract_water_price);
        this.mTvElecPrice = (TextView) findViewById(R.id.boss_contract_elec_price);
        this.mTvOtherCharge = (TextView) findViewById(R.id.boss_contract_other_cost);
        this.mTvOtherChargeDesc = (TextView) findViewById(R.id.boss_contract_other_cost_detail);
        this.mBtnCommitmentBook = (Button) findViewById(R.id.safe);
        this.mBtnContract = (Button) findViewById(R.id.promise);

        mTvHouseName.setText(mRentInfoBean.mHouseName);
        mTvCommunityAddr.setText(mRentInfoBean.mCommunityAddress);
        mTvRent.setText(mRentInfoBean.monthRent);
        mTvDeposit.setText(mRentInfoBean.rentDeposit);
        RenterInfoBean renterBean = mRentInfoBean.getMainRenterInfo();
        // The main renter may be missing; the name view then keeps its layout default.
        if(renterBean != null){
            mTvMainRenter.setText(mRentInfoBean.getMainRenterInfo().renterTrueName);
        }
        // The times are appended to "" to make strings for AppHelper.formatDate; the pay day is
        // shown as a day of the month with the 日 suffix, so 15 becomes 15日.
        mTvStart.setText(AppHelper.formatDate(mRentInfoBean.rentTime+""));
        mTvEnd.setText(AppHelper.formatDate(mRentInfoBean.rentDueTime+""));
        mTvPayDay.setText(mRentInfoBean.payDateMonth + "日");
        mTvInitElec.setText(mRentInfoBean.initElectric);
        mTvInitWater.setText(mRentInfoBean.initWater);
        mTvWaterPrice.setText(mRentInfoBean.waterUnitPrice);
        mTvElecPrice.setText(mRentInfoBean.electricUnitPrice);
        mTvOtherCharge.setText(mRentInfoBean.otherChargePrice);

        mTvOtherChargeDesc.setText(mRentInfoBean.mOhterChargePriceDes);

        mBtnCommitmentBook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The query carries the token as key plus the house ID, giving host +
                // /misc/userAgreement?key=<token>&houseID=<id>.
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("activity_title", "安全承诺书");
                intent.putExtra("INTENT_EXTRA_URL",
                        WebProxy.getHost() + "/misc/userAgreement"
                                + "?key=" + WebProxy.getToken()
                                + "&houseID=" + mHouseID);
                startActivity(intent);
            }
        });

        mBtnContract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BrowserActivity.class);
                intent.putExtra("activity_title", "租赁合同");
                intent.putExtra("INTENT_EXTRA_URL",
                        WebProxy.getHost()
                                + "/misc/myContract"
                                + "?key=" + WebProxy.getToken()
                                + "&houseID=" + mHouseID);
                startActivity(intent);
            }
        });

        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        boolean isRenterValidated = false;
        // If getMainRenterInfo returns null, the exception is caught and isRenterValidated stays
        // false, which hides the data section.
        try {
            if (1 == mRentInfoBean.getMainRenterInfo().renterIsValidate) {
                isRenterValidated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both checks must pass: an unvalidated global user hides the section even when the renter
        // is validated, and the other way round.
        if (GlobalData.getInstance().isValidated() && isRenterValidated) {
            mDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_contract_detail;
    }

}
