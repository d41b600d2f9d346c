/*
 * Shows the image paths passed in the launching intent's "bundle_key" string-list extra as a
 * swipeable gallery of full-size pictures, with auto-play turned off. The title bar shows the
 * current page as "n/total". onCreate reads the extra before the base setup runs, initView builds
 * the Banner with a Glide loader, and a page listener rewrites the title each time the page
 * changes.
 */
package com.dormerio.apartment.activitys.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.utils.CommonUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

/**
 * 显示大图
 */

public class PhotoPagerActivity extends BaseActivity {
    private Banner mBanner;
    /**
     * Paths handed to the banner and used for every page count; only getIntentData fills it.
     */
    ArrayList<String> mPicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate so mPicList is already set when the base setup runs.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mPicList = intent.getStringArrayListExtra("bundle_key");
    }

    @Override
    protected void initView() {

        mBanner = (Banner) findViewById(R.id.photo_banner);
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // FIT_CENTER shows each picture whole, scaled to fit the page without cropping.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(path).into(imageView);
            }
        });
        mBanner.setImages(mPicList);
        mBanner.isAutoPlay(false);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonUtils.debug("onPageSelected " + position);
                // Clamps the shown number into 1..size: with 3 pictures, position 0 or 1 shows
                // "1/3", 2 shows "2/3", and 3 or more shows "3/3".
                if (position >= mPicList.size()) {
                    mTitleBar.setTitle(mPicList.size() + "/" + mPicList.size());
                } else if (position <= 0) {
                    mTitleBar.setTitle("1/" + mPicList.size());
                } else {
                    mTitleBar.setTitle((position) + "/" + mPicList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBanner.start();
        // Sets the first title directly, because the listener only fires on a page change; with 4
        // pictures this reads "1/4".
        mTitleBar.setTitle("1/" + mPicList.size());
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_photo_pager;
    }


}
