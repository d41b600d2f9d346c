/*
 * Sets up an activity whose layout holds a title bar. onCreate asks the subclass for a layout id,
 * inflates it, wires the title bar's back button to onBackPressed, and only then calls initView,
 * so subclasses can use mTitleBar there.
 */
package com.dormerio.apartment.activitys;

import android.os.Bundle;

import com.dormerio.apartment.R;
import com.dormerio.apartment.widget.TitleBar;

public abstract class BaseActivity extends MyAutoLayoutActivity {

	protected int mRootlayout;
	protected TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mRootlayout = getRootLayout();
		setContentView(mRootlayout);
        initTitleBar();
		initView();
	}

    private void initTitleBar(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        // Layouts without a view of id title_bar leave mTitleBar null and skip the back wiring.
        if(mTitleBar != null){
            mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
                @Override
                public void onBack() {
                    onBackPressed();
                }
            });
        }
    }

    protected abstract int getRootLayout();
	
	protected abstract void initView() ;
}
