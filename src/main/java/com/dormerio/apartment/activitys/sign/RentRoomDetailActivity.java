/*
 * Shows one rented room's active contract and lets the landlord edit its terms, attach the main
 * renter's ID card photos, add or edit renters, or end the contract. onCreate reads the room id,
 * then getHouseInfo loads the room from the server. Each WebProxy callback posts a message to
 * mHandler, which on the main thread calls setView to fill the screen and copy the terms into the
 * mStr fields. In edit mode each term row opens an input screen, and onActivityResult writes the
 * returned value into both its field and its label. Saving sends all fields through editRentRecord
 * and reloads the room; the server requests use the first entry of mData.rentInfo, while the
 * display reads getValidureRentInfo().
 */
package com.dormerio.apartment.activitys.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.PhotoPagerActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RentRecordData;
import com.dormerio.apartment.beans.RenterData;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RentRoomDetailActivity extends BaseActivity {

    @Override
    protected int getRootLayout() {
        return R.layout.activity_rent_room_detail;
    }

    /**
     * Request code for the renter editor; a RESULT_OK reply reloads the whole room, since the
     * renter data lives inside mData.
     */
    private final static int REQUEST_CODE_EDIT_RENTER = 3001;

    /**
     * Request codes for the term editors, the period picker and the ID card camera.
     * onActivityResult switches on them to decide which field the returned value belongs to.
     */
    private final static int REQUEST_CODE_PERIOD = 6000;
    private final static int REQUEST_CODE_RENT = 6001;
    private final static int REQUEST_CODE_DEPOSIT = 6002;
    private final static int REQUEST_CODE_BILL_DATE = 6003;
    private final static int REQUEST_CODE_DEADLINE_DAY = 6004;
    private final static int REQUEST_CODE_ELEC_INIT = 6005;
    private final static int REQUEST_CODE_ELEC_PRICE = 6006;
    private final static int REQUEST_CODE_WATER_INIT = 6007;
    private final static int REQUEST_CODE_WATER_PRICE = 6008;
    private final static int REQUEST_CODE_OTHER_COST = 6009;
    private final static int REQUEST_CODE_TAKE_PHOTO_ID_CARD = 6010;

    /**
     * Grace days used when the returned deadline text cannot be parsed as an integer. It matches
     * the initial value of mStrRentGraceDay.
     */
    private final static int DEFAULT_DAYS = 5;
    /**
     * Upper limit for the grace days; a larger entry is clamped to this value and the user is told
     * so.
     */
    private final static int LONGEST_DAY = 28;

    /**
     * Views bound by ButterKnife in initView. The click rows and arrows below are switched
     * together by goToEditMode and goToNormalMode.
     */
    @BindView(R.id.activity_rent_room_detail)
    RelativeLayout mActivityRentRoomDetail;

    @BindView(R.id.period_click)
    RelativeLayout mPeriodClick;
    @BindView(R.id.rent_click)
    RelativeLayout mRentClick;
    @BindView(R.id.deposit_click)
    RelativeLayout mDepositClick;
    @BindView(R.id.deadline_click)
    RelativeLayout mDeadlineClick;
    @BindView(R.id.elec_init_read_click)
    RelativeLayout mElecInitReadClick;
    @BindView(R.id.elec_price_click)
    RelativeLayout mElecPriceClick;
    @BindView(R.id.water_init_read_click)
    RelativeLayout mWaterInitReadClick;
    @BindView(R.id.water_price_click)
    RelativeLayout mWaterPriceClick;
    @BindView(R.id.other_cost_click)
    RelativeLayout mOtherCostClick;
    @BindView(R.id.id_card_click)
    RelativeLayout mIdCardClick;
    @BindView(R.id.edit_renter_click)
    RelativeLayout mEditRenterClick;
    @BindView(R.id.terminate)
    Button mTerminate;
    @BindView(R.id.rent_arrow)
    ImageView mRentArrow;
    @BindView(R.id.period_arrow)
    ImageView mPeriodArrow;
    @BindView(R.id.add_renter)
    Button mAddRenter;
    @BindView(R.id.save_contract)
    Button mSaveContract;
    @BindView(R.id.deposit_arrow)
    ImageView mDepositArrow;
    @BindView(R.id.deadline_arrow)
    ImageView mDeadlineArrow;
    @BindView(R.id.elec_init_read_arrow)
    ImageView mElecInitReadArrow;
    @BindView(R.id.elec_price_arrow)
    ImageView mElecPriceArrow;
    @BindView(R.id.water_init_read_arrow)
    ImageView mWaterInitReadArrow;
    @BindView(R.id.water_price_arrow)
    ImageView mWaterPriceArrow;
    @BindView(R.id.other_cost_arrow)
    ImageView mOtherCostArrow;

    /**
     * Views looked up by findViewById in initView rather than bound by annotation; they are null
     * until initView has run.
     */
    private TextView mPeriod;
    private TextView mRent;
    private TextView mDeposit;
    private TextView mDeadLine;
    private TextView mInitElec;
    private TextView mPriceElec;
    private TextView mInitWater;
    private TextView mPriceWater;
    private TextView mOtherCost;
    private TextView mBillDate;
    private ImageView mAvatar;
    private TextView mTrueName;
    private TextView mId;
    private TextView mMasterPhone;
    private TextView mRoomName;
    private LinearLayout mIdCardImageGroup;
    private TextView mIdCardTips;
    private ImageView mIdCardFront;
    private ImageView mIdCardBack;
    private boolean mHasIDPhoto;

    /**
     * Start and end of the rent period in the text form produced by AppHelper.formatDate.
     * editRentRecord turns them back into epoch seconds.
     */
    private String mStartTimeStr;
    private String mEndTimeStr;
    /**
     * Raw text of each contract term as it will be sent on save. The labels show formatted copies,
     * so these strings, not the labels, are the values that matter.
     */
    private String mStrMonthRent, mStrRentDeposit, mStrRentGraceDay = "5", mStrInitElectric, mStrElectricUnitPrice, mStrInitWater, mStrWaterUnitPrice,
            mStrOtherChargePrice;
    /**
     * Server affix ids of the two ID card images, returned by the camera screen and parsed as
     * integers in replaceVirtualMainRenter.
     */
    private String mIdFront, mIdBack;

    /**
     * Room and contract data from the last successful getHouseInfo. It is replaced on every
     * reload, so references taken from it before a reload go stale.
     */
    private HouseBean mData;
    private CommunityBean mCommunityBean;
    private int mIntentHouseID;
    /**
     * Day of the month on which bills fall due, kept as text. It is set from the server or derived
     * from the chosen start date.
     */
    private String mBillDateNumber = "1";

    /**
     * Decoded ID card previews owned by this activity. setImageViewFromPath recycles the previous
     * one, and onDestroy recycles whatever is left.
     */
    private Bitmap mIdCardFrontBitmap;
    private Bitmap mIdCardBackBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the room id and community are already set when the base
        // class builds the screen. The reload starts after it, once the views exist for setView to
        // fill.
        getIntentData();
        super.onCreate(savedInstanceState);
        getHouseInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each preview bitmap is recycled and cleared once, so a second pass or a late decode does
        // not touch a recycled bitmap.
        if (null != mIdCardFrontBitmap) {
            mIdCardFrontBitmap.recycle();
            mIdCardFrontBitmap = null;
        }
        if (null != mIdCardBackBitmap) {
            mIdCardBackBitmap.recycle();
            mIdCardBackBitmap = null;
        }
    }

    private void getIntentData() {
        // Defaults to 0 when the caller gave no room id, and 0 is then sent to the server as the
        // room to load.
        mIntentHouseID = getIntent().getIntExtra("room_id", 0);
        // Taken from a process-wide holder rather than the intent, so it may be null; setView
        // checks for that before building the room name.
        mCommunityBean = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors leave every field as it was. Each case below reads its extras without
        // a null check on data, relying on the child to return an intent with RESULT_OK.
        if (RESULT_OK == resultCode) {

            // 返回后可能对界面进行刷新
            switch (requestCode) {
                case REQUEST_CODE_EDIT_RENTER:
                    getHouseInfo();
                    break;
                case REQUEST_CODE_PERIOD:
                    // The period picker returns both dates as text in the same form it was given
                    // in goToSelectRentPeriod.
                    mStartTimeStr = data.getStringExtra("start_time");
                    mEndTimeStr = data.getStringExtra("end_time");
                    mPeriod.setText(mStartTimeStr + " 至 " + mEndTimeStr);

                    // 自动选择缴费日
                    try {
                        Calendar calendar;
                        // The bill day follows the start date. A start on the 15th of the month
                        // gives mBillDateNumber "15" and the label "15 号". If parsing fails, the
                        // previous bill day is kept.
                        calendar = AppHelper.dateText2Calendar(mStartTimeStr);
                        mBillDateNumber = calendar.get(Calendar.DAY_OF_MONTH) + "";
                        mBillDate.setText(mBillDateNumber + " 号");
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_RENT:
                    // The raw input is stored unchanged for saving, while the label shows it
                    // through getFloat and formatPrice with the currency unit.
                    mStrMonthRent = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mRent.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrMonthRent)) + " 元");
                    break;
                case REQUEST_CODE_DEPOSIT:
                    mStrRentDeposit = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mDeposit.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrRentDeposit)) + " 元");
                    break;
                case REQUEST_CODE_DEADLINE_DAY:
                    mStrRentGraceDay = data.getStringExtra("INTENT_EXTRA_INPUT");
                    // Validates the grace days. "40" becomes "28" with a notice, while "abc" or a
                    // missing extra throws in parseInt and becomes "5", also with a notice. A
                    // value of 28 or less is kept as typed.
                    int days = 0;
                    try {
                        days = Integer.parseInt(mStrRentGraceDay);
                        if (days > LONGEST_DAY) {
                            mStrRentGraceDay = "" + LONGEST_DAY;
                            showCancelDialog(true, "温馨提示","缴费期限不能设置超过" + LONGEST_DAY + "天", "我知道了", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCancelDialog(true, "温馨提示","缴费期限不能设置超过" + LONGEST_DAY + "天", "我知道了", null);
                        mStrRentGraceDay = "" + DEFAULT_DAYS;
                    }
                    mDeadLine.setText("出账后 " + mStrRentGraceDay + " 天");
                    break;
                case REQUEST_CODE_ELEC_INIT:
                    // Meter readings are shown as typed, without price formatting or a unit.
                    mStrInitElectric = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mInitElec.setText(mStrInitElectric);
                    break;
                case REQUEST_CODE_ELEC_PRICE:
                    mStrElectricUnitPrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mPriceElec.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrElectricUnitPrice)) + " 元");
                    break;
                case REQUEST_CODE_WATER_INIT:
                    mStrInitWater = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mInitWater.setText(mStrInitWater);
                    break;
                case REQUEST_CODE_WATER_PRICE:
                    mStrWaterUnitPrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mPriceWater.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrWaterUnitPrice)) + " 元");
                    break;
                case REQUEST_CODE_OTHER_COST:
                    mStrOtherChargePrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mOtherCost.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrOtherChargePrice)) + " 元");
                    break;
                case REQUEST_CODE_TAKE_PHOTO_ID_CARD:
                    // The camera screen has uploaded both sides and returns their affix ids. The
                    // local files at the fixed upload paths are decoded for preview, and the ids
                    // are then attached to the main renter on the server.
                    mHasIDPhoto = true;

                    mIdFront = data.getStringExtra("INTENT_EXTRA_ID_CARD_FRONT_ID");
                    mIdBack = data.getStringExtra("INTENT_EXTRA_ID_CARD_BACK_ID");

                    // Each call recycles the old preview and returns the new one, which must be
                    // stored back so onDestroy can recycle it.
                    mIdCardFrontBitmap = setImageViewFromPath(mIdCardFrontBitmap, mIdCardFront, CommonUtils.UPLOAD_FRONT_PATH);
                    mIdCardBackBitmap = setImageViewFromPath(mIdCardBackBitmap, mIdCardBack, CommonUtils.UPLOAD_BACK_PATH);
                    mIdCardImageGroup.setVisibility(View.VISIBLE);
                    mIdCardTips.setVisibility(View.GONE);
                    // Sends the ids straight away, even in edit mode. Its success handler only
                    // reloads when not editing, so unsaved terms are not overwritten.
                    replaceVirtualMainRenter();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        // Binding has to happen before the mode switch below, because goToNormalMode uses the
        // bound rows, arrows and buttons.
        ButterKnife.bind(this);

        mTitleBar.showEdit();
        mTitleBar.setEditistener(new TitleBar.IEditInterface() {
            @Override
            public void onEdit() {
                // The title bar's edit button is the only way into edit mode. Leaving it happens
                // when setView calls goToNormalMode after a reload.
                goToEditMode();
            }
        });

        mRoomName = (TextView) findViewById(R.id.room_name);
        mRent = (TextView) findViewById(R.id.rent);
        mDeposit = (TextView) findViewById(R.id.deposit);
        mInitElec = (TextView) findViewById(R.id.elec_init_read);
        mInitWater = (TextView) findViewById(R.id.water_init_read);
        mPriceElec = (TextView) findViewById(R.id.elec_price);
        mPriceWater = (TextView) findViewById(R.id.water_price);
        mOtherCost = (TextView) findViewById(R.id.other_cost);
        mPeriod = (TextView) findViewById(R.id.period);
        mBillDate = (TextView) findViewById(R.id.bill_date);
        mDeadLine = (TextView) findViewById(R.id.deadline);

        mAvatar = (ImageView) findViewById(R.id.renter_avatar);
        mTrueName = (TextView) findViewById(R.id.renter_true_name);
        mId = (TextView) findViewById(R.id.renter_id);
        mMasterPhone = (TextView) findViewById(R.id.renter_phone);

        mIdCardImageGroup = (LinearLayout) findViewById(R.id.id_card_image_group);
        mIdCardTips = (TextView) findViewById(R.id.id_card_tips);
        mIdCardFront = (ImageView) findViewById(R.id.id_card_front);
        mIdCardBack = (ImageView) findViewById(R.id.id_card_back);

        // Starts read-only. ButterKnife's click binding makes the rows clickable, and this switch
        // makes the term rows unclickable again until edit mode.
        goToNormalMode();
    }

    /**
     * Enables the nine term rows and shows their arrows and the save button, and hides add-renter
     * and terminate. The save button's visibility also serves as the edit-mode flag read in
     * mHandler.
     */
    private void goToEditMode() {

        mTitleBar.hideEdit();

        mPeriodClick.setClickable(true);
        mRentClick.setClickable(true);
        mDepositClick.setClickable(true);
        mDeadlineClick.setClickable(true);
        mElecInitReadClick.setClickable(true);
        mElecPriceClick.setClickable(true);
        mWaterInitReadClick.setClickable(true);
        mWaterPriceClick.setClickable(true);
        mOtherCostClick.setClickable(true);

        mPeriodArrow.setVisibility(View.VISIBLE);
        mRentArrow.setVisibility(View.VISIBLE);
        mDepositArrow.setVisibility(View.VISIBLE);
        mDeadlineArrow.setVisibility(View.VISIBLE);
        mElecInitReadArrow.setVisibility(View.VISIBLE);
        mElecPriceArrow.setVisibility(View.VISIBLE);
        mWaterInitReadArrow.setVisibility(View.VISIBLE);
        mWaterPriceArrow.setVisibility(View.VISIBLE);
        mOtherCostArrow.setVisibility(View.VISIBLE);

        mSaveContract.setVisibility(View.VISIBLE);

        mAddRenter.setVisibility(View.GONE);
        mTerminate.setVisibility(View.GONE);
    }

    /**
     * Exact inverse of goToEditMode; any row added to one must be added to the other. The ID card
     * and edit-renter rows are not toggled and stay active in both modes.
     */
    private void goToNormalMode() {

        mTitleBar.showEdit();

        mPeriodClick.setClickable(false);
        mRentClick.setClickable(false);
        mDepositClick.setClickable(false);
        mDeadlineClick.setClickable(false);
        mElecInitReadClick.setClickable(false);
        mElecPriceClick.setClickable(false);
        mWaterInitReadClick.setClickable(false);
        mWaterPriceClick.setClickable(false);
        mOtherCostClick.setClickable(false);

        mPeriodArrow.setVisibility(View.GONE);
        mRentArrow.setVisibility(View.GONE);
        mDepositArrow.setVisibility(View.GONE);
        mDeadlineArrow.setVisibility(View.GONE);
        mElecInitReadArrow.setVisibility(View.GONE);
        mElecPriceArrow.setVisibility(View.GONE);
        mWaterInitReadArrow.setVisibility(View.GONE);
        mWaterPriceArrow.setVisibility(View.GONE);
        mOtherCostArrow.setVisibility(View.GONE);

        mSaveContract.setVisibility(View.GONE);

        mAddRenter.setVisibility(View.VISIBLE);
        mTerminate.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.title_bar_left, R.id.id_card_click, R.id.period_click, R.id.rent_click, R.id.deposit_click, R.id.deadline_click, R.id.elec_init_read_click,
            R.id.elec_price_click, R.id.water_init_read_click, R.id.water_price_click, R.id.other_cost_click, R.id.edit_renter_click, R.id.save_contract, R.id.add_renter,
            R.id.terminate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_card_click:
                // When rent info or the main renter is missing, the resulting exception falls
                // through to the camera screen rather than the photo viewer.
                try {
                    RentInfoBean rentInfoBean = mData.getValidureRentInfo();
                    RenterInfoBean renterInfoBean = rentInfoBean.getMainRenterInfo();
                    // A main renter with status 10 or 30 opens the stored photos; any other status
                    // opens the camera to take new ones.
                    if(10 == renterInfoBean.renterStatus || 30 == renterInfoBean.renterStatus) {
                        goToPhotoPager();
                    } else {
                        goToTakePhotoIDCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    goToTakePhotoIDCard();
                }
                break;
            case R.id.period_click:
                goToSelectRentPeriod();
                break;
            case R.id.rent_click:
                // Each term opens the same editor with the current raw value, keyboard type and
                // unit. The reply comes back in onActivityResult under the request code given
                // here.
                goToEdit(REQUEST_CODE_RENT, "房租", mStrMonthRent, InputType.TYPE_CLASS_NUMBER, "元");
                break;
            case R.id.deposit_click:
                goToEdit(REQUEST_CODE_DEPOSIT, "押金", mStrRentDeposit, InputType.TYPE_CLASS_NUMBER, "元");
                break;
            case R.id.deadline_click:
                goToEdit(REQUEST_CODE_DEADLINE_DAY, "缴费期限", mStrRentGraceDay, InputType.TYPE_CLASS_NUMBER, "天");
                break;
            case R.id.elec_init_read_click:
                goToEdit(REQUEST_CODE_ELEC_INIT, "初始电表读数", mStrInitElectric, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "");
                break;
            case R.id.elec_price_click:
                goToEdit(REQUEST_CODE_ELEC_PRICE, "电费单价", mStrElectricUnitPrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;
            case R.id.water_init_read_click:
                goToEdit(REQUEST_CODE_WATER_INIT, "初始水表读数", mStrInitWater, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "");
                break;
            case R.id.water_price_click:
                goToEdit(REQUEST_CODE_WATER_PRICE, "水费单价", mStrWaterUnitPrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;
            case R.id.other_cost_click:
                goToEdit(REQUEST_CODE_OTHER_COST, "其他费用", mStrOtherChargePrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;
            case R.id.edit_renter_click:
                goToEditRenter();
                break;
            case R.id.save_contract:
                goToSaveContract();
                break;
            case R.id.add_renter:
                goToAddRenter();
                break;
            case R.id.terminate:
                goToFinishContract();
                break;
        }
    }

    private void goToSaveContract() {
        // Saving is just the edit request; the screen returns to normal mode only after the reload
        // that follows EDIT_SUCCESS.
        editRentRecord();
    }

    private void goToPhotoPager() {
        RentInfoBean rentInfoBean = mData.getValidureRentInfo();
        RenterInfoBean renterInfoBean = rentInfoBean.getMainRenterInfo();
        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
        ArrayList<String> mPicList = new ArrayList<>();
        // The viewer gets the front path first and the back path second, under the key the viewer
        // reads.
        mPicList.add(renterInfoBean.renterIDCardObverseSidePath);
        mPicList.add(renterInfoBean.renterIDCardReverseSidePath);
        intent.putStringArrayListExtra("bundle_key", mPicList);
        startActivity(intent);
    }

    private void showEditRenterClick() {
        mEditRenterClick.setVisibility(View.VISIBLE);
    }

    private void hideEditRenterClick() {
        mEditRenterClick.setVisibility(View.GONE);
    }

    private void goToSelectRentPeriod() {
        Intent intent = new Intent(mContext, RentPeriodActivity.class);
        // Current dates are passed only when both are set, so the picker either edits an existing
        // period or starts empty.
        if (CommonUtils.isValid(mStartTimeStr) && CommonUtils.isValid(mEndTimeStr)) {
            intent.putExtra("start_time", mStartTimeStr);
            intent.putExtra("end_time", mEndTimeStr);
        }
        startActivityForResult(intent, REQUEST_CODE_PERIOD);
    }

    /**
     * Sends the editor its title, initial text, InputType flags and unit label. The result comes
     * back in the same INTENT_EXTRA_INPUT key.
     */
    private void goToEdit(int requestCode, String title, String defaultValue, int inputType, String unit) {
        Intent intent = new Intent(mContext, BossSignEditActivity.class);
        intent.putExtra("activity_title", title);
        intent.putExtra("INTENT_EXTRA_INPUT", defaultValue);
        intent.putExtra("INTENT_EXTRA_INPUT_TYPE", inputType);
        intent.putExtra("INTENT_EXTRA_UNIT", unit);
        startActivityForResult(intent, requestCode);
    }

    private void setView() {

        // Every reload ends editing: the rows lock, and any unsaved value is then overwritten by
        // initEditRentRecordData below.
        goToNormalMode();

        // Everything runs in one try, so the first failure, such as Float.parseFloat on a null or
        // non-numeric price, skips all later steps, including copying the terms and showing the ID
        // photos.
        try {
            RentInfoBean rentInfoBean = mData.getValidureRentInfo();
            RenterInfoBean renterInfoBean = rentInfoBean.getMainRenterInfo();
            // Once hasPayBill is 1, the edit button is hidden again right after goToNormalMode
            // showed it, so the terms can no longer be opened for editing.
            if (1 == rentInfoBean.hasPayBill) {
                mTitleBar.hideEdit();
            }

            ImageLoader.getInstance().displayImage(renterInfoBean.renterMemberAvatar, mAvatar);
            mTrueName.setText(renterInfoBean.renterTrueName);

            // The edit-renter row appears only for a virtual main renter.
            if (renterInfoBean.isVirtual()) {
                showEditRenterClick();
            } else {
                hideEditRenterClick();
            }

            if (1 == renterInfoBean.renterIsValidate) {
                mId.setText("身份证：" + renterInfoBean.renterIDCardNum);
            } else {
                mId.setText("");
            }

            // Without a phone, the ID line is reused for a hint and the phone line becomes a
            // colored prompt.
            if (renterInfoBean.renterPhone.length() > 0) {
                mMasterPhone.setText("电话：" + renterInfoBean.renterPhone);
                mMasterPhone.setTextColor(getResources().getColor(R.color.grey999));
            } else {
                mId.setText("如果该用户有手机号，可进行添加绑定");
                mMasterPhone.setText("请点击这里");
                mMasterPhone.setTextColor(getResources().getColor(R.color.button_background_color));
            }

            if (null != mCommunityBean) {
                mRoomName.setText(mCommunityBean.communityName + mData.houseNum + "房");
            }
            // Server values are parsed with Float.parseFloat here, not CommonUtils.getFloat as in
            // onActivityResult, so a bad value throws into the catch above.
            mRent.setText(CommonUtils.formatPrice(Float.parseFloat(rentInfoBean.monthRent)) + " 元");
            mDeposit.setText(CommonUtils.formatPrice(Float.parseFloat(rentInfoBean.rentDeposit)) + " 元");
            mInitElec.setText(CommonUtils.formatRecord(Float.parseFloat(rentInfoBean.initElectric)));
            mInitWater.setText(CommonUtils.formatRecord(Float.parseFloat(rentInfoBean.initWater)));
            mPriceElec.setText(CommonUtils.formatPrice(Float.parseFloat(rentInfoBean.electricUnitPrice)) + " 元");
            mPriceWater.setText(CommonUtils.formatPrice(Float.parseFloat(rentInfoBean.waterUnitPrice)) + " 元");
            mOtherCost.setText(CommonUtils.formatPrice(Float.parseFloat(rentInfoBean.otherChargePrice)) + " 元");
            // rentTime and rentDueTime are turned into text with AppHelper.formatDate, the same
            // form the period picker and editRentRecord use.
            mPeriod.setText(AppHelper.formatDate("" + rentInfoBean.rentTime) + " 至 " + AppHelper.formatDate("" + rentInfoBean.rentDueTime));
            mBillDate.setText(rentInfoBean.payDateMonth + " 号");
            mDeadLine.setText("出账后 " + rentInfoBean.rentRecordGraceDays + " 天");

            // Runs after the labels are filled, so the edit fields match what is shown.
            initEditRentRecordData();

            displayIDCardPhoto();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayIDCardPhoto() {
        try {
            RentInfoBean rentInfoBean = mData.getValidureRentInfo();
            RenterInfoBean renterInfoBean = rentInfoBean.getMainRenterInfo();
            // Photos are loaded only when both paths are valid. Otherwise the tip stays visible
            // and the image group keeps its current visibility.
            if (CommonUtils.isValid(renterInfoBean.renterIDCardObverseSidePath) && CommonUtils.isValid(renterInfoBean.renterIDCardReverseSidePath)) {
                Glide.with(mContext).load(renterInfoBean.renterIDCardObverseSidePath).into(mIdCardFront);
                Glide.with(mContext).load(renterInfoBean.renterIDCardReverseSidePath).into(mIdCardBack);

                mIdCardImageGroup.setVisibility(View.VISIBLE);
                mIdCardTips.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the saved terms into the edit fields. A save that changes only one term still sends
     * the others unchanged, and a cancelled edit is discarded on the next reload.
     */
    private void initEditRentRecordData() {
        RentInfoBean rentInfoBean = mData.getValidureRentInfo();
        RenterInfoBean renterInfoBean = rentInfoBean.getMainRenterInfo();

        mStartTimeStr = AppHelper.formatDate("" + rentInfoBean.rentTime);
        mEndTimeStr = AppHelper.formatDate("" + rentInfoBean.rentDueTime);
        mStrMonthRent = rentInfoBean.monthRent;
        mStrRentDeposit = rentInfoBean.rentDeposit;
        mStrRentGraceDay = rentInfoBean.rentRecordGraceDays + "";
        mBillDateNumber = rentInfoBean.payDateMonth + "";
        mStrInitElectric = rentInfoBean.initElectric;
        mStrInitWater = rentInfoBean.initWater;
        mStrElectricUnitPrice = rentInfoBean.electricUnitPrice;
        mStrWaterUnitPrice = rentInfoBean.waterUnitPrice;
        mStrOtherChargePrice = rentInfoBean.otherChargePrice;
    }

    private void getHouseInfo() {

        // Every reload shows this dialog. It is hidden in the success branch of mHandler, and the
        // failure branch replaces it with an exit dialog.
        showWaitingDialog("正在刷新房间信息", "请稍等...");

        // The boolean is sent as the text "true".
        WebProxy.getHouseInfoBean("" + mIntentHouseID, Boolean.toString(true), new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_HOUSE_INFO_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                // onResult carries a server message, but it is routed to the same failure case,
                // which shows a fixed text.
                mHandler.sendMessage(mHandler.obtainMessage(GET_HOUSE_INFO_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    // The callback object is turned back into JSON and parsed as a HouseBean. A
                    // room with an empty rentInfo list is treated as a data error, so later code
                    // may assume at least one entry.
                    String json = new Gson().toJson(data);
                    mData = HouseBean.newInstance(json);
                    if (mData.rentInfo.isEmpty()) {
                        throw new NullPointerException();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(GET_HOUSE_INFO_FAIL, "数据错误"));
                    return;
                }
                mHandler.sendEmptyMessage(GET_HOUSE_INFO_SUCCESS);
            }
        });
    }

    /**
     * Message codes for mHandler. Each network callback maps its outcome to one of these pairs,
     * and the two ID card codes are declared further down.
     */
    private final static int GET_HOUSE_INFO_SUCCESS = 1001;
    private final static int GET_HOUSE_INFO_FAIL = 1002;

    private final static int FINISH_SUCCESS = 2001;
    private final static int FINISH_FAIL = 2002;
    private final static int EDIT_SUCCESS = 2003;
    private final static int EDIT_FAIL = 2004;


    /**
     * Built on the thread that creates the activity, so callback results are handled on that
     * thread. Messages that arrive after the activity is destroyed are dropped by the isDestroyed
     * check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {

                case GET_HOUSE_INFO_SUCCESS:
                    try {
                        // setView already catches its own errors; this catch covers anything
                        // thrown before its try, so the waiting dialog is always hidden.
                        setView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideWaitingDialog();
                    break;

                case GET_HOUSE_INFO_FAIL:
                    // Any load failure offers only an exit, because every other action on this
                    // screen needs mData.
                    showCancelDialog(true, "没有合约", "没有找到该房间合约信息", "点击退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    break;

                case FINISH_SUCCESS:
                    hideWaitingDialog();
                    notice("删除合约成功");
                    // RESULT_OK lets the caller know the contract is gone before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case FINISH_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case EDIT_SUCCESS:
                    hideWaitingDialog();
                    // A successful save reloads the room. setView then leaves edit mode and shows
                    // the values as the server stored them.
                    getHouseInfo();
                    break;

                case EDIT_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case EDIT_ID_CARD_SUCCESS:
                    // in edit mode the unsaved terms stay; saving reloads the room
                    if (mSaveContract.getVisibility() != View.VISIBLE) {
                        getHouseInfo();
                    }
                    break;

                case EDIT_ID_CARD_FAIL:
                    notice((String) msg.obj);
                    break;
            }
        }
    };

    private void goToFinishContract() {
        showWaitingDialog("正在终止合同", "请稍等...");
        // Ends the contract of the first rent entry. mData must be loaded, otherwise this throws
        // before the request is sent.
        WebProxy.finishRentRecord(mIntentHouseID, mData.rentInfo.get(0).rentRecordID + "", new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                CommonUtils.debug("[终止合同失败] " + e.toString());
                mHandler.sendMessage(mHandler.obtainMessage(FINISH_FAIL, "终止合同失败:未知原因"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(FINISH_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(FINISH_SUCCESS);
            }
        });
    }

    private void editRentRecord() {

        showWaitingDialog("","");

        RentRecordData data = new RentRecordData();

        // Both times default to the current moment in epoch seconds. If either date text fails to
        // parse, the defaults stay, or the end time alone stays at now when only it fails.
        String startTime = "" + new Date().getTime() / 1000;
        String endTime = "" + new Date().getTime() / 1000;

        try {
            // Milliseconds are divided by 1000 to get epoch seconds, so 1500000000123 ms becomes
            // "1500000000".
            startTime = Long.toString(AppHelper.dateText2Calendar(mStartTimeStr).getTimeInMillis() / 1000);
            endTime = Long.toString(AppHelper.dateText2Calendar(mEndTimeStr).getTimeInMillis() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        data.rentTime = startTime;
        data.rentDueTime = endTime;
        data.monthRent = mStrMonthRent;
        data.rentDeposit = mStrRentDeposit;
        data.rentGraceDay = mStrRentGraceDay;
        data.initElectric = mStrInitElectric;
        data.electricUnitPrice = mStrElectricUnitPrice;
        data.initWater = mStrInitWater;
        data.waterUnitPrice = mStrWaterUnitPrice;
        data.otherChargePrice = mStrOtherChargePrice;
        data.payDateMonth = mBillDateNumber + "";

        // Updates the first rent entry, the same one goToFinishContract and
        // replaceVirtualMainRenter use.
        WebProxy.editRentRecord(mData.rentInfo.get(0).rentRecordID, data, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "编辑合约失败:未知原因"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(EDIT_SUCCESS);
            }
        });
    }

    private void replaceVirtualMainRenter() {
        RenterData data = new RenterData();
        // The affix ids must be numeric text; a parse failure throws here, before any request is
        // made.
        data.frontIDCardAffixID = Integer.parseInt(mIdFront);
        data.backIDCardAffixID = Integer.parseInt(mIdBack);
        // Attaches the two ID card images to the main renter of the first rent entry. Success and
        // failure are reported through the EDIT_ID_CARD codes.
        WebProxy.editRenter(mData.rentInfo.get(0).getMainRenterInfo().renterMemberID, mData.rentInfo.get(0).rentRecordID, data, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_ID_CARD_FAIL, "修改身份证失败：数据错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(EDIT_ID_CARD_FAIL, "修改身份证失败：" + res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(EDIT_ID_CARD_SUCCESS);
            }
        });
    }

    /**
     * Message codes for the ID card update; their handling does not touch the waiting dialog.
     */
    private final static int EDIT_ID_CARD_SUCCESS = 8001;
    private final static int EDIT_ID_CARD_FAIL = 8002;

    private void goToAddRenter() {
        Intent intent = new Intent(mContext, BossSignAddRenterActivity.class);
        // The room name is built the same way as in setView, but without setView's null check on
        // mCommunityBean.
        intent.putExtra("room_name", mCommunityBean.communityName + mData.houseNum + "房");
        intent.putExtra("room_id", mIntentHouseID);
        intent.putExtra("rent_record_id", mData.rentInfo.get(0).rentRecordID);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM", mData.toJsonString());
        // Puts the community back into the shared holder, since the next screen may read it from
        // there the way getIntentData does.
        GlobalCommunityData.getInstance().setData(mCommunityBean);
        // Started without a result code, so renters added there do not reload this screen.
        startActivity(intent);
    }

    private void goToEditRenter() {
        Intent intent = new Intent(mContext, EditRenterActivity.class);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM", mData.toJsonString());
        // The whole room is passed as JSON; a RESULT_OK reply reloads it through
        // REQUEST_CODE_EDIT_RENTER.
        startActivityForResult(intent, REQUEST_CODE_EDIT_RENTER);
    }

    private void goToTakePhotoIDCard() {
        Intent intent = new Intent(mContext, TakePhotoIDCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_ID_CARD);
    }

    /**
     * Recycles the old bitmap, decodes the file at path, shows it in iv and returns the new bitmap
     * for the caller to keep. BitmapFactory.decodeFile returns null when the file cannot be
     * decoded, which clears the view.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path) {

        if (null != bmp) {
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }

        int ratio = 4;
        // 关键 : 获取图片必要的参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth() * ratio;
        options.outHeight = iv.getHeight() * ratio;
        // inSampleSize 4 keeps every fourth pixel in each direction, so a 4000x3000 photo decodes
        // to 1000x750, a sixteenth of the memory.
        options.inSampleSize = ratio;

        bmp = BitmapFactory.decodeFile(path, options);
        iv.setImageBitmap(bmp);

        return bmp;
    }

}
