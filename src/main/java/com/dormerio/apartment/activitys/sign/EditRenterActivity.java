/*
 * Lets the user attach a renter to the rent record of the house passed in the intent. It either
 * replaces the virtual main renter with an existing member found by phone, or edits the virtual
 * renter's name and phone. A phone lookup runs when search is tapped, or on confirm if no lookup
 * result is held for the typed phone. Its callbacks post messages to mHandler, which shows the
 * member found and, while a confirm is pending (isStartToEdit), goes on to goToRealEdit. Whether mRenterInfoData is filled
 * decides which server call is made.
 */
package com.dormerio.apartment.activitys.sign;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.GetMemberInfoByPhoneResponseBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.ArrayList;

public class EditRenterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mSearchRenter;
	private TextView mId;
	private TextView mTrueName;
	private ImageView mAvatar;
	private ImageView mAuthStatus;
	private TextView mAuthStatusText;

	private RelativeLayout mUnknowRenterLayout;
	private RelativeLayout mRenterInfoLayout;

	private EditText mMasterPhone;

	private EditText mHavePhoneRenterName;

	private Button mBtn;

	/**
	 * True from confirm until goToRealEdit runs; tells mHandler that a lookup result should go
	 * straight on to the edit request.
	 */
	private boolean isStartToEdit = false;

	// 从上一页传入
	private HouseBean mHouseBean;

	private String mStrRenterPhone;
	private String mStrRenterName;

	private int mIntentHouseID;
	private int mIntentRentRecordID;

	/**
	 * Message codes for mHandler: the 100x codes come from the edit requests and the 200x codes
	 * from the phone lookup.
	 */
	private static final int EDIT_SUCCESS = 1001;
	private static final int EDIT_FAIL = 1002;
	private static final int GET_MEMBER_SUCCESS = 2001;
	private static final int GET_MEMBER_FAIL = 2002;
	/**
	 * Members returned by the last successful lookup; only element 0 is ever read, and a non-empty
	 * list selects the replace path in goToRealEdit.
	 */
	private ArrayList<GetMemberInfoByPhoneResponseBean.DataClass> mRenterInfoData;
	/** Phone that mRenterInfoData was looked up with. */
	private String mRenterInfoPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent data is read before super.onCreate, so mHouseBean is set before the base class
		// setup runs.
		getIntentData();
		super.onCreate(savedInstanceState);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		try {
			// If parsing throws, the stack trace is printed and mHouseBean keeps its previous
			// value.
			mHouseBean = HouseBean.newInstance(intent.getStringExtra("INTENT_EXTRA_APARTMENT_ROOM"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_edit_renter;
	}

	@Override
	protected void initView() {
		mMasterPhone = (EditText) findViewById(R.id.phone);
		mSearchRenter = (LinearLayout) findViewById(R.id.search_renter);
		mSearchRenter.setOnClickListener(this);
		mAvatar = (ImageView) findViewById(R.id.renter_avatar);
		mTrueName = (TextView) findViewById(R.id.renter_true_name);
		mId = (TextView) findViewById(R.id.renter_id);
		mAuthStatus = (ImageView) findViewById(R.id.auth_status);
		mAuthStatusText = (TextView) findViewById(R.id.auth_status_text);
		mUnknowRenterLayout = (RelativeLayout) findViewById(R.id.unknow_renter_layout);
		mHavePhoneRenterName = (EditText) findViewById(R.id.have_phone_renter_name);
		mRenterInfoLayout = (RelativeLayout) findViewById(R.id.renter_info_layout);

		AppUtils.setEditTextHintSize(mMasterPhone, 16);

		mBtn = (Button) findViewById(R.id.confirm);
		mBtn.setOnClickListener(this);
		// Neither result panel shows until a lookup finishes and setRenterInfo picks one.
		hideRenterLayout();
	}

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

	private void getMemberByPhone() {
		final String phone = mMasterPhone.getText().toString();
		// An invalid number only shows a notice; no request is sent and no message is posted.
		if (CommonUtils.isPhoneValid(phone)) {
			showWaitingDialog("正在查询用户", "请等待...");
			WebProxy.getMemberInfoByPhone(phone, new WebProxy.HttpCallBack() {

				@Override
				public void onSuccess(Object data) {
					// The list is stored before the message is sent, so the handler reads it when
					// it runs setRenterInfo.
					mRenterInfoData = (ArrayList<GetMemberInfoByPhoneResponseBean.DataClass>) data;
					mRenterInfoPhone = phone;
					mHandler.sendEmptyMessage(GET_MEMBER_SUCCESS);
				}

				@Override
				public void onResult(String res) {
					// A non-success reply and a thrown error both become GET_MEMBER_FAIL, carrying
					// the server text or a fixed message.
					mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, res));
				}

				@Override
				public void onError(Exception e, int id) {
					mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_FAIL, "未知错误"));
				}
			});
		} else {
			notice("手机号码格式不对");
		}
	}

	private boolean checkMUST() {
		boolean flag = true;

		String phone = mMasterPhone.getText().toString();
		// 手机号为空时跳过格式校验
		if (!CommonUtils.isValid(phone) || CommonUtils.isPhoneValid(phone)) {
			// These copies are what editVirtualMainRenter sends, so they must be taken here before
			// the request.
			mStrRenterName = mHavePhoneRenterName.getText().toString();
			mStrRenterPhone = mMasterPhone.getText().toString();
			if (!CommonUtils.isValid(mStrRenterName)) {
				notice("请填写必要资料！");
				flag = false;
			}
		} else {
			showCancelDialog(true, "手机号错误", "请输入正确手机号", "我知道了", null);
			flag = false;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_renter:
			getMemberByPhone();
			break;
		case R.id.confirm:
			if (checkMUST()) {
				editRenter();
			}
			break;
		default:
			break;
		}
	}

	// 设置信息
	private void setRenterInfo() {
		mHavePhoneRenterName.setText("");
		// Clearing the name first means a failed or empty lookup leaves no earlier member's name
		// behind.
		if (null == mRenterInfoData || mRenterInfoData.isEmpty()) {
			showUnknowRenterLayout();
			return;
		}

		GetMemberInfoByPhoneResponseBean.Renter renter = mRenterInfoData.get(0).renter;

		// A renter whose serialized JSON is 30 characters or fewer is treated as not a renter and
		// gets the unknown layout.
		if (new Gson().toJson(renter).length() > 30) {
			// Status "1" shows the true name and ID card number; any other value falls back to the
			// member nickname.
			if (renter.renterValidateStatus.equals("1")) {
				ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
				mTrueName.setText(renter.renterTrueName);
				mHavePhoneRenterName.setText(renter.renterTrueName);
				mId.setText(renter.renterIDCardNum);
				mAuthStatus.setImageResource(R.drawable.sign_3);
				mAuthStatusText.setText("实名认证");
				mAuthStatusText.setTextColor(getResources().getColor(R.color.green));
			} else {
				ImageLoader.getInstance().displayImage(mRenterInfoData.get(0).memberAvatar, mAvatar);
				mTrueName.setText(mRenterInfoData.get(0).memberNickName);
				mHavePhoneRenterName.setText(mRenterInfoData.get(0).memberNickName);
				mId.setText("该用户还未认证");
				mAuthStatus.setImageResource(R.drawable.sign_4);
				mAuthStatusText.setText("未认证");
				mAuthStatusText.setTextColor(getResources().getColor(R.color.greyCCC));
			}
			showRenterInfoLayout();
		} else {
			showUnknowRenterLayout();
			notice("该用户不是租客");
		}
	}

	/***********************************************************************************
	 * 添加租客
	 ***********************************************************************************/
	private void editRenter() {
		isStartToEdit = true;
		// With no cached member for the typed phone, a lookup is started and mHandler calls
		// goToRealEdit once the result arrives, whether it succeeds or fails; with no phone
		// typed, the virtual renter is edited at once.
		if (null != mRenterInfoData && !mRenterInfoData.isEmpty() && mStrRenterPhone.equals(mRenterInfoPhone)) {
			goToRealEdit();
		} else {
			mRenterInfoData = null;
			if (CommonUtils.isPhoneValid(mStrRenterPhone)) {
				getMemberByPhone();
			} else {
				goToRealEdit();
			}
		}
	}

	private void goToRealEdit() {
		showWaitingDialog("", "");
		// Cleared first so that a later lookup from the search button does not submit again.
		isStartToEdit = false;
		// A found member replaces the virtual renter by memberID; otherwise the virtual renter is
		// edited with the name and phone saved by checkMUST. Both use the rent record ID of the
		// house's current rent info.
		if (null != mRenterInfoData && !mRenterInfoData.isEmpty()) {
			// 替换虚拟租客
			WebProxy.replaceVirtualMainRenter(null, null, mHouseBean.getValidureRentInfo().rentRecordID, mRenterInfoData.get(0).memberID, new WebProxy.HttpCallBack() {

				@Override
				public void onSuccess(Object data) {
					mHandler.sendEmptyMessage(EDIT_SUCCESS);
				}

				@Override
				public void onResult(String res) {
					mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "添加手机号失败：" + res));
				}

				@Override
				public void onError(Exception e, int id) {
					mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "添加手机号失败：数据错误"));
				}
			});
		} else {
			// 编辑虚拟租客
			WebProxy.editVirtualMainRenter(null, null, mHouseBean.getValidureRentInfo().rentRecordID, mStrRenterName, mStrRenterPhone, new WebProxy.HttpCallBack() {
				@Override
				public void onSuccess(Object data) {
					mHandler.sendEmptyMessage(EDIT_SUCCESS);
				}

				@Override
				public void onResult(String res) {
					mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "添加手机号失败：" + res));
				}

				@Override
				public void onError(Exception e, int id) {
					mHandler.sendMessage(mHandler.obtainMessage(EDIT_FAIL, "添加手机号失败：数据错误"));
				}
			});
		}
	}

	/**
	 * Built during activity construction, so WebProxy callbacks reach the UI through this handler
	 * on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_SUCCESS:
				hideWaitingDialog();
				setResult(RESULT_OK);
				finish();
				break;
			case EDIT_FAIL:
				hideWaitingDialog();
				notice((String) msg.obj);
				break;
			case GET_MEMBER_SUCCESS:
				hideWaitingDialog();
				setRenterInfo();
				// A pending confirm goes on here, so a lookup that returns an empty list leads to
				// the edit path.
				if (isStartToEdit) {
					goToRealEdit();
				}
				break;
			case GET_MEMBER_FAIL:
				hideWaitingDialog();
				// On a failed lookup the edit still proceeds; mRenterInfoData is then null or
				// empty, so the typed name and phone are submitted.
				if (isStartToEdit) {
					goToRealEdit();
				}
				notice((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
