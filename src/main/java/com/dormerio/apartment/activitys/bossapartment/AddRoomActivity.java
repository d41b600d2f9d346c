/*
 * Lets the user enter a room's number, rent, deposit, starting meter readings and unit prices,
 * then sends them to the server either as a new room in the current community or as an edit of a
 * room passed in as JSON. initView picks the mode from whether the "INTENT_EXTRA_APARTMENT_ROOM"
 * extra is present, sets mIsNewHouse, and fills the fields from that HouseBean or from the
 * community's default prices. The save button calls sumbitData, which runs checkData, builds the
 * request and passes requestCallback to WebProxy. The validation and every network outcome are
 * reported through mHandler, which shows a dialog and closes the screen on success.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AddRoomBean;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a new room to the current community, or edits the room passed in the intent extra.
 */
public class AddRoomActivity extends BaseActivity {
    /**
     * Message codes handled by mHandler; every message puts its dialog text in msg.obj.
     */
    private static final int MSG_DATA_WRONG = 1;
    private static final int MSG_SUMBIT_DATA_SUCCESS = 12;
    private static final int MSG_SUMBIT_DATA_FAIL = 13;

    /**
     * The fixed-deposit and deposit-by-months rows; only the one matching the selected mGrpWay
     * option is meant to be visible.
     */
    private View mDepositFixItem;
    private View mDepositRatioItem;
    private RadioGroup mGrpWay;

    private Button mSumbitBtn;

    private EditText mEtName;
    private EditText mEtRent;
    private EditText mEtDepositMonth;
    private EditText mEtDepositFix;
    private EditText mEtInitElec;
    private EditText mEtInitWater;
    private EditText mEtElecPrice;
    private EditText mEtWaterPrice;
    private EditText mEtOtherCharge;
    private EditText mEtOtherChargeDesc;
    /**
     * mCommunityBean is set only in new-room mode and mHouseBean only in edit mode, so the other
     * stays null and each code path must branch on mIsNewHouse before using either.
     */
    private CommunityBean mCommunityBean;
    private HouseBean mHouseBean;

