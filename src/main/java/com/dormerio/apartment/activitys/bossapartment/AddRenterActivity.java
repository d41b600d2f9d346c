/*
 * Adds a renter to a room in two steps, each shown as a panel of the same layout. The first panel
 * takes a phone number and looks the member up. If the lookup returns renter data, mHandler
 * switches to the second panel and setView fills it from the first result. Confirm then either
 * hands the lookup data back to the caller (when is_sign is true) or calls addRenter. A successful
 * add opens AddRenterResultActivity with the same room extras. Network callbacks post What codes
 * to mHandler, which updates the views and dialogs.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class AddRenterActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes for mHandler; the two lookup codes drive the panel switch, and the two add
	 * codes drive the result screen.
	 */
	private static final int GET_MEMBER_SUCCESS = 1001;
	private static final int GET_MEMBER_FAIL = 1002;
	private static final int ADD_RENTER_SUCCESS = 1003;
	private static final int ADD_RENTER_FAIL = 1004;
	//根据手机号码查询租户布局
	private LinearLayout mFSlayout;
	//扫一扫布局
	private RelativeLayout mFSJumpQcode;
	// 房间名字
	private TextView mFSRoomName;
	// 跳转下一步按钮
	private Button mFSBtn;
	// 输入手机号控件
	private EditText mFSPhone;
	//根据跳转到添加租户
	private LinearLayout mNextlayout;
	// 查看房间名字
	private TextView mNextRoomName;
	// 输入的手机号
	private TextView mNextPhone;
	// 角色
	private TextView mRole;
	// 授权到期时间
	private TextView mAuthEndTime;
	// 真实姓名
	private TextView mTruename;
	//头像
	private ImageView mAvatar;
	// 证件号
	private TextView mId;
	//时间
	private TextView mRegistTime;
	// 确定按钮
	private Button mNextBtn;
	// 时间选择按钮
	private RelativeLayout mTimeChoose;
	// 房间名字
	private String mIntentRoomName;
	// 房间id
	private String mIntentRoomId;
	// 结束时间
	private String mIntentEndtime;
	// 租约id
	private String mIntentRentRecordId;
	// 是否主租客
	private boolean mIntentIsSign;

	/**
	 * Lookup result set in getMemberByPhone's onSuccess; setView and addRenter use only element 0,
	 * and returnResultAndFinish returns the whole list.
	 */
	private ArrayList<GetMemberInfoByPhoneResponseBean.DataClass> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate so the fields are already set during the base
		// class's setup, where initView uses mIntentRoomName.
		Intent intent = getIntent();
		mIntentRoomName = intent.getStringExtra("room_name");
		mIntentRoomId = intent.getStringExtra("INTENT_EXTRA_APARTMENT_ROOM_ID");
		mIntentRentRecordId = intent.getStringExtra("rent_record_id");
		mIntentEndtime = intent.getStringExtra("end_time");
		// Defaults to false, so a caller that omits is_sign gets the add-renter path on confirm.
		mIntentIsSign = intent.getBooleanExtra("is_sign", false);

		CommonUtils.debug("AddRenterActivity [roomname]" + mIntentRoomName + ", [endtime]" + mIntentEndtime +
				", [issign]" + mIntentIsSign + ", [roomid]" + mIntentRoomId + ", [recordid]" + mIntentRentRecordId);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getRootLayout() {
		return R.layout.activity_add_renter;
	}

	@Override
	protected void initView() {

		//根据手机号码查询租客界面
		mFSlayout = (LinearLayout) findViewById(R.id.add_renter_by_phone_first);
		//二维码布局
		mFSJumpQcode = (RelativeLayout) findViewById(R.id.add_renter_by_phone_first_jump_to_qcode);
		//房间名
		mFSRoomName = (TextView) findViewById(R.id.add_renter_by_phone_first_room_name);
		//跳转按钮
		mFSBtn = (Button) findViewById(R.id.add_renter_by_phone_first_next_step_button);
		//手机号
		mFSPhone = (EditText) findViewById(R.id.add_renter_by_phone_first_phone);
		//显示查询结果布局
		mNextlayout = (LinearLayout) findViewById(R.id.add_renter_by_phone_next);
		//房间名
		mNextRoomName = (TextView) findViewById(R.id.add_renter_by_phone_next_room_name);
		//手机号码
		mNextPhone = (TextView) findViewById(R.id.add_renter_by_phone_next_phone);
		//角色
		mRole = (TextView) findViewById(R.id.add_renter_by_phone_next_role);
		//授权结束时间
		mAuthEndTime = (TextView) findViewById(R.id.add_renter_by_phone_next_auth_end_time);
		//真实姓名
		mTruename = (TextView) findViewById(R.id.add_renter_by_phone_next_true_name);
		//头像
		mAvatar = (ImageView) findViewById(R.id.add_renter_by_phone_next_avatar);
		//证件号码
		mId = (TextView) findViewById(R.id.add_renter_by_phone_next_id_num);
		//注册时间
		mRegistTime= (TextView) findViewById(R.id.add_renter_by_phone_next_regisit_time);
		//确定按钮
		mNextBtn = (Button) findViewById(R.id.add_renter_by_phone_next_confirm);
		//选择时间按钮
		mTimeChoose = (RelativeLayout) findViewById(R.id.add_renter_by_phone_next_choose_auth_end_time);
		
		mFSJumpQcode.setOnClickListener(this);
		mFSBtn.setOnClickListener(this);
		mTimeChoose.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		
		//一开始显示第一个界面
		mFSlayout.setVisibility(View.VISIBLE);
		mNextlayout.setVisibility(View.GONE);
		
		mFSRoomName.setText(mIntentRoomName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_renter_by_phone_first_next_step_button:
			getMemberByPhone();
			break;


		case R.id.add_renter_by_phone_next_confirm:
			// When signing a main renter, no add request is sent; the looked-up member is returned
			// to the caller instead.
			if (mIntentIsSign) {
				/**
				 * 获取到主租客信息, 不加租客直接返回结果
				 */
				returnResultAndFinish();
			} else {
				addRenter();
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MEMBER_SUCCESS:
				// The panels are swapped before setView fills the detail views from mData.
				mFSlayout.setVisibility(View.GONE);
				mNextlayout.setVisibility(View.VISIBLE);
				setView();
				hideWaitingDialog();
				break;

			case GET_MEMBER_FAIL:
				hideWaitingDialog();
				notice((String)msg.obj);
				break;


			case ADD_RENTER_FAIL:
				hideWaitingDialog();
				notice((String)msg.obj);
				break;

			case ADD_RENTER_SUCCESS:
				hideWaitingDialog();
				goToResult();
				break;

			default:
				break;
			}
		}
	};

	private void addRenter(){
		showWaitingDialog("正在添加租客","请稍等...");
		// Adds the first looked-up member's renter id to the rent record and room received in the
		// extras.
		WebProxy.addRenter(mData.get(0).renter.renterID, mIntentRentRecordId, mIntentRoomId, new WebProxy.HttpCallBack() {
			@Override
			public void onSuccess(Object data) {
				mHandler.sendEmptyMessage(ADD_RENTER_SUCCESS);
			}

			@Override
			public void onResult(String res) {
				mHandler.sendMessage(mHandler.obtainMessage(ADD_RENTER_FAIL, "[添加租客失败]"+res));
			}

			@Override
			public void onError(Exception e, int id) {
				CommonUtils.debug("[添加租客失败]"+e.toString());
				mHandler.sendMessage(mHandler.obtainMessage(ADD_RENTER_FAIL, "[添加租客失败]"));
			}
		});
	}

	private void getMemberByPhone(){
		String phone = mFSPhone.getText().toString();
		// The number is checked locally first, so an invalid number triggers no request and no
		// waiting dialog.
		if (CommonUtils.isPhoneValid(phone)) {
			showWaitingDialog("正在查询用户", "请等待...");
			WebProxy.getMemberInfoByPhone(phone, new WebProxy.HttpCallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object data) {
					// The cast assumes WebProxy delivers the parsed list as an ArrayList of
					// DataClass for this request.
					mData = (ArrayList<GetMemberInfoByPhoneResponseBean.DataClass>) data;
					// 有返回数据时才检查renter信息
					if (!mData.isEmpty()) {
						GetMemberInfoByPhoneResponseBean.Renter renter = mData.get(0).renter;
						String s = new Gson().toJson(renter);
						// renter信息序列化后的长度大于三十才视为租客
						if (s.length() > 30) {
							mHandler.sendEmptyMessage(GET_MEMBER_SUCCESS);
						}else {
							mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "该用户不是租客"));
						}
					}else {
						mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "没有该用户"));
					}
				}

				@Override
				public void onResult(String res) {
					// Text from onResult is shown to the user unchanged.
					mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, res));
				}

				@Override
				public void onError(Exception e, int id) {
					mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "未知错误"));
				}
			});
		}else {
			notice("手机号码格式不对");
		}
	}
	
	private void goToResult(){
		// RESULT_OK is set before this screen finishes, so the screen that started it still gets
		// OK even though the result screen opens on top.
		setResult(RESULT_OK);
		//成功添加租客
		Intent intent = new Intent(mContext,AddRenterResultActivity.class);
		// Forwards the same four extras under the same keys that AddRenterResultActivity reads in
		// its onCreate.
		intent.putExtra("room_name", mIntentRoomName);
		intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", mIntentRoomId);
		intent.putExtra("rent_record_id", mIntentRentRecordId);
		intent.putExtra("end_time", mIntentEndtime);
		startActivity(intent);
		//返回上级界面
		finish();
	}
	
	private void setView(){
		GetMemberInfoByPhoneResponseBean.DataClass dataClass = mData.get(0);
		GetMemberInfoByPhoneResponseBean.Renter renter = mData.get(0).renter;
		
		mNextRoomName.setText(mIntentRoomName);
		mNextPhone.setText(dataClass.memberPhone);

		if (mIntentIsSign) {
			mRole.setText("主租客");
		} else {
			mRole.setText("一般租客");
		}
		// end_time is in seconds and is multiplied by 1000 for formatting, e.g. "1700000000"
		// becomes 1700000000000 ms.
		mAuthEndTime.setText(AppHelper.formatDate(Long.parseLong(mIntentEndtime) * 1000));
		mTruename.setText(renter.renterTrueName);
		mId.setText(renter.renterIDCardNum);
		// renterValidTime is also seconds and gets the same conversion to milliseconds.
		mRegistTime.setText(AppHelper.formatDate(Long.parseLong(renter.renterValidTime) * 1000));
	}

	private void returnResultAndFinish() {
		Intent intent = new Intent();
		// Wraps the lookup list in a response bean with a fixed code and message, then passes it
		// back serialized under "bundle_key" for the caller to read.
		GetMemberInfoByPhoneResponseBean bean = new GetMemberInfoByPhoneResponseBean();
		bean.data = mData;
		bean.rcode = "10000";
		bean.rmsg = "success";

		Bundle b = new Bundle();
		b.putSerializable("bundle_key", bean);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

}
