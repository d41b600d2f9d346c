/*
 * Collects a hand-held ID card photo as one step of the authentication flow. The ID card data and
 * the iamboss flag arrive as intent extras and are passed on unchanged to AuthFinalCommitActivity.
 * The photo button launches the device camera, which writes a full-size image to a fixed file. On
 * return, a scaled-down copy is shown in the button and handed to CommonUtils for the upload file.
 * The next-step button moves on only after a capture has succeeded.
 */
package com.dormerio.apartment.activitys.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.OCRBean;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;

public class AuthHandleIDCardActivity extends BaseActivity {

    private OCRBean mOCRBean;
    /**
     * Bitmap currently shown in the button, kept so that a retake can recycle it once a new one
     * has been decoded.
     */
    private Bitmap mBitmapHandIDCard;
    /**
     * Becomes true only when a capture returns RESULT_OK and is never reset, so one successful
     * photo unlocks the next step for the rest of this activity's life.
     */
    private boolean mHasHandIDCard = false;
    private boolean mIsBoss;

    @BindView(R.id.btn_hand_id_card)
    ImageView mBtnHandIdCard;
    @BindView(R.id.next_step)
    Button mNextStep;

    private static final int REQUEST_HAND_ID_CARD = 1;

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth_hand_id_card;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so mIsBoss and mOCRBean are set before any of
        // the base class's creation logic runs.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mIsBoss = intent.getBooleanExtra("iamboss", false);
        CommonUtils.debug(getClass().getName() + " mIsBoss = " + mIsBoss);
        String jsonStr = intent.getStringExtra("INTENT_EXTRA_ID_CARD_INFO");
        CommonUtils.debug(getClass().getName() + " jsonStr = " + jsonStr);
        mOCRBean = OCRBean.newInstance(jsonStr);
    }

    @OnClick({R.id.next_step, R.id.btn_hand_id_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step:
                if (mHasHandIDCard) {
                    Intent intent = new Intent(mContext, AuthFinalCommitActivity.class);
                    intent.putExtra("iamboss", mIsBoss);
                    // The ID card data goes out as JSON under the same key it was read from, so
                    // the next screen receives it in the same form this one did.
                    intent.putExtra("INTENT_EXTRA_ID_CARD_INFO", mOCRBean.toJsonString());
                    startActivity(intent);
                } else {
                    notice("请先拍手持身份证照片");
                }
                break;
            case R.id.btn_hand_id_card:
                goToTakeHandIDCard();
                break;
        }
    }


    private void goToTakeHandIDCard() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(CommonUtils.HAND_ID_CARD_PATH);
        Uri uri = Uri.fromFile(file);
        // Because EXTRA_OUTPUT is given, the camera saves the photo to HAND_ID_CARD_PATH, and the
        // returned data intent is not read for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_HAND_ID_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_HAND_ID_CARD:
                if (resultCode == RESULT_OK) {
                    // The previous bitmap goes in so it can be recycled, and the newly decoded one
                    // is stored for the next retake.
                    mBitmapHandIDCard = setImageViewFromPath(mBitmapHandIDCard,mBtnHandIdCard, CommonUtils.HAND_ID_CARD_PATH, CommonUtils.UPLOAD_HAND_ID_CARD_PATH);
                    if (mBitmapHandIDCard != null) {
                        mHasHandIDCard = true;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path, String small) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth();
        options.outHeight = iv.getHeight();
        // This decodes at one eighth of the width and height, so a 4000x3000 photo becomes
        // 500x375, 1/64 of the pixels. BitmapFactory returns null if the file cannot be decoded.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return bmp;
        }
        if (bmp != null) {
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }
        CommonUtils.compressBitmapToFile(bitmap, small);
        iv.setImageBitmap(bitmap);
        return bitmap;
    }


}