    /**
     * True when no room extra came with the intent, meaning a new room is being created.
     */
    private boolean mIsNewHouse = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        mSumbitBtn = (Button) findViewById(R.id.add_room_save);
        mSumbitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbitData();
            }
        });

        getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_ROOM");
        if (getIntent().hasExtra("INTENT_EXTRA_APARTMENT_ROOM")) {
            mIsNewHouse = false;
            String json = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_ROOM");
            // Edit mode: the room is parsed from the extra's JSON, and the prefill and submit
            // steps below read and overwrite its fields.
            mHouseBean = HouseBean.newInstance(json);
        } else {
            // New-room mode: the community comes from GlobalCommunityData and supplies the default
            // prices below and the communityID used at submit.
            mCommunityBean = GlobalCommunityData.getInstance().getData();
            mIsNewHouse = true;
        }

        mEtName = (EditText) findViewById(R.id.add_room_name);
        mEtRent = (EditText) findViewById(R.id.add_room_rent);

        mEtDepositMonth = (EditText) findViewById(R.id.add_room_deposit_month);

        mEtDepositFix = (EditText) findViewById(R.id.add_room_deposit_fix);
        // The CommonUtils price filter goes on the fixed deposit, electricity price, water price
        // and other-charge fields; rent, deposit months and meter readings have no filter.
        mEtDepositFix.setFilters(CommonUtils.getPriceInputFilter());

        mEtInitElec = (EditText) findViewById(R.id.add_room_init_elec);
        mEtInitWater = (EditText) findViewById(R.id.add_room_init_water);

        mEtElecPrice = (EditText) findViewById(R.id.add_room_elec_price);
        mEtElecPrice.setFilters(CommonUtils.getPriceInputFilter());
        mEtWaterPrice = (EditText) findViewById(R.id.add_room_water_price);
        mEtWaterPrice.setFilters(CommonUtils.getPriceInputFilter());
        mEtOtherCharge = (EditText) findViewById(R.id.add_room_other_cost);
        mEtOtherCharge.setFilters(CommonUtils.getPriceInputFilter());
        mEtOtherChargeDesc = (EditText) findViewById(R.id.add_room_other_cost_detail);

        mDepositFixItem = findViewById(R.id.add_room_deposit_fix_item);
        mDepositRatioItem = findViewById(R.id.add_room_deposit_month_item);

        //default show month
        mDepositRatioItem.setVisibility(View.VISIBLE);

        mGrpWay = (RadioGroup) findViewById(R.id.reposit_way);
        // Keeps only the deposit row for the chosen way visible; check() calls made later in
        // initView also reach this listener when they change the selection.
        mGrpWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.reposit_way_fix:
                        mDepositFixItem.setVisibility(View.VISIBLE);
                        mDepositRatioItem.setVisibility(View.GONE);
                        break;
                    case R.id.reposit_way_month:
                        mDepositFixItem.setVisibility(View.GONE);
                        mDepositRatioItem.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Edit mode prefill: stored numbers are parsed as floats, and rent, other charge and
        // deposit are cut to ints, e.g. "1500.0" becomes "1500", while unit prices keep the float
        // form, e.g. "0.8" stays "0.8". A missing or non-numeric value throws here.
        if (!isIsNewHouse()) {
            mTitleBar.setTitle("编辑房间");
            mEtName.setText("" + mHouseBean.houseNum);
            mEtRent.setText("" + (int) Float.parseFloat(mHouseBean.houseMonthRent));
            mEtInitElec.setText(mHouseBean.houseInitElectric);
            mEtInitWater.setText(mHouseBean.houseInitWater);
            mEtElecPrice.setText("" + Float.parseFloat(mHouseBean.houseElectricUnitPrice));
            mEtWaterPrice.setText("" + Float.parseFloat(mHouseBean.houseWaterUnitPrice));
            mEtOtherCharge.setText("" + (int) Float.parseFloat(mHouseBean.houseOtherChargePrice));
            mEtOtherChargeDesc.setText(mHouseBean.houseOtherChargeDesc);
            if (mHouseBean.rentDepositIsFixWay()) {
                mGrpWay.check(R.id.reposit_way_fix);
                // The rows are set directly as well, because check() does not reach the listener
                // if that option is already selected.
                mDepositFixItem.setVisibility(View.VISIBLE);
                mDepositRatioItem.setVisibility(View.GONE);
                mEtDepositFix.setText("" + (int) Float.parseFloat(mHouseBean.houseRequestRentDeposit));
            } else {
                mGrpWay.check(R.id.reposit_way_month);
                mDepositFixItem.setVisibility(View.GONE);
                mDepositRatioItem.setVisibility(View.VISIBLE);
                mEtDepositMonth.setText("" + (int) Float.parseFloat(mHouseBean.getRentDepositMonth()));
            }
        } else {
            // New-room mode starts with the fixed-deposit option and takes the other charge and
            // unit prices from the community defaults.
            mGrpWay.check(R.id.reposit_way_fix);
            mEtOtherCharge.setText(mCommunityBean.communityOtherChargePrice);
            mEtOtherChargeDesc.setText(mCommunityBean.communityOtherChargeDesc);
            mEtWaterPrice.setText(mCommunityBean.communityWaterUnitPrice);
            mEtElecPrice.setText(mCommunityBean.communityElectricUnitPrice);
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, the UI
     * thread. Callbacks and validation post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_WRONG:
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;
                case MSG_SUMBIT_DATA_SUCCESS:
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    // Only a successful submit closes the screen; failures leave the form open for
                    // correction.
                    finish();
                    break;
                case MSG_SUMBIT_DATA_FAIL:
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;
            }
        }
    };

    private synchronized void sumbitData() {
        // Does nothing past validation if a required field is empty; checkData has already posted
        // the prompt.
        if (checkData()) {
            if (isIsNewHouse()) {
                AddRoomBean bean = new AddRoomBean();
                bean.houseNum = mEtName.getText().toString();
                bean.setHouseMonthRent(mEtRent.getText().toString());
                bean.initElectric = mEtInitElec.getText().toString();
                bean.initWater = mEtInitWater.getText().toString();
                bean.houseElectricUnitPrice = mEtElecPrice.getText().toString();
                bean.houseWaterUnitPrice = mEtWaterPrice.getText().toString();
                bean.houseOtherChargePrice = mEtOtherCharge.getText().toString();
                bean.houseOtherChargeDesc = mEtOtherChargeDesc.getText().toString();
                // The deposit follows the selected way. Fixed uses the typed amount. Months
                // multiplies the count by bean.monthRent as a double, e.g. 2 and "1500" give
                // "3000.0". A non-integer month count throws NumberFormatException.
                if (mGrpWay.getCheckedRadioButtonId()
                        == R.id.reposit_way_fix) {
                    bean.setHouseDeposit(mEtDepositFix.getText().toString());
                } else {
                    int rentMonth = Integer.parseInt(mEtDepositMonth.getText().toString());
                    bean.setHouseDeposit("" + rentMonth * Double.parseDouble(bean.monthRent));
                }

                // createNewHouse takes a list, so the single room is wrapped in a one-element list
                // under the community's ID.
                ArrayList<AddRoomBean> beanlist = new ArrayList<AddRoomBean>();
                beanlist.add(bean);
                WebProxy.createNewHouse(beanlist, mCommunityBean.communityID, requestCallback);
            } else {
                // The room number is parsed as an int, so a non-numeric entry throws here. The
                // other fields are copied as raw text.
                mHouseBean.houseNum = Integer.parseInt(mEtName.getText().toString());
                mHouseBean.houseMonthRent = mEtRent.getText().toString();
                mHouseBean.houseRequestRentDeposit = mEtDepositMonth.getText().toString();
                mHouseBean.houseInitElectric = mEtInitElec.getText().toString();
                mHouseBean.houseInitWater = mEtInitWater.getText().toString();
                mHouseBean.houseElectricUnitPrice = mEtElecPrice.getText().toString();
                mHouseBean.houseWaterUnitPrice = mEtWaterPrice.getText().toString();
                mHouseBean.houseOtherChargePrice = mEtOtherCharge.getText().toString();
                mHouseBean.houseOtherChargeDesc = mEtOtherChargeDesc.getText().toString();

                mHouseBean.setHouseMonthRent(mEtRent.getText().toString());
                if (mGrpWay.getCheckedRadioButtonId()
                        == R.id.reposit_way_fix) {
                    mHouseBean.setHouseDeposit(mEtDepositFix.getText().toString());
                } else {
                    int rentMonth = Integer.parseInt(mEtDepositMonth.getText().toString());
                    // The months deposit here uses houseMonthRent, which was just set to the raw
                    // rent text, e.g. 3 × "1200" gives "3600.0".
                    mHouseBean.setHouseDeposit("" + rentMonth * Double.parseDouble(mHouseBean.houseMonthRent));
                }

                WebProxy.editHouseInfo(mHouseBean, requestCallback);
            }
        }
    }

    /**
     * Shared by both modes; every outcome is turned into a mHandler message, so no method here
     * touches views.
     */
    private WebProxy.HttpCallBack requestCallback = new WebProxy.HttpCallBack() {
        @Override
        public void onError(Exception e, int id) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, "未知错误"));
        }

        @Override
        public void onSuccess(Object data) {
            boolean result = false;
            String houseID = null;
            if (isIsNewHouse()) {
                // For a new room, the response is turned back into JSON with Gson and only the
                // first key's object is read. Its "result" boolean decides success, and "houseID"
                // is read only when the result is true. A JSONException leaves result false, so
                // the failure dialog is shown.
                String jsonString = new Gson().toJson(data);
                try {
                    JSONObject jsonResult = new JSONObject(jsonString);
                    Iterator<String> it = jsonResult.keys();
                    if (it.hasNext()) {
                        String key = it.next();
                        JSONObject jObj = jsonResult.getJSONObject(key);
                        result = jObj.getBoolean("result");
                        if (result && jObj.has("houseID")) {
                            houseID = jObj.getString("houseID");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

                if (result) {
                    if (AppHelper.isEmptyString(houseID)) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_SUCCESS, 0, 0,
                                "提交数据成功"));
                    } else {
                        // arg1 carries the new houseID, or 0 when none came back. A non-numeric
                        // houseID throws here.
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_SUCCESS, Integer.parseInt(houseID), 0,
                                "提交数据成功"));
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, "提交数据失败"));
                }
            } else {
                // In edit mode every onSuccess counts as success, without looking at the returned
                // data.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_SUCCESS, 0, 0,
                        "提交数据成功"));
            }
        }

        @Override
        public void onResult(String res) {
            // onResult's text is shown as a failure message exactly as received.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SUMBIT_DATA_FAIL, res));
        }

    };

    /**
     * Maps each required field to its prompt. Only the deposit field for the selected way is
     * required, and the other-charge fields are optional. Checking stops at the first empty field
     * and posts its prompt. HashMap order is not insertion order, so when several fields are
     * empty, which prompt appears is not fixed.
     */
    private boolean checkData() {
        boolean isOk = true;
        HashMap<EditText, String> tiptable = new HashMap<>();
        tiptable.put(mEtName, "请填写房间号");
        tiptable.put(mEtRent, "请填写租金");
        tiptable.put(mEtElecPrice, "请填写电费单价");
        tiptable.put(mEtWaterPrice, "请填写水费单价");

        tiptable.put(mEtInitWater, "请初始化水表度数");
        tiptable.put(mEtInitElec, "请初始化电表度数");

        if (mGrpWay.getCheckedRadioButtonId() == R.id.reposit_way_fix) {
            tiptable.put(mEtDepositFix, "请填写押金");
        } else {
            tiptable.put(mEtDepositMonth, "请填写押金月数");
        }

        Iterator<EditText> etIt = tiptable.keySet().iterator();
        while (etIt.hasNext()) {
            EditText et = etIt.next();
            if (AppHelper.isEmptyString(et.getText().toString())) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DATA_WRONG, tiptable.get(et)));
                isOk = false;
                break;
            }
        }

        return isOk;

    }

    private boolean isIsNewHouse() {
        return mIsNewHouse;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_add_room;
    }
}
