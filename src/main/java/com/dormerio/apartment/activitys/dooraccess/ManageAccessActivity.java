/*
 * Shows and switches a renter's three door-access methods for one house: phone, IC card and
 * identity card. onCreate reads the renter and house from the launching intent, binds the views,
 * wires the three toggles, and then fetches the current status. Each network callback posts a
 * message code to mHandler. After a successful open or close, the handler sets RESULT_OK and
 * fetches the status again, which repaints all three rows through fillDataToView. After a failure,
 * it flips the toggle back and shows the message. Closing goes through CloseAccessDialog, which
 * answers through onCloseInput or cancelClose with type 0, 1 or 2.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.GetRenterACOptStatusInfoBean;
import com.dormerio.apartment.beans.GetRenterAccessBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.zcw.togglebutton.ToggleButton;

/**
 * 功能描述： 管理门禁
 */
public class ManageAccessActivity extends BaseActivity implements CloseAccessDialog.CloseInputListener {

    /**
     * Message codes come in pairs for each action. The thousands digit names the action and the
     * last digit is 1 for success and 2 for failure; for example, 5001/5002 are closing phone
     * access. mHandler switches on these codes, so each value must stay unique.
     */
    private static final int GET_ACCESS_SUCCESS = 1001;
    private static final int GET_ACCESS_FAIL = 1002;

    private static final int OPEN_MOBILE_SUCCESS = 2001;
    private static final int OPEN_MOBILE_FAIL = 2002;

    private static final int OPEN_IC_SUCCESS = 3001;
    private static final int OPEN_IC_FAIL = 3002;

    private static final int OPEN_ID_SUCCESS = 4001;
    private static final int OPEN_ID_FAIL = 4002;

    private static final int CLOSE_MOBILE_SUCCESS = 5001;
    private static final int CLOSE_MOBILE_FAIL = 5002;

    private static final int CLOSE_IC_SUCCESS = 6001;
    private static final int CLOSE_IC_FAIL = 6002;

    private static final int CLOSE_ID_SUCCESS = 7001;
    private static final int CLOSE_ID_FAIL = 7002;

    /**
     * Bound in onCreate by ButterKnife.bind. Each access method has a row of four views: a reason,
     * a recover time, a toggle and a not-open label. fillDataToView sets which of them are
     * visible.
     */
    @BindView(R.id.phone_reason)
    TextView mPhoneReason;
    @BindView(R.id.phone_recover_time)
    TextView mPhoneRecoverTime;
    @BindView(R.id.phone_access)
    ToggleButton mPhoneAccess;
    @BindView(R.id.phone_not_open)
    TextView mPhoneNotOpen;
    @BindView(R.id.ic_reason)
    TextView mIcReason;
    @BindView(R.id.ic_recover_time)
    TextView mIcRecoverTime;
    @BindView(R.id.ic_access)
    ToggleButton mIcAccess;
    @BindView(R.id.ic_not_open)
    TextView mIcNotOpen;
    @BindView(R.id.id_reason)
    TextView mIdReason;
    @BindView(R.id.id_recover_time)
    TextView mIdRecoverTime;
    @BindView(R.id.id_access)
    ToggleButton mIdAccess;
    @BindView(R.id.id_not_open)
    TextView mIdNotOpen;
    @BindView(R.id.contract_time)
    TextView mContractTime;
    @BindView(R.id.activity_manage_access)
    RelativeLayout mActivityManageAccess;

    /**
     * Latest status from the server. It is replaced only when a fetch parses without error, and
     * only fillDataToView reads it.
     */
    private GetRenterACOptStatusInfoBean mGetRenterACOptStatusInfoBean;
    /**
     * Parsed from the intent extra. Every request takes houseID and renterID from it, and its
     * rentRecordDueTime is shown as the contract time.
     */
    private GetRenterAccessBean mGetRenterAccessBean;

    /**
     * Days and reason entered in CloseAccessDialog. onCloseInput stores them just before a close
     * request, and that request reads them from these fields.
     */
    private int mDays;
    private String mReason;

    @Override
    protected void initView() {

    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_manage_access;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The renter bean must be read before getRenterACOptStatusInfo at the end of onCreate,
        // which needs its houseID and renterID.
        getIntentData();
        super.onCreate(savedInstanceState);
        // Views must be bound before setToggleListener and the status callbacks touch them.
        ButterKnife.bind(this);
        setToggleListener();
        getRenterACOptStatusInfo();
    }

