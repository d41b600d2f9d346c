/*
 * Shows how long the phone can be used to open the door, next to a fixed address. onCreate calls
 * initData after super.onCreate. Only when GlobalData marks the user as a renter does initData
 * request house info, and its callbacks post to mHandler at once, with no delay. A successful
 * result reaches setView, which takes the deadline from GlobalData's first door-open time when the
 * ID card can open the door, and otherwise from the first rent record's start time.
 */
package com.dormerio.apartment.activitys.renter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.AvaliableHouseInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class RenterScanQcodeActivity extends BaseActivity {
    private static final int GET_AVALIABLE_SUCCESS = 1001;
    private static final int GET_AVALIABLE_FAIL = 1002;

    private ArrayList<AvaliableHouseInfoBean.DataClass> mData;
    private TextView mTime;
    private TextView mAddr;

    /**
     * When the data is null or empty, the handler only logs, and the time text stays as initView
     * left it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_AVALIABLE_SUCCESS:
                    mData = (ArrayList<AvaliableHouseInfoBean.DataClass>) msg.obj;
                    if (mData == null || mData.isEmpty()) {
                        CommonUtils.debug(" mData is null ");
                    } else {
                        setView();
                    }
                    hideWaitingDialog();
                    break;
                case GET_AVALIABLE_FAIL:
                    // The toast text already carries the lookup-failed prefix added in the
                    // callbacks.
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    hideWaitingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // Non-renters send no request, so the time text stays empty.
        if (GlobalData.getInstance().mIsRenter) {
            showWaitingDialog("正在查询开门信息", "请等待");
            WebProxy.getAvailableHouseInfo(true, new WebProxy.HttpCallBack() {
                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_AVALIABLE_FAIL, "查询开门信息失败:未知错误"));
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_AVALIABLE_FAIL, "查询开门信息失败:" + res));
                }

                @Override
                public void onSuccess(Object data) {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_AVALIABLE_SUCCESS, data));
                }
            });
        }
    }

    private void setView() {
        // The value returned by getFirstDoorOpenTime is turned into a String before formatting,
        // the same as the rent-start branch.
        if (GlobalData.getInstance().isIdCardCanOpenDoor()) {
            mTime.setText("手机开门有效截止时间：" + (AppHelper.formatDate(GlobalData.getInstance()
                    .getFirstDoorOpenTime() + "")));
        } else {
            // A failure here, such as an empty rent list, is only logged and the time text stays
            // blank.
            try {
                // For example, a rentTime of 1000 gives 1000 + 1209600 = 1210600, which is turned
                // into a String before it reaches formatDate.
                if (mData != null && mData.size() > 0) {
                    // 租期开始后 14 天（秒）
                    mTime.setText("手机开门有效截止时间：" + (AppHelper.formatDate((mData
                            .get(0).rentInfo.get(0).rentTime + 1209600L) + "")));
                }
            } catch (Exception e) {
                CommonUtils.debug(getClass().getSimpleName() + ", 获取租客手机开门有效截止时间失败");
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {
        mTime = (TextView) findViewById(R.id.open_validate_time);
        mAddr = (TextView) findViewById(R.id.specifed_validate_addr);
        // Cleared until setView fills it in, while the address is fixed text.
        mTime.setText("");
        mAddr.setText("示例市新区样板路1号");
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_renter_scan_qcode;
    }
}
