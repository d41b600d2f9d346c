/*
 * Final step of identity verification: shows the three compressed ID photos and the recognized
 * name and id number, then uploads everything when the commit button is pressed. The uploads run
 * as a strict chain through mHandler: front, back, then the hand-held photo, each on its own
 * thread. Each success stores the returned file id and starts the next step. Once all three ids
 * are set, the data goes to validateBO or validateRenter depending on the boss flag. Then the
 * member base info is refreshed and the result screen opens whether or not that refresh succeeds.
 * Any earlier failure hides the dialog and stops the chain, so a new commit starts again from the
 * front.
 */
package com.dormerio.apartment.activitys.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.OCRBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;

import java.io.File;

/**
 * 认证的最后一步，实名数据展示
 */
public class AuthFinalCommitActivity extends BaseActivity {
    /**
     * Message codes for mHandler. The thousands digit groups them by stage: 1 is upload success, 2
     * upload failure, 3 verification and 4 member info. Each value only has to differ from the
     * others.
     */
    private static final int UPLOAD_FRONT_SUCCESS = 1001;
    private static final int UPLOAD_BACK_SUCCESS = 1002;
    private static final int UPLOAD_HAND_SUCCESS = 1003;

    private static final int AUTH_SUCCESS = 3001;

    private static final int GET_MEMBER_BASE_INFO_SUCCESS = 4001;
    private static final int GET_MEMBER_BASE_INFO_FAIL = 4002;

    private static final int UPLOAD_FRONT_FAIL = 2001;
    private static final int UPLOAD_BACK_FAIL = 2002;
    private static final int UPLOAD_HAND_FAIL = 2003;

    private static final int AUTH_FAIL = 3002;
    @BindView(R.id.front_id_card)
    ImageView mFrontIdCard;
    @BindView(R.id.back_id_card)
    ImageView mBackIdCard;
    @BindView(R.id.hand_id_card)
    ImageView mHandIdCard;
    @BindView(R.id.auth_name)
    EditText mAuthName;
    @BindView(R.id.auth_id_card)
    EditText mAuthIdCard;
    @BindView(R.id.btn_commmit)
    Button mBtnCommmit;
    /**
     * Decoded in initView for display and recycled in onDestroy.
     */
    private Bitmap mBitmapFront;
    private Bitmap mBitmapBack;
    private Bitmap mBitmapHand;

