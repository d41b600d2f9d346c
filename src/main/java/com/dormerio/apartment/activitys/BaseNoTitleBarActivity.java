/*
 * Follows the same startup order as BaseActivity but has no title bar: the subclass's layout id is
 * inflated, then initView runs on the inflated views.
 */
package com.dormerio.apartment.activitys;

import android.os.Bundle;

public abstract class BaseNoTitleBarActivity extends MyAutoLayoutActivity {

	protected int mRootlayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mRootlayout = getRootLayout();
		setContentView(mRootlayout);
		initView();
	}

    protected abstract int getRootLayout();
	
	protected abstract void initView() ;
}
