/*
 * Runs the screen where a landlord signs a tenant to a room and sends the contract to the server.
 * The room's stored defaults fill the form, and each row opens a picker or editor whose result
 * comes back through onActivityResult into a matching string field. A tenant is named either by
 * phone, with a server lookup that fills a profile card and ID-card images, or by a typed name
 * alone; the havePhone flag picks which input is read. Pressing sign runs checkMUST and then
 * signRenter. Network callbacks post to mHandler, which closes the waiting dialog and shows an
 * error or moves on.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.ChooseActivity;
import com.dormerio.apartment.activitys.main.PhotoPagerActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 房主签约
 */
public class BossSignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the member lookup; success means mRenterInfoData has been set before the
     * message is sent.
     */
    private static final int GET_MEMBER_SUCCESS = 2001;
    private static final int GET_MEMBER_FAIL = 2002;

    /**
     * Message codes for the contract request; a failure message carries the text to show in
     * msg.obj.
     */
    private static final int SIGN_SUCCESS = 1001;
    private static final int SIGN_FAIL = 1002;

    /**
     * The Handler is created with no Looper argument, so it binds to the thread that builds the
     * activity, the main thread. Callbacks therefore touch views only through it. Every case
     * closes the waiting dialog first, because both requests open one before they start.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case GET_MEMBER_SUCCESS:
                    hideWaitingDialog();
                    setRenterInfo();
                    break;

                case GET_MEMBER_FAIL:
                    hideWaitingDialog();
                    notice((String)msg.obj);
                    break;

                case SIGN_SUCCESS:
                    hideWaitingDialog();
                    goToSignSuccess();
                    break;

                case SIGN_FAIL:
                    hideWaitingDialog();
                    notice((String)msg.obj);
                    break;
            }
        }
    };

    /**
     * Request codes for the sub-screens; onActivityResult uses them to route each returned value
     * to its field.
     */
    private static final int REQUEST_CODE_PERIOD = 3001;
    private static final int REQUEST_CODE_RENT = 6001;
    private static final int REQUEST_CODE_DEPOSIT = 6002;
    private static final int REQUEST_CODE_BILL_DATE = 6003;
    private static final int REQUEST_CODE_DEADLINE_DAY = 6004;
    private static final int REQUEST_CODE_ELEC_INIT = 6005;
    private static final int REQUEST_CODE_ELEC_PRICE = 6006;
    private static final int REQUEST_CODE_WATER_INIT = 6007;
    private static final int REQUEST_CODE_WATER_PRICE = 6008;
    private static final int REQUEST_CODE_OTHER_COST = 6009;
    private static final int REQUEST_CODE_TAKE_PHOTO_ID_CARD = 6010;

    /**
     * The room being signed, parsed from the intent's JSON; its defaults seed the form and its
     * houseID is posted.
     */
    private HouseBean mData;

    /**
     * Shared community data read at creation and written back to GlobalCommunityData just before
     * the success screen opens.
     */
    private CommunityBean mCommunityBean;

    private TextView mPeriod;
    private RelativeLayout mPeriodClick;
    /**
     * Period bounds as text from RentPeriodActivity; signRenter parses them into epoch seconds.
     */
    private String mStartTimeStr;
    private String mEndTimeStr;

    private TextView mRent;
    private RelativeLayout mRentClick;
    private String mStrMonthRent;

    private TextView mDeposit;
    private RelativeLayout mDepositClick;
    private String mStrRentDeposit;

    private RelativeLayout mIdCardClick;

    private TextView mInitElec;
    private RelativeLayout mElecInitReadClick;
    private String mStrInitElectric;

    private TextView mPriceElec;
    private RelativeLayout mElecPriceClick;
    private String mStrElectricUnitPrice;

    private TextView mInitWater;
    private RelativeLayout mWaterInitReadClick;
    private String mStrInitWater;

    private TextView mPriceWater;
    private RelativeLayout mWaterPriceClick;
    private String mStrWaterUnitPrice;

    private TextView mOtherCost;
    private RelativeLayout mOtherCostClick;
    private String mStrOtherChargePrice;

    private TextView mBillDate;
    private RelativeLayout mBillDateClick;
    /**
     * Day of the month when bills are issued; it stays "1" until a period or a bill-date choice
     * changes it.
     */
    private String mBillDateNumber = "1";

    private TextView mDeadLine;
    private RelativeLayout mDeadLineClick;
    /**
     * Days after billing that rent is due; onActivityResult caps it at LONGEST_DAY.
     */
    private String mStrRentGraceDay = "5";    //租客缴费期限

    private Button mConfirmSign;

    private EditText mMasterPhone;      //有手机租客的手机号
    private LinearLayout mSearchRenter;   //查询用户按钮

    /**
     * True when the phone entry form is shown; it decides which name field checkMUST and
     * signRenter read, and whether a phone is sent.
     */
    private boolean havePhone;
    private LinearLayout mHavePhoneClick;
    private RelativeLayout mNoPhoneClick;
    private EditText mRenterName;                                           //无手机租客填写的姓名
    private EditText mHavePhoneRenterName;                                  //有手机号的租客填的姓名

    //租客信息界面
    private GetMemberInfoByPhoneResponseBean mMasterUserData;               //主租客信息
    /**
     * Lookup result set on the network callback. It is cleared before each query, so until a query
     * succeeds the ID-card row finds it null and opens the camera.
     */
    private ArrayList<GetMemberInfoByPhoneResponseBean.DataClass> mRenterInfoData;      //租客信息

    private RelativeLayout mRenterInfoLayout;                                   //租客信息显示的Layout
    private RelativeLayout mUnknowRenterLayout;                                 //未注册租客的Layout
    private LinearLayout mHavePhoneLayout;                                      //显示填写有手机号租客信息的Layout
    private LinearLayout mOnlyNameLayout;                                       //显示填写无手机号租客信息的Layout

    private ImageView mAvatar;                                                          //租客信息界面的头像，姓名，认证状态
    private TextView mTrueName;
    private TextView mId;
    private ImageView mAuthStatus;
    private TextView mAuthStatusText;

    //Post保存的数据
    private String mStrRenterName;
    private String mStrRenterPhone;
    /**
     * Role value posted for the tenant; signRenter sets it to "1" again before each request.
     */
    private String mStrRenterRoleID = Integer.toString(1);            //租客的角色
    private String mStrPayDateMonth;
    private String mStrHouseID;

    private boolean mHasIDPhoto;
    /**
     * IDs returned by TakePhotoIDCardActivity and posted with the contract.
     */
    private String mIdFront;                                    //身份证正面ID
    private String mIdBack;                                     //身份证背面ID
    private ImageView mIdCardFront;                             //身份证正面
    private ImageView mIdCardBack;                              //身份证背面
    private LinearLayout mIdCardImageGroup;                            //身份证照片
    private TextView mIdCardTips;                                      //身份证Tips
    /**
     * Bitmaps decoded from the captured ID photos; they are kept so a retake or onDestroy can
     * recycle them.
     */
    private Bitmap mIdCardFrontBitmap;                                 //身份证正面源
    private Bitmap mIdCardBackBitmap;                                  //身份证反面源

    private static final int DEFAULT_DAYS = 5;
    /**
     * Upper bound for the grace period; 28 keeps the due day inside even the shortest month.
     */
    private int LONGEST_DAY = 28;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_sign;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sub-screen returns without RESULT_OK and leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The bill day follows the start date: a start on the 15th sets mBillDateNumber to
                // "15". If the date fails to parse, the old bill day stays.
                case REQUEST_CODE_PERIOD :
                    mStartTimeStr = data.getStringExtra("start_time");
                    mEndTimeStr = data.getStringExtra("end_time");
                    mPeriod.setText(mStartTimeStr + " 至 " + mEndTimeStr);
                    try {
                        Calendar calendar = AppHelper.dateText2Calendar(mStartTimeStr);
                        mBillDateNumber = "" + calendar.get(Calendar.DATE);
                        mBillDate.setText(mBillDateNumber + " 号");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_RENT :
                    mStrMonthRent = data.getStringExtra("INTENT_EXTRA_INPUT");
                    // The raw input is stored for posting, and only the label shows the formatted
                    // price with the yuan unit.
                    mRent.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrMonthRent)) + " 元");
                    break;
                case REQUEST_CODE_DEPOSIT :
                    mStrRentDeposit = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mDeposit.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrRentDeposit)) + " 元");
                    break;
                case REQUEST_CODE_BILL_DATE :
                    // A missing choice_result is caught here, so a bad return leaves the label as
                    // it was.
                    try {
                        mBillDateNumber = data.getStringExtra("choose_result");
                        mBillDate.setText(mBillDateNumber + " 号");
                    } catch (NullPointerException e) {
                        CommonUtils.debug("选择出账日期出错 " + e.getStackTrace());
                    }
                    break;
                case REQUEST_CODE_DEADLINE_DAY :
                    // Values over 28 are clamped: "30" becomes "28" with a notice, while "20"
                    // stays. Text that does not parse, such as null or "abc", resets the value to
                    // "5" and shows the same notice.
                    mStrRentGraceDay = data.getStringExtra("INTENT_EXTRA_INPUT");

                    try {
                        int days = Integer.parseInt(mStrRentGraceDay);
                        if (days > LONGEST_DAY) {
                            mStrRentGraceDay = "" + LONGEST_DAY;
                            showCancelDialog(true, "温馨提示", "缴费期限不能设置超过28天", "我知道了", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCancelDialog(true, "温馨提示", "缴费期限不能设置超过28天", "我知道了", null);
                        mStrRentGraceDay = "5";
                    }

                    mDeadLine.setText("出账后 " + mStrRentGraceDay + " 天");
                    break;
                case REQUEST_CODE_ELEC_INIT :
                    // Meter readings are shown as typed, with no price formatting.
                    mStrInitElectric =  data.getStringExtra("INTENT_EXTRA_INPUT");
                    mInitElec.setText(mStrInitElectric);
                    break;
                case REQUEST_CODE_ELEC_PRICE :
                    mStrElectricUnitPrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mPriceElec.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrElectricUnitPrice)) + " 元");
                    break;
                case REQUEST_CODE_WATER_INIT :
                    mStrInitWater = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mInitWater.setText(mStrInitWater);
                    break;
                case REQUEST_CODE_WATER_PRICE :
                    mStrWaterUnitPrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mPriceWater.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrWaterUnitPrice)) + " 元");
                    break;
                case REQUEST_CODE_OTHER_COST :
                    mStrOtherChargePrice = data.getStringExtra("INTENT_EXTRA_INPUT");
                    mOtherCost.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrOtherChargePrice)) + " 元");
                    break;
                // Each decode recycles the bitmap it replaces, so a retake frees the previous
                // photo before the new one is loaded.
                case REQUEST_CODE_TAKE_PHOTO_ID_CARD :
                    mHasIDPhoto = true;
                    mIdFront = data.getStringExtra("INTENT_EXTRA_ID_CARD_FRONT_ID");
                    mIdBack = data.getStringExtra("INTENT_EXTRA_ID_CARD_BACK_ID");
                    mIdCardFrontBitmap = setImageViewFromPath(mIdCardFrontBitmap, mIdCardFront, CommonUtils.UPLOAD_FRONT_PATH);
                    mIdCardBackBitmap = setImageViewFromPath(mIdCardBackBitmap, mIdCardBack, CommonUtils.UPLOAD_BACK_PATH);

                    // Shows the photo thumbnails in place of the hint once both sides are
                    // captured.
                    mIdCardImageGroup.setVisibility(View.VISIBLE);
                    mIdCardTips.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs the base handling for every result, including cancelled ones and codes this class
        // does not route.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the intent before super.onCreate, so mData is already set when the base class runs
        // its creation code.
        getIntentData();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the ID bitmaps after super.onDestroy; setting them to null keeps them from being
        // recycled twice.
        if (mIdCardFrontBitmap != null) {
            mIdCardFrontBitmap.recycle();
            mIdCardFrontBitmap = null;
        }

        if (mIdCardBackBitmap != null) {
            mIdCardBackBitmap.recycle();
            mIdCardBackBitmap = null;
        }
    }

    private void getIntentData() {
        String jsonString = getIntent().getStringExtra("house_info_bundle_key");
        // mData can end up null; initView then skips setView and the form stays empty.
        mData = HouseBean.newInstance(jsonString);

        mCommunityBean = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected void initView() {
        // Binds the views and attaches this activity as the click listener, so every tap is routed
        // through onClick by view id.
        mConfirmSign = (Button)findViewById(R.id.sign);
        mConfirmSign.setOnClickListener(this);

        mRent = (TextView)findViewById(R.id.rent);
        mDeposit = (TextView)findViewById(R.id.deposit);
        mInitElec = (TextView)findViewById(R.id.elec_init_read);
        mInitWater = (TextView)findViewById(R.id.water_init_read);
        mPriceElec = (TextView)findViewById(R.id.elec_price);
        mPriceWater = (TextView)findViewById(R.id.water_price);
        mOtherCost = (TextView)findViewById(R.id.other_cost);
        mPeriod = (TextView)findViewById(R.id.period);
        mBillDate = (TextView)findViewById(R.id.bill_date);
        mDeadLine = (TextView)findViewById(R.id.deadline);

        mMasterPhone = (EditText)findViewById(R.id.phone);
        mSearchRenter = (LinearLayout)findViewById(R.id.search_renter);
        mSearchRenter.setOnClickListener(this);

        mAvatar = (ImageView)findViewById(R.id.renter_avatar);
        mTrueName = (TextView)findViewById(R.id.renter_true_name);
        mId = (TextView)findViewById(R.id.renter_id);
        mAuthStatus = (ImageView)findViewById(R.id.auth_status);
        mAuthStatusText = (TextView)findViewById(R.id.auth_status_text);

        mUnknowRenterLayout = (RelativeLayout)findViewById(R.id.unknow_renter_layout);
        mHavePhoneRenterName = (EditText)findViewById(R.id.have_phone_renter_name);

        mNoPhoneClick = (RelativeLayout)findViewById(R.id.no_phone_click);
        mNoPhoneClick.setOnClickListener(this);
        // Ties the phone text field to the no-phone row through CommonUtils.
        CommonUtils.addTextChangeListener(mMasterPhone, mNoPhoneClick);

        mHavePhoneLayout = (LinearLayout)findViewById(R.id.have_phone_layout);
        mRenterInfoLayout = (RelativeLayout)findViewById(R.id.renter_info_layout);
        mOnlyNameLayout = (LinearLayout)findViewById(R.id.only_name_layout);
        mRenterName = (EditText)findViewById(R.id.renter_name);

        mHavePhoneClick = (LinearLayout)findViewById(R.id.have_phone_click);
        mHavePhoneClick.setOnClickListener(this);
        // Each name field gets its own hint passed in, so the focus helper can work with that
        // text.
        AppUtils.setEditTextOnFocusChange(mHavePhoneRenterName, mHavePhoneRenterName.getHint().toString());
        AppUtils.setEditTextOnFocusChange(mRenterName, mRenterName.getHint().toString());

        AppUtils.setEditTextHintSize(mMasterPhone, 16);

        // Every row wired here has a matching case in onClick.
        mPeriodClick = setItemClick(R.id.period_click);
        mRentClick = setItemClick(R.id.rent_click);
        mDepositClick = setItemClick(R.id.deposit_click);
        mBillDateClick = setItemClick(R.id.bill_date_click);
        mDeadLineClick = setItemClick(R.id.deadline_click);
        mElecInitReadClick = setItemClick(R.id.elec_init_read_click);
        mElecPriceClick = setItemClick(R.id.elec_price_click);
        mWaterInitReadClick = setItemClick(R.id.water_init_read_click);
        mWaterPriceClick = setItemClick(R.id.water_price_click);
        mOtherCostClick = setItemClick(R.id.other_cost_click);
        mIdCardClick = setItemClick(R.id.id_card_click);

        mIdCardImageGroup = (LinearLayout) findViewById(R.id.id_card_image_group);
        mIdCardTips = (TextView) findViewById(R.id.id_card_tips);
        mIdCardFront = (ImageView) findViewById(R.id.id_card_front);
        mIdCardBack = (ImageView) findViewById(R.id.id_card_back);

        // Starts in phone mode with both tenant cards hidden until a lookup returns.
        showHavePhoneLayout();
        hideRenterLayout();

        if (mData != null) {
            setView();
        }
    }

    /**
     * Shows at most one of the two tenant cards; the helpers below each show one card and hide the
     * other.
     */
    private void hideRenterLayout() {
        mRenterInfoLayout.setVisibility(View.GONE);
        mUnknowRenterLayout.setVisibility(View.GONE);
    }

    private void showRenterInfoLayout() {
        mRenterInfoLayout.setVisibility(View.VISIBLE);
        mUnknowRenterLayout.setVisibility(View.GONE);
    }

    private void showUnknowRenterLayout() {
        mUnknowRenterLayout.setVisibility(View.VISIBLE);
        mRenterInfoLayout.setVisibility(View.GONE);

    }

    /**
     * Switching modes updates havePhone along with the visible layout, so validation always reads
     * the field the user can see.
     */
    private void showHavePhoneLayout() {
        havePhone = true;
        mHavePhoneLayout.setVisibility(View.VISIBLE);
        mOnlyNameLayout.setVisibility(View.GONE);
    }

    private void showOnlyNameLayout() {
        havePhone = false;
        mOnlyNameLayout.setVisibility(View.VISIBLE);
        mHavePhoneLayout.setVisibility(View.GONE);
    }

    /**
     * Finds a row by id, makes this activity its click handler and returns it.
     */
    private RelativeLayout setItemClick(int id) {
        RelativeLayout itemClick = (RelativeLayout)findViewById(id);
        itemClick.setOnClickListener(this);
        return itemClick;
    }

    /**
     * Copies the room's stored values into the posting fields and fills the labels. Users then
     * only edit the values that differ, and the bill date and grace period show their defaults.
     */
    private void setView() {
        mTitleBar.setTitle(mData.houseNum +"房");
        mStrMonthRent = mData.houseMonthRent;
        mRent.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrMonthRent)) + " 元");
        mStrRentDeposit = mData.houseRequestRentDeposit;
        mDeposit.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrRentDeposit)) + " 元");
        mStrInitElectric = mData.houseInitElectric;
        mInitElec.setText(mStrInitElectric);
        mStrElectricUnitPrice = mData.houseElectricUnitPrice;
        mPriceElec.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mData.houseElectricUnitPrice)) + " 元");
        mStrInitWater = mData.houseInitWater;
        mInitWater.setText(mStrInitWater);
        mStrWaterUnitPrice = mData.houseWaterUnitPrice;
        mPriceWater.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrWaterUnitPrice)) + " 元");
        mStrOtherChargePrice = mData.houseOtherChargePrice;
        mOtherCost.setText(CommonUtils.formatPrice(CommonUtils.getFloat(mStrOtherChargePrice)) + " 元");
        mBillDate.setText(mBillDateNumber + " 号");

        mDeadLine.setText("出账后 " + mStrRentGraceDay + " 天");
    }

    /**
     * Opens ChooseActivity with the day labels "1" to "31"; the chosen label comes back as
     * choose_result.
     */
    private void goToBillDateChoose() {
        Intent intent = new Intent(mContext, ChooseActivity.class);
        String[] list = new String[31];
        for (int i = 0; i < 31; i++) {
            list[i] = "" + (i+1);
        }
        intent.putExtra("bank_list",  list);
        intent.putExtra("activity_title", "选择出账日期");
        startActivityForResult(intent, REQUEST_CODE_BILL_DATE);
    }

    /**
     * 检查签约所必要信息
     * @return
     */
    private boolean checkMUST() {
        // Returns false and shows a message when the entered data is incomplete. As a side effect
        // it stores the tenant's name and phone for signRenter.
        boolean result = true;

        //如果有手机号，检查手机号输入是否正确
        if (havePhone) {
            String phone = mMasterPhone.getText().toString();
            // A phone that CommonUtils.isValid rejects skips this check, so a tenant in phone mode
            // may still be signed with no phone. Only a phone that passes isValid but fails
            // isPhoneValid blocks signing here.
            if (CommonUtils.isValid(phone) && !CommonUtils.isPhoneValid(phone)) {
                showCancelDialog(true, "手机号错误", "请输入正确手机号", "我知道了", null);
                return false;
            }
        }

        //获取租客名称和手机号
        if (havePhone) {
            // In name-only mode the phone is set to empty here; signRenter does not set it in that
            // mode and relies on this value.
            mStrRenterName = mHavePhoneRenterName.getText().toString();
            mStrRenterPhone = mMasterPhone.getText().toString();
        } else {
            mStrRenterName = mRenterName.getText().toString();
            mStrRenterPhone = "";
        }

        // Period, bill date and grace period are checked through their labels; the name and fee
        // values are checked through their stored strings.
        if (!(CommonUtils.isValid(mPeriod.getText().toString()) && CommonUtils.isValid(mBillDate.getText().toString())
                && CommonUtils.isValid(mDeadLine.getText().toString()) && CommonUtils.isValid(mStrRenterName)
                && CommonUtils.isValid(mStrMonthRent) && CommonUtils.isValid(mStrRentDeposit)
                && CommonUtils.isValid(mStrInitElectric) && CommonUtils.isValid(mStrElectricUnitPrice) && CommonUtils.isValid(mStrInitWater)
                && CommonUtils.isValid(mStrWaterUnitPrice) && CommonUtils.isValid(mStrOtherChargePrice))) {
            result = false;
            notice("请填写必要资料！");
        }
        return result;
    }

    private boolean isStartDayTooLate() {
        boolean result;
        long start = 0;
        long currentTime = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        String strCurDate = formatter.format(curDate);

        try {
            Date currentDate = formatter.parse(strCurDate);
            currentTime = currentDate.getTime() + 24 * 3600 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        result = start < currentTime;
        return result;
    }

    /**
     * Builds and posts the contract and must run after checkMUST has passed. The result reaches
     * mHandler as SIGN_SUCCESS or SIGN_FAIL.
     */
    private void signRenter() {
        mStrRenterRoleID = Integer.toString(1);
        // The current time in seconds is the fallback if a period string fails to parse; otherwise
        // the parsed calendar times are divided by 1000 to get seconds.
        String startTime = "" + new Date().getTime() / 1000;
        String endTime = "" + new Date().getTime() / 1000;
        try {
            startTime = Long.toString(AppHelper.dateText2Calendar(mStartTimeStr).getTimeInMillis() / 1000);
            endTime = Long.toString(AppHelper.dateText2Calendar(mEndTimeStr).getTimeInMillis() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The bill day is posted as the pay date of the month, and the room's numeric id is sent
        // as a string.
        mStrPayDateMonth = mBillDateNumber;
        mStrHouseID = "" + mData.houseID;

        //获取租客名称和手机号
        if (havePhone) {
            // Reads the name again so any edit made after validation is what gets posted.
            mStrRenterName = mHavePhoneRenterName.getText().toString();
            mStrRenterPhone = mMasterPhone.getText().toString();
        } else {
            mStrRenterName = mRenterName.getText().toString();
        }

        // A phone that fails the format check is posted as empty, so only a well-formed number is
        // sent.
        if (!CommonUtils.isPhoneValid(mStrRenterPhone)) {
            mStrRenterPhone = "";
        }

        WebProxy.signVirtualRenter(mStrRenterName, mStrRenterPhone, mStrRenterRoleID, startTime, endTime, mStrPayDateMonth, mStrMonthRent,
                mStrRentDeposit, mStrInitWater, mStrInitElectric, mStrWaterUnitPrice, mStrElectricUnitPrice, mStrOtherChargePrice, mStrHouseID, mStrRentGraceDay, mIdFront, mIdBack, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(SIGN_FAIL, "签约失败：未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        // A plain result string is treated as the server's refusal and shown after
                        // the failure prefix.
                        mHandler.sendMessage(mHandler.obtainMessage(SIGN_FAIL, "签约失败:" + res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(SIGN_SUCCESS);
                    }
                });
    }

    /**
     * Looks up a registered member by the entered phone. An invalid number gives a notice and no
     * request is sent.
     */
    private void getMemberByPhone() {
        String phone = mMasterPhone.getText().toString();
        if (CommonUtils.isPhoneValid(phone)) {
            // Clears the old result so a failed query leaves no earlier member in place.
            mRenterInfoData = null;
            showWaitingDialog("正在查询用户", "请等待...");
            WebProxy.getMemberInfoByPhone(phone, new WebProxy.HttpCallBack() {
                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "未知错误"));
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, res));
                }

                @Override
                public void onSuccess(Object data) {
                    // The list is stored on the callback thread before the message is sent, so the
                    // main thread reads it only after it is assigned.
                    mRenterInfoData = (ArrayList<GetMemberInfoByPhoneResponseBean.DataClass>) data;
                    mHandler.sendEmptyMessage(GET_MEMBER_SUCCESS);
                }
            });
        } else {
            notice("手机号码格式不对");
        }
    }

    /**
     * Fills the tenant card from the first lookup result. The card shown depends on whether the
     * member has tenant data and whether that tenant is verified.
     */
    private void setRenterInfo() {
        // Clears the name first, so a name from an earlier lookup does not remain when the new
        // member has none.
        mHavePhoneRenterName.setText("");
        if (mRenterInfoData != null && !mRenterInfoData.isEmpty()) {
            GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;

            // A renter whose JSON form is longer than 30 characters counts as carrying tenant
            // data; a nearly empty object, such as the 2-character "{}", does not. That case falls
            // to the unregistered branch.
            if (new Gson().toJson(renter).length() > 30) {
                //有租客信息的情况
                if (renter.renterValidateStatus.equals("1")) {
                    //已认证
                    ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
                    mTrueName.setText(renter.renterTrueName);
                    mHavePhoneRenterName.setText(renter.renterTrueName);
                    mId.setText(renter.renterIDCardNum);
                    mAuthStatus.setImageResource(R.drawable.sign_3);
                    mAuthStatusText.setText("实名认证");
                    mAuthStatusText.setTextColor(getResources().getColor(R.color.green));

                } else {
                    //未认证
                    ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
                    mTrueName.setText(mRenterInfoData.get(0).memberNickName);
                    mHavePhoneRenterName.setText(mRenterInfoData.get(0).memberNickName);
                    mId.setText("该用户还未认证");
                    mAuthStatus.setImageResource(R.drawable.sign_4);
                    mAuthStatusText.setText("未认证");
                    mAuthStatusText.setTextColor(getResources().getColor(R.color.greyCCC));
                }




                // Status "10" or "30" means the server already holds ID-card images, which are
                // loaded from their paths. The ID-card row in onClick uses the same test to open
                // the viewer instead of the camera.
                if (renter.renterStatus.equals("10") || renter.renterStatus.equals("30")) {
                    Glide.with(mContext).load(renter.renterFrontIDCardImgPath).into(mIdCardFront);
                    Glide.with(mContext).load(renter.renterBackIDCardImgPath).into(mIdCardBack);
                    mIdCardImageGroup.setVisibility(View.VISIBLE);
                    mIdCardTips.setVisibility(View.GONE);
                } else {
                    mIdCardImageGroup.setVisibility(View.GONE);
                    mIdCardTips.setVisibility(View.VISIBLE);
                }

                // Shows the member card only after the ID-card section is set up for this member.
                showRenterInfoLayout();
            } else {
                // The number belongs to a member who is not a tenant: any ID-card thumbnails are
                // hidden and the unregistered card is shown.
                mIdCardImageGroup.setVisibility(View.GONE);
                mIdCardTips.setVisibility(View.VISIBLE);
                showUnknowRenterLayout();
                notice("该用户不是租客");
            }
        } else {
            // An empty or missing result shows the card for an unregistered tenant.
            showUnknowRenterLayout();
        }
    }

    /**
     * Opens the period picker and sends back the current bounds only when both are set, so a
     * half-filled period does not go through.
     */
    private void goToSelectRentPeriod() {
        Intent intent = new Intent(mContext, RentPeriodActivity.class);
        if (CommonUtils.isValid(mStartTimeStr) && CommonUtils.isValid(mEndTimeStr)) {
            intent.putExtra("start_time", mStartTimeStr);
            intent.putExtra("end_time", mEndTimeStr);
        }

        startActivityForResult(intent, REQUEST_CODE_PERIOD);
    }

    /**
     * Opens the shared editor with the current value, keyboard type and unit. The edited text
     * returns under INTENT_EXTRA_INPUT with the same request code.
     */
    private void goToEdit(int requestCode, String title, String defaultValue, int inputType, String unit) {
        Intent intent = new Intent(mContext, BossSignEditActivity.class);
        intent.putExtra("activity_title", title);
        intent.putExtra("INTENT_EXTRA_INPUT", defaultValue);
        intent.putExtra("INTENT_EXTRA_INPUT_TYPE", inputType);
        intent.putExtra("INTENT_EXTRA_UNIT", unit);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 签约成功
     */
    private void goToSignSuccess() {
        // Sends the room id, a display name built from address plus room number, the tenant's name
        // and the period text to the success screen.
        Intent intent = new Intent(mContext, SignSuccessActivity.class);
        intent.putExtra("room_id", mData.houseID);
        intent.putExtra("room_name", mData.houseAddr + mData.houseNum + "房");
        intent.putExtra("renter_true_name", mStrRenterName);
        intent.putExtra("PERIOD", mPeriod.getText().toString());

        // Restores the community data held since creation, so the next screens see it even if it
        // was changed while this screen was open.
        GlobalCommunityData.getInstance().setData(mCommunityBean);
        startActivity(intent);
        // RESULT_OK tells the screen that opened this one that a contract was signed; finish
        // removes this form from the back stack.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts the camera flow; the uploaded image IDs and local files come back with
     * REQUEST_CODE_TAKE_PHOTO_ID_CARD.
     */
    private void goToTakePhotoIDCard() {
        Intent intent = new Intent(mContext, TakePhotoIDCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO_ID_CARD);
    }

    private void goToPhotoPager() {
        // Needs a lookup result; it is only reached from onClick after the renter status check,
        // which fails with a caught exception when none exists.
        GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;
        Intent intent = new Intent(mContext, PhotoPagerActivity.class);

        // Passes the server image paths front then back, in the order the viewer pages them.
        ArrayList<String> mPicList  = new ArrayList<String>();
        mPicList.add(renter.renterFrontIDCardImgPath);
        mPicList.add(renter.renterBackIDCardImgPath);
        intent.putStringArrayListExtra("bundle_key", mPicList);

        startActivity(intent);
    }

    /**
     * Recycles the passed bitmap, decodes the file at the given path, shows it in the view and
     * returns the new bitmap for the caller to keep.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path) {
        if (bmp != null) {
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth() * 4;
        options.outHeight = iv.getHeight() * 4;
        // A sample size of 4 decodes at a quarter of each side, so a 4000 by 3000 photo loads as
        // 1000 by 750 and uses one sixteenth of the memory.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        iv.setImageBitmap(bitmap);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boss_room_confirm_sign_deadline_item :
                goToBillDateChoose();
                break;

            case R.id.search_renter :
                getMemberByPhone();
                break;

            case R.id.no_phone_click :
                // Switching to name-only mode carries over any name already typed and puts the
                // cursor at its end.
                if (mHavePhoneRenterName.getText().length() > 0) {
                    mRenterName.setText(mHavePhoneRenterName.getText());
                    mRenterName.setSelection(mHavePhoneRenterName.getText().length());
                }
                showOnlyNameLayout();
                break;

            case R.id.have_phone_click :
                // The reverse switch copies the name back the same way, so no typed name is lost
                // when changing modes.
                if (mRenterName.getText().length() > 0) {
                    mHavePhoneRenterName.setText(mRenterName.getText());
                    mHavePhoneRenterName.setSelection(mRenterName.getText().length());
                }
                showHavePhoneLayout();
                break;

            case R.id.id_card_click :
                // The viewer opens only in phone mode when the looked-up tenant already has ID
                // images on file. In every other case the camera opens.
                boolean hasFinish = false;

                try {
                    // With no lookup result this line throws; the catch below treats that as
                    // having no images and opens the camera.
                    GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;
                    if (havePhone && (renter.renterStatus.equals("10") || renter.renterStatus.equals("30"))) {
                        hasFinish = true;
                    }

                    if (hasFinish) {
                        goToPhotoPager();
                    } else {
                        goToTakePhotoIDCard();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    goToTakePhotoIDCard();
                }
                break;

            case R.id.period_click :
                goToSelectRentPeriod();
                break;

            case R.id.rent_click :
                // Rent, deposit and grace period use whole-number input; meter readings and unit
                // prices below also allow decimals.
                goToEdit(REQUEST_CODE_RENT, "房租", mStrMonthRent, InputType.TYPE_CLASS_NUMBER, "元");
                break;

            case R.id.deposit_click :
                goToEdit(REQUEST_CODE_DEPOSIT, "押金", mStrRentDeposit, InputType.TYPE_CLASS_NUMBER, "元");
                break;

            case R.id.bill_date_click :
                goToBillDateChoose();
                break;

            case R.id.deadline_click :
                goToEdit(REQUEST_CODE_DEADLINE_DAY, "缴费期限", mStrRentGraceDay, InputType.TYPE_CLASS_NUMBER, "天");
                break;

            case R.id.elec_init_read_click :
                goToEdit(REQUEST_CODE_ELEC_INIT, "初始电表读数", mStrInitElectric, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "");
                break;

            case R.id.elec_price_click :
                goToEdit(REQUEST_CODE_ELEC_PRICE, "电费单价", mStrElectricUnitPrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;

            case R.id.water_init_read_click :
                goToEdit(REQUEST_CODE_WATER_INIT, "初始水表读数", mStrInitWater, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "");
                break;

            case R.id.water_price_click :
                goToEdit(REQUEST_CODE_WATER_PRICE, "水费单价", mStrWaterUnitPrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;

            case R.id.other_cost_click :
                goToEdit(REQUEST_CODE_OTHER_COST, "其他费用", mStrOtherChargePrice, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, "元");
                break;

            case R.id.sign :
                // Validation shows its own message on failure; on success the waiting dialog opens
                // before the request, and mHandler closes it when the result arrives.
                if (checkMUST()) {
                    showWaitingDialog("正在签约", "请稍等...");
                    signRenter();
                }
                break;
        }
    }
}
