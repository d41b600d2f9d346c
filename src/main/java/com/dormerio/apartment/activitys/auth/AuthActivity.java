/*
 * Collects photos of both sides of an ID card with the camera, shrinks them into upload files, and
 * sends the front one to HWCloudManager for text recognition. Each photo button starts a capture
 * intent that writes to a fixed path. onActivityResult decodes that file, writes a compressed copy
 * and marks that side as taken. Only when both sides are taken does the next-step button start
 * DiscernThread, which passes the recognition reply back through mHandler on the main thread. A
 * reply with code "0", a valid name and a valid id number opens AuthHandleIDCardActivity with the
 * data, and any other reply opens the failure screen.
 */
package com.dormerio.apartment.activitys.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardanex.HWCloudManager;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.OCRBean;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;

/**
 * 实名认证
 */
public class AuthActivity extends BaseActivity {

    /**
     * Whether the user is enrolling as boss; read from the "iamboss" extra and passed on unchanged
     * to AuthHandleIDCardActivity.
     */
    private boolean mIsBoss;

    @BindView(R.id.btn_front)
    ImageView mBtnFront;
    @BindView(R.id.front_tips)
    RelativeLayout mFrontTips;
    /**
     * Bitmap shown in mBtnFront, kept so the next capture of that side can recycle it before
     * decoding a new one.
     */
    private Bitmap mBitmapFront;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.back_tips)
    RelativeLayout mBackTips;
    private Bitmap mBitmapBack;
    @BindView(R.id.next_step)
    Button mNextStep;

    /**
     * Request codes for the front and back capture intents, told apart in onActivityResult.
     */
    private static final int REQUEST_FRONT = 1;
    private static final int REQUEST_BACK = 2;
    /**
     * Permission request codes, told apart in onRequestPermissionsResult to pick the matching
     * denial notice.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1001;
    private static final int REQUEST_PERMISSION_STORAGE = 1002;

    private static final int OCR_RESULT = 2001;

    /**
     * Recognition reply written by DiscernThread on its own thread; if the call throws, it is set
     * to null.
     */
    String result = null;
    private HWCloudManager hwCloudManagerIdcard;
    /**
     * Set only after a capture returns RESULT_OK; both flags must be true before next_step runs
     * recognition.
     */
    private boolean mHasFront = false;
    private boolean mHasBack = false;
    private OCRBean mOCRBean;
    /**
     * Bundle key under which DiscernThread hands the reply to mHandler.
     */
    private static final String OCR_DATA_KEY = "response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag is in place before the base class's setup
        // begins.
        mIsBoss = getIntent().getBooleanExtra("iamboss", false);
        CommonUtils.debug(getClass().getName() + " mIsBoss = " + mIsBoss);
        super.onCreate(savedInstanceState);

        hwCloudManagerIdcard = new HWCloudManager(AuthActivity.this, "YOUR_GARDANEX_APP_KEY");
        // Asks for storage access, which the photo files need, and then for the camera; each
        // request is skipped when its permissions are already granted.
        getStoragePermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture leaves the previous image, tips and flag as they were, so one side
        // can be retaken without losing the other.
        switch (requestCode) {
            case REQUEST_FRONT:
                if (resultCode == RESULT_OK) {
                    // FRONT_PATH holds the full camera output, and UPLOAD_FRONT_PATH receives the
                    // compressed copy that recognition and the later uploads read.
                    mBitmapFront = setImageViewFromPath(mBitmapFront, mBtnFront, CommonUtils.FRONT_PATH, CommonUtils.UPLOAD_FRONT_PATH);
                    if (mBitmapFront != null) {
                        mFrontTips.setVisibility(View.GONE);
                        mHasFront = true;
                    }
                }
                break;
            case REQUEST_BACK:
                if (resultCode == RESULT_OK) {
                    mBitmapBack = setImageViewFromPath(mBitmapBack, mBtnBack, CommonUtils.BACK_PATH, CommonUtils.UPLOAD_BACK_PATH);
                    if (mBitmapBack != null) {
                        mBackTips.setVisibility(View.GONE);
                        mHasBack = true;
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the photo at path subsampled by 4 and, once it has decoded, recycles the previous
     * bitmap, writes a compressed copy to small, and shows and returns the decoded bitmap so the
     * caller can keep it for the next recycle. A photo that does not decode keeps the previous one.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path, String small) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth() * 4;
        options.outHeight = iv.getHeight() * 4;
        // Each decoded pixel covers a 4x4 block, so a 4000x3000 photo comes out at 1000x750, a
        // sixteenth of the memory.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return bmp;
        }
        if (bmp != null) CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
        if (bmp != null) bmp.recycle();
        // The compressed file is built from this subsampled bitmap, not from the full-size photo.
        CommonUtils.compressBitmapToFile(bitmap, small);
        iv.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * Shows the waiting dialog, which mHandler hides when the reply arrives, and runs recognition
     * on a new thread so the main thread is not held while it works.
     */
    private void goToOCR() {
        showWaitingDialog("", "");
        DiscernThread discernThread = new DiscernThread();
        new Thread(discernThread).start();
    }

    public class DiscernThread implements Runnable {
        @Override
        public void run() {
            try {
                // Only the compressed front image is sent; onClick requires the back image before
                // getting here, but it is not read here.
                result = hwCloudManagerIdcard.idCardLanguage(CommonUtils.UPLOAD_FRONT_PATH);
            } catch (Exception e) {
                result = null;
            }
            // A message is sent even after a failure, so the dialog gets hidden either way; the
            // reply travels in the bundle under OCR_DATA_KEY.
            Bundle mBundle = new Bundle();
            mBundle.putString(OCR_DATA_KEY, result);
            Message msg = new Message();
            msg.setData(mBundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Created with no looper argument while the activity is being constructed on the main thread,
     * so handleMessage runs there and may touch views and start activities.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideWaitingDialog();
            try {
                String jsonStr = msg.getData().getString(OCR_DATA_KEY);

                mOCRBean = OCRBean.newInstance(jsonStr);
                CommonUtils.debug(jsonStr);
                // A null code or a parse failure throws and falls to the catch. The catch asks the
                // user to resubmit instead of opening the failure screen.
                if (mOCRBean.code.equals("0")
                        && CommonUtils.isValid(mOCRBean.name)
                        && CommonUtils.isValidIdCard(mOCRBean.idnumber)) {
                    goToHandleIDCard();
                } else {
                    goToAuthOCRFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                notice("识别错误，重新提交");
            }
        }
    };

    /**
     * Starts the failure screen without finishing this one, so closing that screen comes back here
     * with both photos still set.
     */
    private void goToAuthOCRFail() {
        Intent intent = new Intent(mContext, AuthCommitFailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A denial only shows a notice, and the capture buttons stay usable; once the storage
        // request is answered, the camera request follows.
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    notice("没有相机权限");
                }
                break;
            }
            case REQUEST_PERMISSION_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    notice("没有读写外置SD卡权限");
                }
                getCameraPermissions();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getStoragePermissions() {
        // Requests both storage permissions together if either one is missing.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_STORAGE);
        } else {
            getCameraPermissions();
        }
    }

    private void getCameraPermissions() {
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA);
        }
    }

    /**
     * Forwards the boss flag and the recognized data as JSON under the same extra keys that
     * AuthFinalCommitActivity reads.
     */
    private void goToHandleIDCard() {
        Intent intent = new Intent(mContext, AuthHandleIDCardActivity.class);
        intent.putExtra("iamboss", mIsBoss);
        intent.putExtra("INTENT_EXTRA_ID_CARD_INFO", mOCRBean.toJsonString());
        startActivity(intent);
    }

    private void goToTakeFront() {
        // EXTRA_OUTPUT makes the camera app write the full photo to FRONT_PATH, which
        // onActivityResult then decodes, so the returned intent is not read.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(CommonUtils.FRONT_PATH);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_FRONT);
    }

    private void goToTakeBack() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(CommonUtils.BACK_PATH);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_BACK);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth;
    }

    /**
     * next_step only goes on when both sides have been captured in this activity instance;
     * otherwise it shows a notice.
     */
    @OnClick({R.id.btn_front, R.id.btn_back, R.id.next_step})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_front:
                goToTakeFront();
                break;
            case R.id.btn_back:
                goToTakeBack();
                break;
            case R.id.next_step:
                if (mHasFront && mHasBack) {
                    goToOCR();
                } else {
                    notice("请先补齐图片");
                }
                break;
        }
    }
}
