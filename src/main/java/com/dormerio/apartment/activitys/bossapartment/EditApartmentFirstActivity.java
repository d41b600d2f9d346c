/*
 * Lets the user take up to two qualification photos with the device camera, shows a downscaled
 * preview of each, and passes their upload paths to EditApartmentActivity. Tapping an image starts
 * a capture intent that writes to a fixed file. onActivityResult decodes that file, writes a
 * compressed copy, shows it, keeps the bitmap and tags the ImageView with a path. The submit
 * button's nextStep reads those tags back as the path list and shares the community bean through
 * GlobalCommunityData. Each preview bitmap is recycled when it is replaced and again in onDestroy.
 */
package com.dormerio.apartment.activitys.bossapartment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class EditApartmentFirstActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which side's capture has returned, so the right
     * ImageView, bitmap field and tag are updated.
     */
    private final int REQUEST_FRONT = 1;
    private final int REQUEST_BACK = 2;

    private ImageView mImgFront = null, mImgBack = null;
    private Button mBtn = null;
    /**
     * Set to the newest instance in onCreate and cleared in onDestroy if it still points here.
     */
    public static EditApartmentFirstActivity mInstance;
    private Bitmap mBitmapFront = null, mBitmapBack = null;
    /**
     * Set to true only after a capture for that side returns RESULT_OK; nextStep checks the view
     * tags instead.
     */
    private boolean mHasFront = false, mHasBack = false;
    private CommunityBean mCommunityBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static instance and the shared community bean are both set before super.onCreate
        // runs.
        mInstance = this;
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Frees the pixel memory of the last previews; recycleBitmap skips sides that never got a
        // photo.
        recycleBitmap(mBitmapFront);
        recycleBitmap(mBitmapBack);
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }

    private void recycleBitmap(Bitmap bmp) {
        if (null != bmp) {
            bmp.recycle();
        }
    }

    private void getIntentData() {
        mCommunityBean = GlobalCommunityData.getInstance().getData();
    }

    @Override
    protected void initView() {
        mBtn = (Button) findViewById(R.id.btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**提交资质图片上传数据
                 *
                 */
                startSumbitData();
            }
        });

        mImgFront = (ImageView) findViewById(R.id.edit_apartment_upload_front);
        mImgFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_OUTPUT makes the camera write the full image to FRONT_PATH, so the result
                // intent's data is ignored and the file is read back in onActivityResult.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(CommonUtils.FRONT_PATH);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_FRONT);
            }
        });

        mImgBack = (ImageView) findViewById(R.id.edit_apartment_upload_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(CommonUtils.BACK_PATH);
                Uri uri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, REQUEST_BACK);
            }
        });
    }

    private void startSumbitData() {
        nextStep();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A capture that does not return RESULT_OK leaves the earlier preview, bitmap and tag
        // untouched.
        switch (requestCode) {
            case REQUEST_FRONT:
                if (resultCode == RESULT_OK) {
                    mBitmapFront = setImageViewFromPath(mBitmapFront, mImgFront, CommonUtils.FRONT_PATH, CommonUtils.UPLOAD_FRONT_PATH);

                    /**设置录图地址*/
                    mImgFront.setTag(CommonUtils.UPLOAD_FRONT_PATH);
                    mHasFront = true;
                }
                break;
            case REQUEST_BACK:
                if (resultCode == RESULT_OK) {
                    mBitmapBack = setImageViewFromPath(mBitmapBack, mImgBack, CommonUtils.BACK_PATH, CommonUtils.UPLOAD_BACK_PATH);
                    // nextStep reads this tag back as the upload path for this side.
                    mImgBack.setTag(CommonUtils.UPLOAD_BACK_PATH);
                    mHasBack = true;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Recycles the previous bitmap for this view, decodes the new file, and returns the new bitmap
     * so the caller can store it for later recycling.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path, String small) {
        if (null != bmp) {
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth();
        options.outHeight = iv.getHeight();
        // An inSampleSize of 8 keeps every eighth pixel per side, so a 3264×2448 photo decodes to
        // 408×306, 1/64 of the pixels.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        CommonUtils.compressBitmapToFile(bitmap, small);
        iv.setImageBitmap(bitmap);
        return bitmap;
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_edit_apartment_first;
    }

    private void nextStep() {

        CommunityBean bean = new CommunityBean();
        String frontImagePath = (String) mImgFront.getTag();
        String backImagePath = (String) mImgBack.getTag();

        ArrayList<String> path = new ArrayList<>();
        // A null or empty tag means that side was never captured, so the list holds zero to two
        // paths, with the front path first.
        if (!AppHelper.isEmptyString(frontImagePath)) {
            path.add(frontImagePath);
        }

        if (!AppHelper.isEmptyString(backImagePath)) {
            path.add(backImagePath);
        }

        // With no photo taken, a message asking for at least one qualification image is shown and
        // the screen stays open.
        if (path.size() == 0) {
            CommonUtils.showMessageDialog(mContext, "至少上传一张资质图片");
            return;
        } else {
            Intent intent = new Intent(mContext, EditApartmentActivity.class);
            // The bean loaded at creation is passed on only when its status is 20; otherwise a
            // fresh empty CommunityBean replaces the shared data.
            if (null != mCommunityBean && 20 == mCommunityBean.communityStatus) {
                bean = mCommunityBean;
            }
            GlobalCommunityData.getInstance().setData(bean);
            intent.putStringArrayListExtra("INTENT_EXTRA_APARTMENT_COMMUNITY_CERTIFICATE_IMAGE", path);
            startActivity(intent);
        }
    }

}
