/*
 * Shows the details of one renter's door access, built from a GetRenterAccessBean passed as JSON
 * under the "bundle_key" intent extra. onCreate parses that bean, lets the base activity set up,
 * and then setView fills the bound views from it; the same bean then feeds every click handler.
 * Clicks open the manage-keys, bill and door-record screens, or, after a confirm dialog, delete
 * the renter through WebProxy with the network result routed back through mHandler. Results from
 * the bill screen, the keys screen and the delete are all turned into RESULT_OK for this
 * activity's caller.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.activitys.bill.BossBillRoomActivity;
import com.dormerio.apartment.beans.GetRenterAccessBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

/**
 * 查看某一个租客的信息详情
 */

public class RenterAccessInfoActivity extends BaseNoTitleBarActivity {

    @BindView(R.id.back_click)
    FrameLayout mBackClick;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.renter_name)
    TextView mRenterName;
    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.not_auth)
    LinearLayout mNotAuth;
    @BindView(R.id.id_number)
    TextView mIdNumber;
    @BindView(R.id.role)
    TextView mRole;
    @BindView(R.id.house_address)
    TextView mHouseAddress;
    @BindView(R.id.manage_access_click)
    RelativeLayout mManageAccessClick;
    @BindView(R.id.bill_status_click)
    RelativeLayout mBillStatusClick;
    @BindView(R.id.door_record_click)
    RelativeLayout mDoorRecordClick;
    @BindView(R.id.del_renter)
    Button mDelRenter;
    @BindView(R.id.bill_status)
    TextView mBillStatus;
    @BindView(R.id.last_ac_time)
    TextView mLastAcTime;

    /**
     * Parsed once in getIntentData and never replaced; every view update and outgoing intent reads
     * from it, so it must be set before setView or any click runs.
     */
    private GetRenterAccessBean mGetRenterAccessBean;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_renter_access_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bean is loaded before super.onCreate so it is already in place while the base class
        // sets up; setView runs afterwards because it needs both the bean and the view fields that
        // initView binds.
        getIntentData();
        super.onCreate(savedInstanceState);
        setView();
    }

    private void setView(){
        Glide.with(mContext)
                .load(mGetRenterAccessBean.memberAvatar)
                .into(mAvatar);

        // Only a value of exactly 1 counts as validated; the ID number and the not-authenticated
        // block are always toggled as a pair, so exactly one of them is visible.
        if (1 == mGetRenterAccessBean.memberIsValidate){
            mIdNumber.setText(mGetRenterAccessBean.renterIDCardNum);
            mNotAuth.setVisibility(View.GONE);
            mIdNumber.setVisibility(View.VISIBLE);
        } else {
            mNotAuth.setVisibility(View.VISIBLE);
            mIdNumber.setVisibility(View.GONE);
        }

        // Prefers the true name; when CommonUtils.isValid rejects it, memberName is shown instead.
        if (CommonUtils.isValid(mGetRenterAccessBean.memberTrueName)){
            mRenterName.setText(mGetRenterAccessBean.memberTrueName);
        } else {
            mRenterName.setText(mGetRenterAccessBean.memberName);
        }

        // Without a valid phone the view keeps whatever text the layout gave it.
        if (CommonUtils.isValid(mGetRenterAccessBean.memberPhone)){
            mPhone.setText(mGetRenterAccessBean.memberPhone);
        }

        // Role ID 1 is labelled as the main renter and hides the delete button, so only other
        // renters can be removed from this screen.
        if (1 == mGetRenterAccessBean.renterRoleID){
            mRole.setText("主租客");
            mDelRenter.setVisibility(View.GONE);
        } else {
            mRole.setText("一般租客");
            mDelRenter.setVisibility(View.VISIBLE);
        }

        mHouseAddress.setText(mGetRenterAccessBean.houseName);

        // An end time of 0 means there is no bill; the row is made unclickable, which keeps
        // goToBill from running without one.
        if (0 == mGetRenterAccessBean.payBillEndTime){
            mBillStatus.setText("暂无账单");
            mBillStatus.setTextColor(CommonUtils.getColor(R.color.grey333));
            mBillStatusClick.setClickable(false);
        } else {
            mBillStatusClick.setClickable(true);
            // A settled bill shows as settled whatever its end time; otherwise the status comes
            // from comparing day timestamps below.
            if (1 == mGetRenterAccessBean.payBillComplete){
                mBillStatus.setText("结清");
                mBillStatus.setTextColor(CommonUtils.getColor(R.color.green));
            } else {
                long curDaySeconds = CommonUtils.getRecentDayTimeSecond(1);//一天后的时间
                // payBillEndTime is in seconds; multiplying by 1000L turns it into the
                // milliseconds Date expects and forces long arithmetic so large values cannot
                // overflow int.
                long deadlineSeconds = CommonUtils.getDayTimestampSecond(new Date(mGetRenterAccessBean.payBillEndTime * 1000L));//当前账单的最晚还账日期

                // Comparing against the time one day ahead rather than now makes a bill count as
                // overdue one day earlier than comparing against the deadline itself would.
                if (curDaySeconds > deadlineSeconds){//表示欠费
                    mBillStatus.setText("欠费");
                    mBillStatus.setTextColor(CommonUtils.getColor(R.color.redE55959));
                } else {//还没到欠费，只是代表待缴费
                    mBillStatus.setText("待缴");
                    mBillStatus.setTextColor(CommonUtils.getColor(R.color.bill_yellow));
                }
            }
        }

        // A zero or negative last access time leaves the layout's default text; the number is
        // converted to a String by concatenation because AppHelper.formatTime takes a String.
        if (mGetRenterAccessBean.acLastestLogTime > 0){
            mLastAcTime.setText(AppHelper.formatTime(mGetRenterAccessBean.acLastestLogTime + ""));
        }
    }

    /**
     * 获取字符串中第一个数字出现的位置(找不到返回0)
     */
    private int getFirstNumberIndex(String ss){
        int index = 0;

        // A string whose first character is a digit also yields 0. Example: "Sunshine 3-201"
        // returns 9, the index of "3".
        for (int i = 0;i < ss.length();i++){
            if(Character.isDigit(ss.charAt(i))){
                index = i;
                break;
            }
        }

        return index;
    }

    private void getIntentData(){
        // The same "bundle_key" extra is reused when this bean is handed on to the manage-keys and
        // door-record screens.
        String jsonStr = getIntent().getStringExtra("bundle_key");
        mGetRenterAccessBean = GetRenterAccessBean.newInstance(jsonStr);
    }

    private void goToBill(){
        Intent intent = new Intent(mContext,BossBillRoomActivity.class);
        intent.putExtra("activity_title",mGetRenterAccessBean.houseNum + "房");
        intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID",mGetRenterAccessBean.houseID);

        String communityName = mGetRenterAccessBean.houseName;
        // Cuts the house name just before its first digit; for example "Sunshine 3-201" becomes
        // "Sunshine ".
        communityName = communityName.substring(0,getFirstNumberIndex(communityName));
        intent.putExtra("INTENT_EXTRA_APARTMENT_COMMUNITY",communityName);//公寓名称无楼号数字

        // Started for a result so onActivityResult can close this screen when the bill screen
        // reports RESULT_OK.
        startActivityForResult(intent,REQUEST_CODE_BILL);
    }

    private void goToSpecifyRenterRecord(){
        Intent intent = new Intent(mContext,SpecifyRenterDoorRecordActivity.class);
        intent.putExtra("bundle_key",mGetRenterAccessBean.toJsonString());
        startActivity(intent);
    }

    private static final int REQUEST_CODE_BILL = 2001;
    private static final int REQUEST_CODE_ACCESS = 2002;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A bill result passes RESULT_OK on and closes this screen, while a keys result only marks
        // RESULT_OK and keeps the screen open; any other result code changes nothing.
        switch (requestCode){
            case REQUEST_CODE_BILL://从账单返回
                if (RESULT_OK == resultCode){
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case REQUEST_CODE_ACCESS://从管理钥匙时返回
                if (RESULT_OK == resultCode){
                    setResult(RESULT_OK);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToManageAccess(){
        Intent intent = new Intent(mContext,ManageAccessActivity.class);
        intent.putExtra("bundle_key",mGetRenterAccessBean.toJsonString());
        // Started for a result so a change of keys can be reported on to this activity's caller.
        startActivityForResult(intent,REQUEST_CODE_ACCESS);
    }

    private void showConfirmDialog(){
        // Deletion runs only from the confirm callback; cancelling does nothing.
        showConfrimDialog(true, "提示", "是否删除该租客?", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
            @Override
            public void onComfirm() {
                deleteRenterAccess();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 删除租客权限
     */
    private void deleteRenterAccess(){
        // Uses houseID and renterID from the bean. Any onResult reply is treated as a failure and
        // its raw string is shown as the error, while onError shows a fixed unknown-error text;
        // every callback posts to mHandler so the views are changed on its thread.
        WebProxy.deleteRenterAccess(mGetRenterAccessBean.houseID, mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object result) {
                mHandler.sendEmptyMessage(DEL_RENTER_SUCCESS);
            }

            @Override
            public void onError(Exception e, int code) {
                mHandler.sendMessage(mHandler.obtainMessage(DEL_RENTER_FAIL,"未知错误"));
            }

            @Override
            public void onResult(String jsonStr) {
                mHandler.sendMessage(mHandler.obtainMessage(DEL_RENTER_FAIL,jsonStr));
            }
        });
    }

    private static final int DEL_RENTER_SUCCESS = 1001;
    private static final int DEL_RENTER_FAIL = 1002;
    /**
     * Created without a Looper, so it runs on the thread that constructs the activity; success
     * sets RESULT_OK and finishes, while failure keeps the screen and shows msg.obj, which must be
     * a String.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DEL_RENTER_SUCCESS:
                    setResult(RESULT_OK);
                    hideWaitingDialog();
                    finish();
                    break;
                case DEL_RENTER_FAIL:
                    hideWaitingDialog();
                    notice((String)msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // Binds the annotated fields and the onClick method; setView depends on this having run.
        ButterKnife.bind(this);
    }

    /**
     * Each listed ID needs a matching case below, otherwise its click does nothing.
     */
    @OnClick({R.id.back_click, R.id.manage_access_click, R.id.bill_status_click, R.id.door_record_click, R.id.del_renter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_click:
                onBackPressed();
                break;
            case R.id.manage_access_click://管理钥匙
                goToManageAccess();
                break;
            case R.id.bill_status_click://查看账单
                goToBill();
                break;
            case R.id.door_record_click://查看开门记录
                goToSpecifyRenterRecord();
                break;
            case R.id.del_renter://删除租客
                showConfirmDialog();
                break;
        }
    }
}
