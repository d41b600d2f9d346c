/*
 * Lets the user photograph both sides of an ID card with the system camera, shows each shot, then
 * uploads both and hands their server ids back to the caller. onCreate asks for storage and camera
 * permissions. The two image views launch the capture intent into fixed file paths, and
 * onActivityResult decodes each photo, writes a compressed copy for upload and marks that side as
 * taken. Confirm is accepted only when both sides are marked. Uploads then run strictly in order:
 * the front on a worker thread, whose success message on mHandler starts the back upload, whose
 * success finishes the activity with RESULT_OK and both ids.
 */
package com.dormerio.apartment.activitys.sign;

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

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;

public class TakePhotoIDCardActivity extends BaseActivity {
    /**
     * Request codes for the two capture intents; onActivityResult uses them to tell which side a
     * returned photo belongs to.
     */
    private static final int REQUEST_FRONT = 0X01;
    private static final int REQUEST_BACK = 0X02;
    /**
     * Permission request codes, matched again in onRequestPermissionsResult to pick the notice
     * shown on denial.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 1001;
    private static final int REQUEST_PERMISSION_STORAGE = 1002;
    @BindView(R.id.btn_front)
    ImageView mBtnFront;
    @BindView(R.id.front_tips)
    RelativeLayout mFrontTips;
    @BindView(R.id.btn_back)
    ImageView mBtnBack;
    @BindView(R.id.back_tips)
    RelativeLayout mBackTips;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    String result = null;
    /**
     * Set only after a capture returns RESULT_OK; confirm checks both before any upload starts.
     */
    private boolean mHasFront = false;
    private boolean mHasBack = false;
    /**
     * Kept so the previous bitmap of the same side can be recycled when that side is photographed
     * again.
     */
    private Bitmap mBitmapFront;
    private Bitmap mBitmapBack;
    /**
     * Server ids parsed from the upload responses; written on an upload thread before the success
     * message is sent, then read on the main thread when UPLOAD_BACK_SUCCESS arrives.
     */
    private String mFrontId;
    private String mBackId;
    /**
     * Created on the main thread, so its messages are handled there; upload callbacks on worker
     * threads post here before touching dialogs or finishing the activity. Front success chains
     * into uploadBack, so the back is never sent before the front succeeds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_FRONT_SUCCESS:
                    uploadBack();
                    break;
                case UPLOAD_BACK_SUCCESS:
                    hideWaitingDialog();
                    // The caller reads the two ids from these extra keys.
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA_ID_CARD_FRONT_ID", mFrontId);
                    intent.putExtra("INTENT_EXTRA_ID_CARD_BACK_ID", mBackId);
                    TakePhotoIDCardActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;
                case UPLOAD_FRONT_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case UPLOAD_BACK_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler: 2xxx for success, 3xxx for failure, one of each per side.
     */
    private static final int UPLOAD_FRONT_SUCCESS=2001;
    private static final int UPLOAD_BACK_SUCCESS=2002;
    private static final int UPLOAD_FRONT_FAIL=3001;
    private static final int UPLOAD_BACK_FAIL=3002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Storage is asked first; getStoragePermissions asks for the camera at once when storage is
        // already granted, else onRequestPermissionsResult does so after the storage answer.
        getStoragePermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_FRONT:
                // A cancelled capture leaves the earlier photo, tips view and flag as they were.
                if (resultCode == RESULT_OK) {
                    // FRONT_PATH is the same file the capture intent was told to write into, so
                    // the photo is read from disk rather than from the returned data intent.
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
     * Decodes the photo at path with inSampleSize 4 and, once it has decoded, recycles the old
     * bitmap, writes a compressed copy to small for the later upload, shows the decoded bitmap and
     * returns it so the caller can store it for the next recycle. A photo that does not decode
     * keeps the old one.
     */
    private Bitmap setImageViewFromPath(Bitmap bmp, ImageView iv, String path, String small) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iv.getWidth() * 4;
        options.outHeight = iv.getHeight() * 4;
        // Each dimension is divided by 4, so a 4000x3000 photo decodes as 1000x750, a sixteenth of
        // the pixels.
        options.inSampleSize = 4;// uses power of 2
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return bmp;
        }
        if (bmp != null) {
            // 清理内存
            CommonUtils.debug("recycle bimap >>>>>>>>>>>>>>>>>>>>>> ");
            bmp.recycle();
        }
        CommonUtils.compressBitmapToFile(bitmap, small);
        iv.setImageBitmap(bitmap);
        return bitmap;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // Only the first grant result is checked; for the storage request that is
                // READ_EXTERNAL_STORAGE. An empty array, as after a cancelled dialog, counts as
                // denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    notice("没有相机权限");

                }
                break;

            case REQUEST_PERMISSION_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    notice("没有读写外置SD卡权限");
                }
                getCameraPermissions();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getStoragePermissions() {
        // Requests both storage permissions together when either one is missing.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE

                    }, REQUEST_PERMISSION_STORAGE);
        } else {
            getCameraPermissions();
        }
    }

    private void getCameraPermissions() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext,
                    new String[]{
                            Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    private void goToTakeFront() {
        // The camera app writes the full-size image to the file Uri given in EXTRA_OUTPUT;
        // REQUEST_FRONT brings the result back to onActivityResult.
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
        return R.layout.activity_take_photo_id_card;
    }


    private void uploadFront() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the compressed copy written by setImageViewFromPath, not the raw capture.
                WebProxy.uploadFile(new File(CommonUtils.UPLOAD_FRONT_PATH), new WebProxy.HttpCallBack() {
                    @Override
                    public void onSuccess(Object body) {
                        // The id must be stored before the message is sent, because the
                        // back-success handler puts both ids into the result.
                        mFrontId = CommonUtils.getIdFromResult(body);
                        mHandler.sendEmptyMessage(UPLOAD_FRONT_SUCCESS);
                    }

                    @Override
                    public void onResult(String message) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_BACK_FAIL, message));
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_FRONT_FAIL, "未知错误"));

                    }
                });
            }
        }).start();
    }

    /**
     * Called only from mHandler after the front upload succeeded.
     */
    private void uploadBack() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same upload pattern as uploadFront, but for the compressed back image.
                WebProxy.uploadFile(new File(CommonUtils.UPLOAD_BACK_PATH), new WebProxy.HttpCallBack() {
                    @Override
                    public void onSuccess(Object body) {
                        mBackId = CommonUtils.getIdFromResult(body);
                        mHandler.sendEmptyMessage(UPLOAD_BACK_SUCCESS);
                    }

                    @Override
                    public void onResult(String message) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_BACK_FAIL, message));
                    }

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_BACK_FAIL, "未知错误"));

                    }
                });
            }
        }).start();
    }

    /**
     * ButterKnife routes taps on the three bound views here.
     */
    @OnClick({R.id.btn_front, R.id.btn_back, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_front:
                goToTakeFront();
                break;
            case R.id.btn_back:
                goToTakeBack();
                break;
            case R.id.btn_confirm:

                // Both flags stay set after the first capture of each side, so retakes do not
                // require pressing the buttons again.
                if (mHasFront && mHasBack) {
                    // The dialog stays up until mHandler receives the back success or either
                    // failure.
                    showWaitingDialog("", "");
                    uploadFront();
                } else {
                    notice("请先补齐图片");
                }
                break;
        }
    }
}
