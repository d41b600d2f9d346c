/*
 * Shows the find-house layout with the title bar's edit slot turned on and given a search icon.
 */
package com.dormerio.apartment.activitys;

import android.os.Bundle;

import com.dormerio.apartment.R;

public class FindHouseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Runs from BaseActivity.onCreate after mTitleBar has been looked up.
        mTitleBar.setEditDrawable(R.drawable.search);
        mTitleBar.showEdit();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_find_house ;
    }
}