    private boolean mIsBoss;
    private OCRBean mOCRBean;
    /**
     * Server ids for the uploaded photos, written in the upload callbacks before the matching
     * success message is sent, so uploadData, reached only after all three messages, finds all
     * three set.
     */
    private String mFrontId;
    private String mBackId;
    private String mHandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parsed before super.onCreate, so mOCRBean is in place before the base class's setup
        // begins; initView reads its fields.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mIsBoss = intent.getBooleanExtra("iamboss", false);
        CommonUtils.debug(getClass().getName() + " mIsBoss = " + mIsBoss);
        String jsonStr = intent.getStringExtra("INTENT_EXTRA_ID_CARD_INFO");
        CommonUtils.debug(getClass().getName() + " jsonStr = " + jsonStr);
        // Parses the JSON that the earlier step put under INTENT_EXTRA_ID_CARD_INFO.
        mOCRBean = OCRBean.newInstance(jsonStr);
    }

    /**
     * 带上认证状态跳转至认证结果页
     */
    private void goToAuthResultActivity() {
        // Reads the status from GlobalData after the member info refresh has finished either way;
        // finishing removes this screen, so back from the result screen does not come here.
        int status = GlobalData.getInstance().getValidateStatus();
        Intent intent = new Intent(mContext, AuthResultActivity.class);
        intent.putExtra("validate_status", status);
        startActivity(intent);
        finish();
    }

    /**
     * The dialog stays up across the whole chain and is hidden by whichever handler case ends it.
     */
    private void startAuthSendData() {
        showWaitingDialog("", "");
        uploadFront();
    }

    /**
     * Sends the name and id number of the two edit fields (as the user may have corrected them),
     * together with the three photo ids; the boss flag picks the call.
     */
    private void uploadData() {
        if (mIsBoss) {
            WebProxy.validateBO(mAuthName.getText().toString(), mAuthIdCard.getText().toString(), mFrontId, mBackId, mHandId, new WebProxy.HttpCallBack() {

                @Override
                public void onError(Exception e, int id) {
                    // Both an exception and a non-success reply become AUTH_FAIL; a reply's text
                    // is shown as it is, and an exception as a generic message.
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_FAIL, "未知错误"));
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_FAIL, res));
                }

                @Override
                public void onSuccess(Object data) {
                    mHandler.sendEmptyMessage(AUTH_SUCCESS);
                }
            });
        } else {
            WebProxy.validateRenter(mAuthName.getText().toString(), mAuthIdCard.getText().toString(), mFrontId, mBackId, mHandId, new WebProxy.HttpCallBack() {

                @Override
                public void onError(Exception e, int id) {
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_FAIL, "未知错误"));
                }

                @Override
                public void onResult(String res) {
                    mHandler.sendMessage(mHandler.obtainMessage(AUTH_FAIL, res));
                }

                @Override
                public void onSuccess(Object data) {
                    mHandler.sendEmptyMessage(AUTH_SUCCESS);
                }
            });
        }
    }

    /**
     * On success the returned data is stored in GlobalData as JSON before the message is sent, so
     * it is saved before the result screen opens.
     */
    private void tryToGetBaseMemberInfo() {
        WebProxy.getMemberBaseInfo(new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_BASE_INFO_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_MEMBER_BASE_INFO_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                GlobalData.getInstance().setMemberBaseInfo(new Gson().toJson(data));
                mHandler.sendEmptyMessage(GET_MEMBER_BASE_INFO_SUCCESS);
            }
        });
    }

    /**
     * Starts the chain; each upload runs on a new thread so the request does not hold the main
     * thread.
     */
    private void uploadFront() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebProxy.uploadFile(new File(CommonUtils.UPLOAD_FRONT_PATH), new WebProxy.HttpCallBack() {

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_FRONT_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        // A non-success reply counts as a failure, just like an exception.
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_FRONT_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Stores the id before signalling, since the handler's later steps rely on
                        // it.
                        mFrontId = CommonUtils.getIdFromResult(data);
                        mHandler.sendEmptyMessage(UPLOAD_FRONT_SUCCESS);
                    }
                });
            }
        }).start();
    }

    private void uploadBack() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebProxy.uploadFile(new File(CommonUtils.UPLOAD_BACK_PATH), new WebProxy.HttpCallBack() {

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_BACK_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_BACK_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mBackId = CommonUtils.getIdFromResult(data);
                        mHandler.sendEmptyMessage(UPLOAD_BACK_SUCCESS);
                    }
                });
            }
        }).start();
    }

    private void uploadHandIDCard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebProxy.uploadFile(new File(CommonUtils.UPLOAD_HAND_ID_CARD_PATH), new WebProxy.HttpCallBack() {

                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_HAND_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_HAND_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandId = CommonUtils.getIdFromResult(data);
                        mHandler.sendEmptyMessage(UPLOAD_HAND_SUCCESS);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the main thread because it is created with no looper argument during activity
     * construction. It orders the chain, so only one upload is in flight at a time.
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
                    uploadHandIDCard();
                    break;
                case UPLOAD_HAND_SUCCESS:
                    uploadData();
                    break;
                case UPLOAD_FRONT_FAIL:
                    // An upload failure ends the chain; ids from steps that succeeded stay set,
                    // but a new commit uploads again from the front.
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case UPLOAD_BACK_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
                case UPLOAD_HAND_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case AUTH_SUCCESS:
                    // Verification succeeded; the dialog stays up while the member info is
                    // refreshed.
                    tryToGetBaseMemberInfo();
                    break;
                case AUTH_FAIL:
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;

                case GET_MEMBER_BASE_INFO_SUCCESS:
                    // Both outcomes of the refresh lead to the result screen, and only the failure
                    // case also shows a notice.
                    goToAuthResultActivity();
                    hideWaitingDialog();
                    break;
                case GET_MEMBER_BASE_INFO_FAIL:
                    goToAuthResultActivity();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so back does not leave this screen, even while uploads run;
        // every other key returns false.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the three bitmaps decoded in initView.
        if (mBitmapFront != null) mBitmapFront.recycle();
        if (mBitmapBack != null) mBitmapBack.recycle();
        if (mBitmapHand != null) mBitmapHand.recycle();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Decodes the compressed files without subsampling; the assignment inside the call keeps
        // each bitmap so onDestroy can recycle it.
        mFrontIdCard.setImageBitmap(mBitmapFront = BitmapFactory.decodeFile(CommonUtils.UPLOAD_FRONT_PATH));
        mBackIdCard.setImageBitmap(mBitmapBack = BitmapFactory.decodeFile(CommonUtils.UPLOAD_BACK_PATH));
        mHandIdCard.setImageBitmap(mBitmapHand = BitmapFactory.decodeFile(CommonUtils.UPLOAD_HAND_ID_CARD_PATH));

        mAuthName.setText(mOCRBean.name);
        mAuthIdCard.setText(mOCRBean.idnumber);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_auth_ready_commit;
    }

    @OnClick(R.id.btn_commmit)
    public void onClick() {
        if (CommonUtils.isValid(mAuthName.getText().toString())
                && CommonUtils.isValidIdCard(mAuthIdCard.getText().toString())) {
            startAuthSendData();
        } else {
            notice("请确认身份证信息正确");
        }
    }
}
