/*
 * Confirmation screen shown after a renter is added, with the title bar back button hidden and the
 * hardware back key ignored. This leaves the two buttons as the only way out. One finishes with
 * RESULT_OK to return to the previous screen and add more. The other closes any open
 * SignSuccessActivity, then opens DoorAccessActivity and finishes.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.dooraccess.DoorAccessActivity;
import com.dormerio.apartment.activitys.sign.SignSuccessActivity;

public class AddRenterResultActivity extends BaseActivity implements View.OnClickListener{

	private Button mAddMore;
	private Button mBackRoomList;
	// 房间名字
	private String mIntentRoomName;
	// 房间id
	private String mIntentRoomId;
	// 结束时间
	private String mIntentEndtime;
	// 租约id
	private String mIntentRentRecordId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mIntentRoomName = intent.getStringExtra("room_name");
		mIntentRoomId = intent.getStringExtra("INTENT_EXTRA_APARTMENT_ROOM_ID");
		mIntentRentRecordId = intent.getStringExtra("rent_record_id");
		mIntentEndtime = intent.getStringExtra("end_time");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getRootLayout() {
		return R.layout.activity_add_renter_result;
	}

	@Override
	protected void initView() {
		mTitleBar.hideBack();
		mAddMore = (Button) findViewById(R.id.rechage);
		mBackRoomList = (Button) findViewById(R.id.back_room_list);
		mAddMore.setOnClickListener(this);
		mBackRoomList.setOnClickListener(this);
	}

	/**
	 * Left empty on purpose, so back presses are ignored.
	 */
	@Override
	public void onBackPressed() {
		//屏蔽返回按钮
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rechage:
			//继续添加，返回上一个界面
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back_room_list:
			
			// The static instance is null-checked because it is set only while that screen exists;
			// finishing it keeps it from being returned to after this screen.
			if (SignSuccessActivity.mInstance != null) {
				SignSuccessActivity.mInstance.finish();
			}
			
			Intent intent = new Intent(mContext, DoorAccessActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

}
