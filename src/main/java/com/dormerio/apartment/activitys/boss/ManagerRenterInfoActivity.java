/*
 * Shows one renter's details, parsed from a JSON string in the launching intent, and lets accounts
 * that have a role and are not renters change the renter's authorization end date. Tapping the
 * end-date row opens a date picker, and the picker's callback calls editRenterInfo. That method
 * reads the date back from the on-screen text and submits it as seconds. The request callbacks
 * only post messages to mHandler, which closes the waiting dialog and shows the outcome text.
 */
package com.dormerio.apartment.activitys.boss;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseNoTitleBarActivity;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DatePickerCallback;

import java.text.ParseException;
import java.util.Calendar;

public class ManagerRenterInfoActivity extends BaseNoTitleBarActivity {

	/**
	 * What codes for mHandler; both cases hide the dialog and show msg.obj as a String, so they
	 * differ only in the text the callbacks attach.
	 */
	private static final int EDIT_RENTER_SUCCESS = 1001;
	private static final int EDIT_RENTER_FAIL = 1002;

	/**
	 * Filled once in initView from the intent extra; its renterID and houseID are strings that
	 * editRenterInfo converts with Integer.parseInt.
	 */
	private RenterInfoBean mRenterInfoBean;
	/**
	 * 租客头像
	 */
	private ImageView mImgAvatar;
	/**
	 * 租客名字
	 */
	private TextView mTvName;
	/**
	 * 租客性别
	 */
	private ImageView mImgSex;
	/**
	 * 租客角色
	 */
	private TextView mTvRole;
	/**
	 * 电话
	 */
	private TextView mTvPhone;
	/**
	 * ID/护照
	 */
	private TextView mTvIDCard;
	/**
	 * 房间号
	 */
	private TextView mTvHouseName;

	/**
	 * 租客授权结束日期
	 */
	private TextView mTvAuthoEndDate;

	/**
	 * 基本操作：返回
	 */
	private FrameLayout mBackClick;

	/**
	 * 是否可用
	 */
	private ImageView mImgIsValid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getRootLayout(){
		return R.layout.activity_manager_renter_info;
	}
	
	/**
	 * 编辑租客授权到期时间布局
	 */
	private RelativeLayout mTime;
	private ImageView mEditTimeArrow;

	/**
	 * 实名认证布局
	 */
	private RelativeLayout mRealNameStatus;

	@Override
	protected void initView() {
		//编辑时间的Arrow
		mEditTimeArrow = (ImageView) findViewById(R.id.edit_time_arrow);
		// Hidden by default and made visible only in the branch below that also installs the click
		// listener, so the arrow shows exactly when the row is editable.
		mEditTimeArrow.setVisibility(View.GONE);

		//编辑租客授权
		mTime = (RelativeLayout) findViewById(R.id.boss_manager_renter_auth_end_time_pick_item);
		
		//认证状态（隐藏掉）
		mRealNameStatus = (RelativeLayout) findViewById(R.id.real_name_status);
		mRealNameStatus.setVisibility(View.GONE);
		//头像
		mImgAvatar = (ImageView) findViewById(R.id.avatar);
		mTvName = (TextView) findViewById(R.id.name);
		mImgSex = (ImageView) findViewById(R.id.sex);
		//电话
		mTvPhone = (TextView) findViewById(R.id.phone);
		//证件号
		mTvIDCard = (TextView) findViewById(R.id.idcard);
		//角色
		mTvRole = (TextView) findViewById(R.id.role);
		//房间号
		mTvHouseName = (TextView) findViewById(R.id.house_num);
		//授权日期
		mTvAuthoEndDate = (TextView) findViewById(R.id.auth_end_date);
		
		mImgIsValid = (ImageView) findViewById(R.id.img_valid);
		
		//返回事件
		mBackClick = (FrameLayout) findViewById(R.id.back_click);
		mBackClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The key must match the one the launching screen uses when it puts the renter JSON into
		// the intent.
		String jsonString = getIntent().getStringExtra("INTENT_EXTRA_RENDER");
		mRenterInfoBean = RenterInfoBean.newInstance(jsonString);

		if (!AppHelper.isEmptyString(mRenterInfoBean.renterMemberAvatar)) {
			ImageLoader.getInstance().displayImage(mRenterInfoBean.renterMemberAvatar, mImgAvatar);
		}
		mTvName.setText(mRenterInfoBean.renterTrueName);
		mImgSex.setImageResource(CommonUtils.getSexIconResourceId(mRenterInfoBean.getSex()));
		mTvPhone.setText(mRenterInfoBean.renterPhone);
		//身份证登记
		mTvIDCard.setText(mRenterInfoBean.renterIDCardNum);
		//角色
		mTvRole.setText(mRenterInfoBean.getRenterRoleName());
		//授权结束日期
		mTvAuthoEndDate.setText(AppHelper.formatDate(mRenterInfoBean.mDueRentTime + ""));
		//房间号
		mTvHouseName.setText(mRenterInfoBean.mHouseName + "");

		/**
		 * 已设置角色且不是租客的帐户可以编辑租客
		 */
		if (GlobalData.getInstance().hasSetRole() && !GlobalData.getInstance().mIsRenter) {
			mEditTimeArrow.setVisibility(View.VISIBLE);
			// Without this listener the end-date row does nothing, so accounts that fail the check
			// above can only view the date.
			mTime.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker is handed mTvAuthoEndDate, and editRenterInfo later parses that
					// view's text, so the date submitted is whatever the picker leaves in the
					// view.
					AppUtils.openIosDatePickerWithCallack(
							ManagerRenterInfoActivity.this, mTvAuthoEndDate,new DatePickerCallback() {
								
								@Override
								public void callback() {
									editRenterInfo();
								}
							});
				}
			});
		}
	}

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there; callbacks
	 * send messages here instead of touching the dialog or views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_RENTER_FAIL:
				hideWaitingDialog();
				notice((String)msg.obj);
				break;

			case EDIT_RENTER_SUCCESS:
				hideWaitingDialog();
				notice((String)msg.obj);
				break;

			default:
				break;
			}
		}
	};

	private void editRenterInfo(){
		// Each of the three callbacks posts a message whose handling calls hideWaitingDialog, so
		// the dialog closes on success, failure or error.
		showWaitingDialog("正在提交数据", "请稍等");
		Calendar calendar = null;
		try {
			calendar = AppHelper.dateText2Calendar(mTvAuthoEndDate.getText()
					.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Milliseconds are divided by 1000 to give seconds as text, e.g. 1700000000123 ms becomes
		// "1700000000".
		String time = calendar.getTimeInMillis()
				/ 1000L + ""; // endtime 结束时间（秒）
		// The rent record id is passed as it is, while the renter and house ids are parsed to int.
		WebProxy.editRenterInfo(Integer.parseInt(mRenterInfoBean.renterID), mRenterInfoBean.mRentRecordID,
				Integer.parseInt(mRenterInfoBean.houseID), time, new WebProxy.HttpCallBack() {

					@Override
					public void onSuccess(Object o) {
						mHandler.sendMessage(mHandler.obtainMessage(EDIT_RENTER_SUCCESS, "更新成功"));
					}

					@Override
					public void onResult(String res) {
						// onResult is handled as a failure, and the text it receives is appended
						// to the failure notice.
						mHandler.sendMessage(mHandler.obtainMessage(EDIT_RENTER_FAIL, "更新租客数据失败 " + res));
					}

					@Override
					public void onError(Exception e, int id) {
						mHandler.sendMessage(mHandler.obtainMessage(EDIT_RENTER_FAIL, "更新租客数据失败 "));
					}
				});
	}
}
