/*
 * Confirmation screen shown after a signing. It starts with room, renter and period values from
 * the launching Intent, then refreshes them from the server. getHouseInfo sends its result through
 * mHandler, whose success branch stores the rent record id and calls setView; a failure shows a
 * dialog whose button finishes the activity. Buttons lead to the main screen, to adding a renter,
 * or to the contract detail. When the detail screen returns RESULT_OK, this screen passes
 * RESULT_OK back and closes.
 */
package com.dormerio.apartment.activitys.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.Main2Activity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

/**
 * Describe 真签约成功页
 */
public class SignSuccessActivity extends BaseActivity implements View
        .OnClickListener {
    /**
     * 请注意该界面活动的生命周期
     */
    public static Activity mInstance;


    /**
     * Message codes for mHandler; only these two values are handled.
     */
    private static final int GET_HOUSE_INFO_SUCCESS = 1001;
    private static final int GET_HOUSE_INFO_FAIL = 1002;
    /**
     * Set only by a successful fetch in getHouseInfo; null until then.
     */
    private HouseBean mData;
    private TextView mRoomName, mMasterRenter, mRentPeriod, mCheckDetail;
    private Button mAddRenter, mBackHome;
    /**
     * 获取上个界面传过来的数据
     */
    private int mIntentHouseID;
    private String mIntentRoomName, mIntentMasterRenter,
            mIntentPeriod;

    /**
     * Stays 0 until the success message copies it from the current rent info, so goToAddRenter
     * sends 0 when the fetch has not finished.
     */
    private int mRentRecordID;
    /**
     * Request code matched in onActivityResult to recognise the return from
     * RentRoomDetailActivity.
     */
    private static final int REQUEST_CODE_RENT_ROOM_DETAIL = 2001;

    private CommunityBean mCommunityBean;

    /**
     * Created while the activity is constructed, so it posts to that thread. Callbacks route view
     * work through it whatever thread they run on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen is destroyed is dropped, so no dialog or view
            // is touched on a dead activity.
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case GET_HOUSE_INFO_SUCCESS:
                    try {
                        // If any step here throws, setView is skipped but the waiting dialog is
                        // still hidden below.
                        mRentRecordID = mData.getValidureRentInfo()
                                .rentRecordID;
                        setView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideWaitingDialog();
                    break;
                case GET_HOUSE_INFO_FAIL:
                    // The failure dialog's button finishes the activity, so the screen is not left
                    // without data.
                    showCancelDialog(true, "没有合约", "没有找到该房间合约信息",
                            "点击退出", new
                                    View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mInstance is set before anything else, so other code can reach this screen as soon as
        // creation starts.
        mInstance = this;
        // Intent data is read before super.onCreate. initView reads mCommunityBean and the intent
        // strings, so they must be set before initView runs.
        getIntentData();
        super.onCreate(savedInstanceState);
        // The fetch starts after the base class setup, so the waiting dialog has a window to
        // appear over.
        getHouseInfo();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points at this instance, so a newer instance that registered
        // itself is not erased by an older one being destroyed.
        if (mInstance == this)
            mInstance = null;
        super.onDestroy();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The house id defaults to 0 when the extra is missing, and that 0 is sent to the server
        // as "0".
        mIntentHouseID = intent.getIntExtra("room_id", 0);
        mIntentRoomName = intent.getStringExtra("room_name");
        mIntentMasterRenter = intent.getStringExtra("renter_true_name");
        mIntentPeriod = intent.getStringExtra("PERIOD");
        mCommunityBean = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Only an OK result is acted on. When the detail screen reports an ended contract,
        // RESULT_OK is passed on to this screen's caller and the screen closes.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                case REQUEST_CODE_RENT_ROOM_DETAIL:
                    CommonUtils.debug(SignSuccessActivity.class
                            .getSimpleName() + "结束了合同");
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getRootLayout() {
        return R.layout.activity_sign_success;
    }

    @Override
    protected void initView() {
        mRoomName = (TextView) findViewById(R.id.room_name);
        mMasterRenter = (TextView) findViewById(R.id.master_renter);
        mRentPeriod = (TextView) findViewById(R.id.rent_period);
        mCheckDetail = (TextView) findViewById(R.id.check_detail);
        mAddRenter = (Button) findViewById(R.id.add_renter);
        mBackHome = (Button) findViewById(R.id.back_home);
        mCheckDetail.setOnClickListener(this);
        mAddRenter.setOnClickListener(this);
        mBackHome.setOnClickListener(this);
        // mData is assigned only by the fetch, so while it or mCommunityBean is null the exception
        // is caught and setView fills the name later.
        try {
            mRoomName.setText(mCommunityBean.communityName + mData.houseNum + "房");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMasterRenter.setText(mIntentMasterRenter);
        mRentPeriod.setText(mIntentPeriod);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_home:
                goToMain();
                break;
            case R.id.add_renter:
                goToAddRenter();
                break;
            case R.id.check_detail:
                goToRentRoomDetail(mIntentHouseID);
                break;
        }
    }

    private void goToMain() {
        startActivity(new Intent(mContext, Main2Activity.class));
        finish();
    }

    private void goToAddRenter() {
        // Passes the room and rent record to the add-renter screen, including the fetched house
        // serialised with toJsonString. The community is put back into the GlobalCommunityData
        // singleton for the next screen to read.
        Intent intent = new Intent(mContext, BossSignAddRenterActivity.class);
        intent.putExtra("room_name", mIntentRoomName);
        intent.putExtra("room_id", mIntentHouseID);
        intent.putExtra("rent_record_id", mRentRecordID);
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM", mData
                .toJsonString());
        GlobalCommunityData.getInstance().setData(mCommunityBean);
        startActivity(intent);
    }

    private void getHouseInfo() {
        showWaitingDialog("正在刷新房间信息", "请稍等...");
        // The id goes as a string and the flag as "true". onError and onResult both count as
        // failures; only onSuccess can produce the success message.
        WebProxy.getHouseInfoBean(mIntentHouseID + "", Boolean.toString(true),
                new WebProxy
                        .HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage
                                (GET_HOUSE_INFO_FAIL,
                                        "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage
                                (GET_HOUSE_INFO_FAIL,
                                        res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        try {
                            // The untyped response is turned back into JSON with Gson and parsed
                            // by HouseBean.newInstance.
                            String json = new Gson().toJson(data);
                            mData = HouseBean.newInstance(json);
                            // A house with an empty or null rentInfo list throws inside the try,
                            // so both cases go to the failure message instead of success.
                            if (mData.rentInfo.isEmpty())
                                throw new NullPointerException();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendMessage(mHandler.obtainMessage
                                    (GET_HOUSE_INFO_FAIL,
                                            "数据错误"));
                            return;
                        }
                        mHandler.sendEmptyMessage(GET_HOUSE_INFO_SUCCESS);
                    }
                });
    }

    private void goToRentRoomDetail(int houseID) {
        Intent intent = new Intent(mContext, RentRoomDetailActivity.class);
        intent.putExtra("room_id", houseID);
        GlobalCommunityData.getInstance().setData(mCommunityBean);
        // Started for a result so that onActivityResult can close this screen when the contract is
        // ended there.
        startActivityForResult(intent, REQUEST_CODE_RENT_ROOM_DETAIL);
    }

    private void setView() {
        // Intent-supplied values are replaced by server data. The room name passed on by
        // goToAddRenter uses houseAddress, while the label on screen uses communityName.
        mIntentRoomName = mData.houseAddress + mData.houseNum + "房";
        mIntentMasterRenter = mData.getValidureRentInfo().getMainRenterInfo()
                .renterTrueName;
        // Each timestamp is turned into a string with "" + before formatDate, and the two dates
        // are joined with " 至 " to form the displayed period.
        mIntentPeriod = AppHelper.formatDate("" + mData
                .getValidureRentInfo().rentTime) +
                " 至 " + AppHelper.formatDate("" + mData
                .getValidureRentInfo().rentDueTime);
        try {
            mRoomName.setText(mCommunityBean.communityName + mData.houseNum +
                    "房");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMasterRenter.setText(mIntentMasterRenter);
        mRentPeriod.setText(mIntentPeriod);
    }
}
