/*
 * Displays one community's details, parsed from a JSON string in the launching intent, and lets
 * the user phone its owner. The parsed bean is stored in mData before the base class's onCreate
 * runs. initView binds the views, configures the image banner and the call button, then calls
 * setView to fill them from mData. Banner clicks open PhotoPagerActivity with the picture list
 * built in setView, and the call button runs makeCall, which validates the number and checks
 * permission before dialing.
 */
package com.dormerio.apartment.activitys.findhouse;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.main.PhotoPagerActivity;
import com.dormerio.apartment.beans.CommunityListDisplayBean;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout2;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class CommunityDetailActivity extends BaseActivity {


    /**
     * Parsed from the intent extra and read by setView and makeCall; it is the only source of the
     * values shown on this screen.
     */
    private CommunityListDisplayBean mData;

    private TextView mAddress;  //地址
    private TextView mLeftRoom; //剩余房间数
    private TextView mTotalRoom;    //总数
    private TextView mOwnerPhone;
    private TextView mOwnerName;
    private TextView mRentRange;

    private Banner mBanner;
    private MyTagLayout2 mTags;
    private Button mMakeCall; //拨打电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that mData is already set when the base class's onCreate
        // starts.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        String json = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_COMMUNITY");
        mData = CommunityListDisplayBean.newInstance(json);
    }

    protected int getRootLayout() {
        return R.layout.activity_community_detail;
    }

    @Override
    protected void initView() {
        mAddress = (TextView) findViewById(R.id.address);
        mLeftRoom = (TextView) findViewById(R.id.left_room);
        mTotalRoom = (TextView) findViewById(R.id.total_room);
        mOwnerName = (TextView) findViewById(R.id.owner_name);
        mOwnerPhone = (TextView) findViewById(R.id.owner_phone);
        mRentRange = (TextView) findViewById(R.id.rent_range);    //租金范围

        mBanner = (Banner) findViewById(R.id.community_pic_banner);
        // Each banner item is loaded through Glide and scaled to fit inside its view.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(path).into(imageView);
            }
        });
        mBanner.isAutoPlay(false);  //不自动播放
        mBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                //打开图片查看
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putStringArrayListExtra("bundle_key", mPicList);
                startActivity(intent);
            }
        });
        mTags = (MyTagLayout2) findViewById(R.id.tags);
        mMakeCall = (Button) findViewById(R.id.make_call);
        mMakeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCall();
            }
        });

        setView();
    }

    private void setView() {
        try {
            mTitleBar.setTitle(mData.communityName);
            // Shows the address followed directly by the community name, with no separator.
            mAddress.setText(mData.communityAddress + mData.communityName);
            mLeftRoom.setText(mData.communityEmptyHouseAmount + " 间");
            mTotalRoom.setText(mData.communityHouseAmount + " 间");
            mOwnerName.setText(mData.communityBOName);
            mOwnerPhone.setText(mData.communityBOPhone);
            //租金范围显示
            if ((int) (mData.communityHouseRentMin) == (int) (mData.communityHouseRentMax)) {
                // Both bounds are truncated to int before they are compared, so a minimum of
                // 1500.4 and a maximum of 1500.8 both become 1500 and only one value is shown
                // instead of a range.
                mRentRange.setText("" + CommonUtils.formatInteger(mData.communityHouseRentMin));
            } else {
                mRentRange.setText(CommonUtils.formatInteger(mData.communityHouseRentMin) + "~" + CommonUtils.formatInteger(mData.communityHouseRentMax));
            }
            //显示标签
            mTags.setAdapter(new MyTagAdapter(mData.tagInfoList) {
                public void setSelectedList(int... pos) {
                    super.setSelectedList(pos);
                }
            });

            // Always a new list, so a null communityPicAffixs leaves the banner with no images
            // instead of failing.
            mPicList = new ArrayList<String>();
            if (mData.communityPicAffixs != null) {
                mPicList.addAll(mData.communityPicAffixs);
            }
            mBanner.setImages(mPicList);
            mBanner.start();
        } catch (Exception e) {
            // An exception at any step skips every later step, so an early failure leaves the tags
            // and banner unset.
            e.printStackTrace();
        }
    }

    /**
     * Set by setView and read by the banner click listener.
     */
    ArrayList<String> mPicList;

    //拨打电话
    public void makeCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Stays empty if reading mData fails, so the validity check below rejects it.
        String phone = "";
        try {
            phone = mData.communityBOPhone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //手机号验证
        if (!CommonUtils.isPhoneValid(phone)) {
            // An invalid number shows an information dialog and stops before any intent data is
            // set.
            showCancelDialog(true, "没有手机号", "该租客没有手机号信息", "我知道了", null);
            return;
        }
        intent.setData(Uri.parse("tel:" + phone));

        // ACTION_CALL needs CALL_PHONE; when it is not granted, only a message is shown and no
        // permission request is made.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
            return;
        }
        // Starts the call directly rather than opening the dialer first.
        mContext.startActivity(intent);
    }
}
