/*
 * Shows the settings menu and opens the screen for the tapped row: password change, the user
 * agreement, or the version page. The activity itself listens to all three rows, so onClick
 * dispatches on the view id.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BrowserActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.widget.TitleBar;

public class MoreSettingActivity extends MyAutoLayoutActivity implements View.OnClickListener {

	private TitleBar mTitleBar;
	private Context mContext;
	private RelativeLayout mModifyPwd;
	private RelativeLayout mUserDeal;
	private RelativeLayout mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);
		// Kept as the context for the intents built in onClick.
		mContext = this;
		initView();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		// The title bar's back button behaves like the system back key.
		mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
			@Override
			public void onBack() {
				onBackPressed();
			}
		});

		mModifyPwd = (RelativeLayout) findViewById(R.id.modify_password);
		mUserDeal = (RelativeLayout) findViewById(R.id.user_deal);
		mVersion = (RelativeLayout) findViewById(R.id.version);

		mModifyPwd.setOnClickListener(this);
		mUserDeal.setOnClickListener(this);
		mVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.modify_password:
				intent = new Intent(mContext, ModifyPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.user_deal:
				intent = new Intent(mContext, BrowserActivity.class);
				// BrowserActivity gets the title and page address from these extras. The address
				// is the WebProxy host followed by "/misc/protocol".
				intent.putExtra("activity_title", "用户协议");
				intent.putExtra("INTENT_EXTRA_URL", WebProxy.getHost() + "/misc/protocol");
				startActivity(intent);
				break;
			case R.id.version:
				intent = new Intent(mContext, VersionActivity.class);
				startActivity(intent);
				break;
		}
	}
}
