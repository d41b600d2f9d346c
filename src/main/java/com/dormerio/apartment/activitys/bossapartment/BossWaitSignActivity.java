/*
 * Shows a fixed waiting-for-signature layout and loads no data; initView binds the title bar from
 * the layout and hides its back control.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.os.Bundle;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.widget.TitleBar;

public class BossWaitSignActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_boss_wait_sign;
	}

	@Override
	protected void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.hideBack();
	}
}
