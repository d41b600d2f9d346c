/*
 * Shows the app's version name and offers two rows: one opens the help center, the other asks
 * Bugly's Beta library to check for an upgrade. The activity itself listens to both rows and
 * dispatches on the view id.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.utils.AppHelper;

public class VersionActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHelpCenter;
	private RelativeLayout mVersionUpdate;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		mHelpCenter = (RelativeLayout) findViewById(R.id.help_center);
		mHelpCenter.setOnClickListener(this);
		mVersionUpdate = (RelativeLayout) findViewById(R.id.version_update);
		mVersionUpdate.setOnClickListener(this);
		mVersion = (TextView) findViewById(R.id.version);
		// The label is a fixed "版本号： " prefix followed by the version name from AppHelper.
		mVersion.setText(getVersionName());
	}

	private String getVersionName() {
		return "版本号： " + AppHelper.getAppVersionName();
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_version;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.help_center:
				intent = new Intent(mContext, HelpCenterActivity.class);
				this.startActivity(intent);
				break;
			case R.id.version_update:
				// The Bugly Beta SDK handles the upgrade check and any prompt; this activity does
				// nothing more here.
				Beta.checkUpgrade();
				break;
		}
	}
}
