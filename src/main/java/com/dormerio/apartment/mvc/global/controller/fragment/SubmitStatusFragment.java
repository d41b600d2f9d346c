/*
 * Shows the outcome of a broadband payment (online or offline, success or failure) and routes the
 * user onward when a button is pressed. initCrashCache reads the action and status codes from the
 * arguments built by createArgs. initData then reads a validation flag, and
 * handlerPayStatusViewDisplay sets the titles, texts and visible buttons. On click, the blue
 * button's current label decides between reopening the order, hiding this page for another payment
 * try, or the identity flow, so the labels set for display and the strings compared on click must
 * match. Back closes the host activity.
 */
package com.dormerio.apartment.mvc.global.controller.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.auth.AuthActivity;
import com.dormerio.apartment.activitys.auth.AuthResultActivity;
import com.dormerio.apartment.activitys.personal.RealNameInfoActivity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.broadband.controller.activity.BroadBandActivity;
import com.dormerio.apartment.mvc.broadband.controller.activity.MyBroadBandActivity;
import com.dormerio.apartment.mvc.global.controller.interfaces.IBackListener;
import com.dormerio.apartment.mvc.global.controller.utils.ToastTools;

public class SubmitStatusFragment extends AbsFragment implements IBackListener {

    /**
     * Argument keys for the codes below: action 1 is offline and 2 is online payment; status 1 is
     * success and 2 is failure.
     */
    public static final String EXTRA_INT_ACTION = "EXTRA_INT_ACTION";
    public static final String EXTRA_INT_STATUS = "EXTRA_INT_STATUS";
    //线上
    public static final int EXTRA_INT_ACTON_ON_LINE = 2;
    //线下
    public static final int EXTRA_INT_ACTON_UNDER_LINE = 1;
    //成功
    public static final int EXTRA_INT_STATUS_SUCCESS = 1;
    //失败
    public static final int EXTRA_INT_STATUS_LOSE = 2;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_click_stroke_gray)
    TextView mTvClickStrokeGray;
    @BindView(R.id.tv_submit_blue)
    TextView mTvSubmitBlue;

    @BindView(R.id.tv_submit_status_tip)
    TextView mTvSubmitStatusTip;

    /**
     * Action and status codes stay 0 when arguments are missing, and 0 matches no branch in
     * handlerPayStatusViewDisplay, so the layout's own texts remain.
     */
    private int mAction;
    private int mStatus;
    /**
     * Copied in initData from the stored "EXTRA_BOOLEAN_IS_VALIDATE" flag; it picks which of the
     * two display layouts handlerPayStatusViewDisplay uses.
     */
    private boolean isValidate;

    /**
     * Both buttons land here; the blue button's meaning is taken from its current text, not from a
     * stored mode.
     */
    @OnClick({R.id.tv_submit_blue, R.id.tv_click_stroke_gray})
    public void onclick(View view) {
        switch (view.getId()) {

            case R.id.tv_submit_blue:
                // Order-details label is set only for validated successes (offline, or online with
                // status not failure), so finish and reopen the order page with the id kept under
                // "EXTRA_STRING_USER_ORDER_ID".
                if (mTvSubmitBlue.getText().toString().equals(getString(R.string.order_details_back))) {
                    mActivity.finish();
                    mActivity.startActivity(MyBroadBandActivity.getIntent(mActivity,mPf.getString("EXTRA_STRING_USER_ORDER_ID")));
                    break;
                }
                // Pay-again label appears on every online failure, validated or not; here the
                // activity stays open and only this page is hidden.
                if (mTvSubmitBlue.getText().toString().equals(getString(R.string.pay_again))) {
                    hideFragment();
                    break;
                }
                // Reached with any other label, e.g. an unvalidated online success or offline
                // payment, where the blue button keeps the layout's text; the host closes and one
                // of three identity screens opens.
                mActivity.finish();
                //通知没有认证的去认证
                if (GlobalData.getInstance().needAuth()) {
                    // The tip string is stored before AuthActivity opens with "iamboss" false.
                    GlobalData.getInstance().setAuthSuccessTips(R.string.auth_commit_wait_net);
                    Intent intent = new Intent(mActivity, AuthActivity.class);
                    intent.putExtra("iamboss", false);
                    mActivity.startActivity(intent);
                }
                else if (GlobalData.getInstance().isValidated()) {
                    goToRenterRealName();
                }
                else {
                    goToAuthResultActivity();

                }
                break;
            case R.id.tv_click_stroke_gray:
                // The gray button is hidden in every validated case and for an unvalidated online
                // failure, so it is only tappable for an unvalidated online success or offline
                // payment; it always reopens the order page.
                mActivity.finish();
                mActivity.startActivity(MyBroadBandActivity.getIntent(mActivity,mPf.getString("EXTRA_STRING_USER_ORDER_ID")));
                break;
        }
    }

    /**
     * Opens RealNameInfoActivity with the renter's true name under the "floorName" key and the ID
     * card number under "communityID".
     */
    private void goToRenterRealName() {
        Intent intent = new Intent(mActivity, RealNameInfoActivity.class);
        intent.putExtra("floorName", GlobalData.getInstance().getRenter().renterTrueName);
        intent.putExtra("communityID", GlobalData.getInstance().getRenter().renterIDCardNum);
        startActivity(intent);
    }

    /**
     * Finishes the host, stores the same tip string used before AuthActivity, and passes the
     * current validate status to AuthResultActivity as "validate_status".
     */
    private void goToAuthResultActivity() {
        mActivity.finish();
        GlobalData.getInstance().setAuthSuccessTips(R.string.auth_commit_wait_net);
        int status = GlobalData.getInstance().getValidateStatus();
        Intent intent = new Intent(mActivity, AuthResultActivity.class);
        intent.putExtra("validate_status", status);
        startActivity(intent);

    }

    // Hides this status page inside BroadBandActivity so the payment can be retried
    private void hideFragment() {
        if (isActivitySon(BroadBandActivity.class)) {
            ((BroadBandActivity) mActivity).displaySubmitStatusFragment(false, 0, 0);
        }
    }

    /**
     * Pass the class constants; any other value matches no display branch.
     */
    public static Bundle createArgs(int action, int status) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_INT_ACTION, action);
        data.putInt(EXTRA_INT_STATUS, status);
        return data;
    }

    public static SubmitStatusFragment newInstance(Bundle data) {
        SubmitStatusFragment fragment = new SubmitStatusFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_submit_status;
    }

    @Override
    protected void initCrashCache(Bundle savedInstanceState) {
        // getInt yields 0 for a missing key, so a bundle lacking either code leaves that field at
        // 0.
        if (getArguments() != null) {
            mAction = getArguments().getInt(EXTRA_INT_ACTION);
            mStatus = getArguments().getInt(EXTRA_INT_STATUS);
        } else {
            ToastTools.showToastShort(mActivity, getString(R.string.error_data));
        }
    }

    @Override
    protected void initData(View rootView) {
        mIvBack.setVisibility(View.GONE);
        // Must be read before the display runs, since it chooses the branch.
        isValidate = mPf.getBoolean("EXTRA_BOOLEAN_IS_VALIDATE");
        handlerPayStatusViewDisplay();

    }

    /**
     * Validated: every outcome hides the gray button; an online failure shows pay-again and red
     * text. Not validated: an online failure also adds a top fail icon, an online success only
     * sets the tip, and offline only sets title and content, leaving both buttons as laid out.
     */
    private void handlerPayStatusViewDisplay() {
        if (isValidate) {
            if (mAction == EXTRA_INT_ACTON_UNDER_LINE) {
                mTvTitle.setText(R.string.under_line_pay);
                mTvContent.setText(R.string.under_line_success);
                mTvClickStrokeGray.setVisibility(View.GONE);
                mTvSubmitBlue.setText(R.string.order_details_back);
                mTvSubmitStatusTip.setText(R.string.pay_success_tip);
            } else if (mAction == EXTRA_INT_ACTON_ON_LINE) {
                mTvTitle.setText(R.string.on_line_pay);
                if (mStatus == EXTRA_INT_STATUS_LOSE) {
                    mTvClickStrokeGray.setVisibility(View.GONE);
                    mTvSubmitBlue.setText(R.string.pay_again);
                    mTvSubmitStatusTip.setVisibility(View.GONE);
                    mTvContent.setText(R.string.pay_fail);
                    mTvContent.setTextColor(getResources().getColor(R.color.redE55959));
                } else {
                    mTvClickStrokeGray.setVisibility(View.GONE);
                    mTvSubmitBlue.setText(R.string.order_details_back);
                    mTvSubmitStatusTip.setText(R.string.pay_success_tip);

                }
            }
        } else {
            if (mAction == EXTRA_INT_ACTON_ON_LINE) {
                mTvTitle.setText(R.string.on_line_pay);
                if (mStatus == EXTRA_INT_STATUS_LOSE) {
                    mTvClickStrokeGray.setVisibility(View.GONE);
                    mTvSubmitBlue.setText(R.string.pay_again);
                    mTvSubmitStatusTip.setVisibility(View.GONE);
                    Drawable drawTop = mActivity.getResources().getDrawable(R.drawable.icon_fail);
                    // setCompoundDrawables needs bounds already set, so they are taken from the
                    // drawable's minimum size.
                    drawTop.setBounds(0, 0, drawTop.getMinimumWidth(), drawTop.getMinimumHeight());
                    mTvContent.setCompoundDrawables(null, drawTop, null, null);
                    mTvContent.setText(R.string.pay_fail);
                    mTvContent.setTextColor(getResources().getColor(R.color.redE55959));
                } else {
                    mTvSubmitStatusTip.setText(R.string.pay_success_tip);
                }
            } else if (mAction == EXTRA_INT_ACTON_UNDER_LINE) {
                mTvTitle.setText(R.string.under_line_pay);
                mTvContent.setText(R.string.under_line_success);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields from the inflated root and hooks up the @OnClick handler.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled once the activity is closing.
        mActivity.finish();
        return true;
    }
}