    /**
     * All three toggles follow one pattern. Switching one on asks for confirmation and sends the
     * open request only on confirm; cancel switches it back off. Switching one off opens
     * CloseAccessDialog with type 0 for phone, 1 for IC card or 2 for identity card. That type
     * comes back in onCloseInput or cancelClose, so the numbers here must match the switch cases
     * there.
     */
    private void setToggleListener() {
        mPhoneAccess.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    showConfrimDialog(false, "开启手机开门", "租客手机开门功能将恢复正常使用\n是否确认开启？", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                        @Override
                        public void onComfirm() {
                            openRenterMobileAccess();
                        }

                        @Override
                        public void onCancel() {
                            // The toggle already shows on when this dialog appears, so cancelling
                            // must set it off again by hand.
                            mPhoneAccess.setToggleOff();
                        }
                    });
                } else {
                    CloseAccessDialog dialog = new CloseAccessDialog();
                    // The second argument is the type code the dialog returns later; 0 routes its
                    // answer to the phone branch.
                    dialog.setTitle("关闭手机开门", 0);
                    dialog.show(getFragmentManager(), "closePhoneAccess");
                }
            }
        });
        mIcAccess.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    showConfrimDialog(false, "开启IC卡开门", "租客IC卡开门功能将恢复正常使用\n是否确认开启？", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                        @Override
                        public void onComfirm() {
                            openRenterICCardAccess();
                        }

                        @Override
                        public void onCancel() {
                            mIcAccess.setToggleOff();
                        }
                    });
                } else {
                    CloseAccessDialog dialog = new CloseAccessDialog();
                    // Type 1 routes the dialog's answer to closeRenterICCardAccess or back to this
                    // toggle on cancel.
                    dialog.setTitle("关闭IC卡开门", 1);
                    dialog.show(getFragmentManager(), "closeICAccess");
                }
            }
        });
        mIdAccess.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    showConfrimDialog(false, "开启身份证开门", "租客身份证开门功能将恢复正常使用\n是否确认开启？", "取消", "确认", new MyAutoLayoutActivity.IConfirmDialogLinstener() {
                        @Override
                        public void onComfirm() {
                            openRenterIdentityCardAccess();
                        }

                        @Override
                        public void onCancel() {
                            mIdAccess.setToggleOff();
                        }
                    });
                } else {
                    CloseAccessDialog dialog = new CloseAccessDialog();
                    // Type 2 routes the dialog's answer to closeRenterIdentityCardAccess or back
                    // to this toggle on cancel.
                    dialog.setTitle("关闭身份证开门", 2);
                    dialog.show(getFragmentManager(), "closeIDAccess");
                }
            }
        });
    }

    /**
     * 关闭租客手机开门权限
     */
    private void closeRenterMobileAccess() {
        // The waiting dialog is hidden only in mHandler. On failure that happens at once; on
        // success it happens when the status fetch that follows has finished.
        showWaitingDialog("", "");
        // Sends the days and reason that onCloseInput stored just before calling this method.
        WebProxy.closeRenterMobileAccess(mDays, mReason,
                this.mGetRenterAccessBean.houseID, this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        // A transport error gets fixed text. CLOSE_MOBILE_FAIL then switches the
                        // phone toggle back on and shows the text.
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_MOBILE_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        // A reply through onResult is treated as a failure, and its text becomes
                        // the notice.
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_MOBILE_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Posting to mHandler moves the UI work onto the thread that created the
                        // activity, whichever thread this callback runs on.
                        mHandler.sendEmptyMessage(CLOSE_MOBILE_SUCCESS);
                    }
                });
    }

    /**
     * 关闭租客IC卡开门权限
     */
    private void closeRenterICCardAccess() {
        showWaitingDialog("", "");
        WebProxy.closeRenterICCardAccess(mDays, mReason, this.mGetRenterAccessBean.houseID,
                this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_IC_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_IC_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(CLOSE_IC_SUCCESS);
                    }
                });
    }

    /**
     * 关闭租客身份证开门权限
     */
    private void closeRenterIdentityCardAccess() {
        showWaitingDialog("", "");
        WebProxy.closeRenterIdentityCardAccess(mDays, mReason, this.mGetRenterAccessBean.houseID,
                this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_ID_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(CLOSE_ID_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(CLOSE_ID_SUCCESS);
                    }
                });
    }

    /**
     * 开启租客手机开门权限
     */
    private void openRenterMobileAccess() {
        // Same flow as the close requests, but without days or reason. On failure the handler
        // switches the phone toggle back off.
        showWaitingDialog("", "");
        WebProxy.openRenterMobileAccess(this.mGetRenterAccessBean.houseID, this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(OPEN_MOBILE_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(OPEN_MOBILE_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(OPEN_MOBILE_SUCCESS);
            }
        });
    }

    /**
     * 开启租客IC卡开门权限
     */
    private void openRenterICCardAccess() {
        showWaitingDialog("", "");
        // On failure the IC toggle goes back off; on success the status is fetched again.
        WebProxy.openRenterICCardAccess(this.mGetRenterAccessBean.houseID, this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(OPEN_IC_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(OPEN_IC_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                mHandler.sendEmptyMessage(OPEN_IC_SUCCESS);
            }
        });
    }

    /**
     * 开启租客身份证开门权限
     */
    private void openRenterIdentityCardAccess() {
        showWaitingDialog("", "");
        // On failure the identity-card toggle goes back off; on success the status is fetched
        // again.
        WebProxy.openRenterIdentityCardAccess(this.mGetRenterAccessBean.houseID,
                this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
                    @Override
                    public void onError(Exception e, int id) {
                        mHandler.sendMessage(mHandler.obtainMessage(OPEN_ID_FAIL, "未知错误"));
                    }

                    @Override
                    public void onResult(String res) {
                        mHandler.sendMessage(mHandler.obtainMessage(OPEN_ID_FAIL, res));
                    }

                    @Override
                    public void onSuccess(Object data) {
                        mHandler.sendEmptyMessage(OPEN_ID_SUCCESS);
                    }
                });
    }

    /**
     * 获取租客门禁权限
     */
    private void getRenterACOptStatusInfo() {
        // Runs once from onCreate and again after every successful open or close. The waiting
        // dialog shown by that request therefore stays up until this fetch answers.
        showWaitingDialog("", "");
        WebProxy.getRenterACOptStatusInfo(this.mGetRenterAccessBean.houseID, this.mGetRenterAccessBean.renterID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ACCESS_FAIL, "未知错误"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(GET_ACCESS_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                // The reply is parsed here in the callback. A parse failure is reported as
                // GET_ACCESS_FAIL with its own text, apart from network errors.
                boolean flag = handleAccessData(data);
                if (flag) {
                    mHandler.sendEmptyMessage(GET_ACCESS_SUCCESS);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GET_ACCESS_FAIL, "数据处理错误"));
                }
            }
        });
    }

    /**
     * 处理数据
     *
     * @param data
     * @return true为成功，false为失败
     */
    private boolean handleAccessData(Object data) {
        // Turns data back into a JSON string with Gson so the bean's newInstance can parse it. Any
        // exception is caught and false is returned. mGetRenterACOptStatusInfoBean is then not
        // assigned and keeps its earlier value.
        boolean res = false;
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(data);
            this.mGetRenterACOptStatusInfoBean = GetRenterACOptStatusInfoBean.newInstance(jsonStr);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取传入的数据
     */
    private void getIntentData() {
        // The launching screen must put the renter JSON under the key "bundle_key".
        String jsonStr = this.getIntent().getStringExtra("bundle_key");
        this.mGetRenterAccessBean = GetRenterAccessBean.newInstance(jsonStr);
    }

    /**
     * Each row follows one rule. If the method exists, the toggle shows and the not-open label
     * hides. Status 1 sets the toggle on and hides the reason and time; any other status sets it
     * off and shows the close reason and due time. If the method does not exist, only the not-open
     * label shows. For example, acICCardExist true with acICCardStatus 0 shows the IC toggle off,
     * with "原因：" plus the reason and "恢复时间：" plus the due time.
     */
    private void fillDataToView() {
        if (this.mGetRenterACOptStatusInfoBean.acMobileExist) {
            mPhoneAccess.setVisibility(View.VISIBLE);

            if (1 == this.mGetRenterACOptStatusInfoBean.acMobileStatus) {
                mPhoneAccess.setToggleOn();
                mPhoneReason.setVisibility(View.GONE);
                mPhoneRecoverTime.setVisibility(View.GONE);
            } else {
                mPhoneAccess.setToggleOff();
                mPhoneReason.setVisibility(View.VISIBLE);
                mPhoneRecoverTime.setVisibility(View.VISIBLE);
                mPhoneReason.setText("原因：" + this.mGetRenterACOptStatusInfoBean.acMobileCloseReason);
                mPhoneRecoverTime.setText("恢复时间：" + this.mGetRenterACOptStatusInfoBean.acMobileCloseDueTime);
            }
            mPhoneNotOpen.setVisibility(View.GONE);
        } else {
            // A method the renter does not have hides every control in its row, so nothing can be
            // toggled.
            mPhoneAccess.setVisibility(View.GONE);
            mPhoneReason.setVisibility(View.GONE);
            mPhoneRecoverTime.setVisibility(View.GONE);
            mPhoneNotOpen.setVisibility(View.VISIBLE);
        }

        if (this.mGetRenterACOptStatusInfoBean.acICCardExist) {
            mIcAccess.setVisibility(View.VISIBLE);

            if (1 == this.mGetRenterACOptStatusInfoBean.acICCardStatus) {
                mIcAccess.setToggleOn();
                mIcReason.setVisibility(View.GONE);
                mIcRecoverTime.setVisibility(View.GONE);
            } else {
                mIcAccess.setToggleOff();
                mIcReason.setVisibility(View.VISIBLE);
                mIcRecoverTime.setVisibility(View.VISIBLE);
                mIcReason.setText("原因：" + this.mGetRenterACOptStatusInfoBean.acICCardCloseReason);
                mIcRecoverTime.setText("恢复时间：" + this.mGetRenterACOptStatusInfoBean.acICCardCloseDueTime);
            }
            mIcNotOpen.setVisibility(View.GONE);
        } else {
            mIcAccess.setVisibility(View.GONE);
            mIcReason.setVisibility(View.GONE);
            mIcRecoverTime.setVisibility(View.GONE);
            mIcNotOpen.setVisibility(View.VISIBLE);
        }

        if (this.mGetRenterACOptStatusInfoBean.acIDCardExist) {
            mIdAccess.setVisibility(View.VISIBLE);

            if (1 == this.mGetRenterACOptStatusInfoBean.acIDCardStatus) {
                mIdAccess.setToggleOn();
                mIdReason.setVisibility(View.GONE);
                mIdRecoverTime.setVisibility(View.GONE);
            } else {
                mIdAccess.setToggleOff();
                mIdReason.setVisibility(View.VISIBLE);
                mIdRecoverTime.setVisibility(View.VISIBLE);
                mIdReason.setText("原因：" + this.mGetRenterACOptStatusInfoBean.acIDCardCloseReason);
                mIdRecoverTime.setText("恢复时间：" + this.mGetRenterACOptStatusInfoBean.acIDCardCloseDueTime);
            }
            mIdNotOpen.setVisibility(View.GONE);
        } else {
            mIdAccess.setVisibility(View.GONE);
            mIdReason.setVisibility(View.GONE);
            mIdRecoverTime.setVisibility(View.GONE);
            mIdNotOpen.setVisibility(View.VISIBLE);
        }
        // Appending "" turns the due time into a string before AppHelper.formatDate, whatever its
        // field type.
        mContractTime.setText(AppHelper.formatDate(this.mGetRenterAccessBean.rentRecordDueTime + ""));
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * activity. Every UI change after a request is made here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_MOBILE_SUCCESS: {
                    // RESULT_OK tells the calling screen that access changed. The status is then
                    // fetched again so the rows show the server's state, and the waiting dialog
                    // stays up until that fetch ends.
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case OPEN_MOBILE_FAIL: {
                    // The user switched this toggle on before the request was sent, so a failed
                    // open must set it off again.
                    mPhoneAccess.setToggleOff();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case OPEN_IC_SUCCESS: {
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case OPEN_IC_FAIL: {
                    mIcAccess.setToggleOff();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case OPEN_ID_SUCCESS: {
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case OPEN_ID_FAIL: {
                    mIdAccess.setToggleOff();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case CLOSE_MOBILE_SUCCESS: {
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case CLOSE_MOBILE_FAIL: {
                    // The user switched this toggle off before the request was sent, so a failed
                    // close must set it on again.
                    mPhoneAccess.setToggleOn();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case CLOSE_IC_SUCCESS: {
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case CLOSE_IC_FAIL: {
                    mIcAccess.setToggleOn();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case CLOSE_ID_SUCCESS: {
                    setResult(Activity.RESULT_OK);
                    getRenterACOptStatusInfo();
                }
                break;
                case CLOSE_ID_FAIL: {
                    mIdAccess.setToggleOn();
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
                case GET_ACCESS_SUCCESS: {
                    // Ends the waiting dialog of the fetch, and of any open or close that led to
                    // it, before the rows are repainted.
                    hideWaitingDialog();
                    fillDataToView();
                }
                break;
                case GET_ACCESS_FAIL: {
                    // A failed fetch leaves the rows as they were and only shows the notice.
                    hideWaitingDialog();
                    notice((String) msg.obj);
                }
                break;
            }
        }
    };

    /**
     * type：0 手机，1 IC卡，2 身份证
     */
    @Override
    public void onCloseInput(int type, int closeDays, String reason) {
        // Stored before dispatch because the close methods read them from fields. A type other
        // than 0, 1 or 2 still stores them but sends nothing.
        this.mDays = closeDays;
        this.mReason = reason;
        switch (type) {
            case 0: {
                closeRenterMobileAccess();
            }
            break;
            case 1: {
                closeRenterICCardAccess();
            }
            break;
            case 2: {
                closeRenterIdentityCardAccess();
            }
            break;
        }
    }

    @Override
    public void cancelClose(int type) {
        switch (type) {
            case 0: {
                mPhoneAccess.setToggleOn();
            }
            break;
            case 1: {
                mIcAccess.setToggleOn();
            }
            break;
            case 2: {
                mIdAccess.setToggleOn();
            }
            break;
        }
    }

}
