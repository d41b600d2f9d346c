/*
 * Shows a modal dialog for closing an access permission for a chosen number of days, with a
 * required reason. setTitle supplies the title and a caller-defined type before the dialog is
 * shown. On creation three days is preselected. Each option resets all option views, highlights
 * one and updates the day count and predicted recovery text. Confirm checks that a reason was
 * entered and reports type, days and reason to the hosting activity, which must implement
 * CloseInputListener. Cancel reports only the type. Neither the back key nor a tap outside closes
 * the dialog.
 */
package com.dormerio.apartment.activitys.dooraccess;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Date;

public class CloseAccessDialog extends DialogFragment {
    /**
     * These are option indexes for chooseDays, not day counts; chooseDays maps each one to its
     * number of days.
     */
    private static final int DAYS_1 = 0;
    private static final int DAYS_3 = 1; // default is 3
    private static final int DAYS_5 = 2;
    private static final int DAYS_WEEK = 3;
    private static final int DAYS_MONTH = 4;
    private static final int DAYS_FOREVER = 5;
    private static final int DAYS_CUSTOM = 6;

    @BindView(R.id.close_access_name)
    TextView mCloseAccessName;

    @BindView(R.id.days_1)
    TextView mDays1;
    @BindView(R.id.days_3)
    TextView mDays3;
    @BindView(R.id.days_5)
    TextView mDays5;
    @BindView(R.id.days_week)
    TextView mDaysWeek;
    @BindView(R.id.days_month)
    TextView mDaysMonth;
    @BindView(R.id.days_forever)
    TextView mDaysForever;
    @BindView(R.id.custom_days_layout)
    RelativeLayout mCustomDaysLayout;
    @BindView(R.id.custom_days)
    EditText mCustomDays;
    @BindView(R.id.predict_recover_time)
    TextView mPredictRecoverTime;
    @BindView(R.id.dialog_cancel)
    TextView mDialogCancel;
    @BindView(R.id.dialog_confirm)
    TextView mDialogConfirm;

    @BindView(R.id.close_reason)
    EditText mCloseReason;

    /**
     * The day count sent on confirm. -1 means the permission never recovers on its own. It starts
     * at 3 to match the preselected option.
     */
    private int mDays = 3;

    private String mTitle;
    /**
     * A caller-defined value that is passed back unchanged in both listener callbacks.
     */
    private int mType = 0;

    /**
     * The hosting activity is cast to this interface on cancel and on confirm, so an activity that
     * does not implement it causes a ClassCastException.
     */
    public interface CloseInputListener {
        void onCloseInput(int type, int days, String reason);

        void cancelClose(int type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so this runs
        // before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置点击外面不能关闭dialog
        getDialog().setCanceledOnTouchOutside(false);
        // 禁用返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so the dialog cannot be cancelled
                // that way; all other keys pass through.
                return KeyEvent.KEYCODE_BACK == keyCode;
            }
        });
        View view = inflater.inflate(R.layout.dialog_manage_access, container, false);
        // Binding has to happen before setView, because setView uses the bound views.
        ButterKnife.bind(this, view);
        setView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The width is the AutoUtils screen-scaled size for 680 and the height wraps the
            // content. The null check covers a fragment with no dialog.
            dialog.getWindow().setLayout(AutoUtils.getPercentWidthSize(680), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setView() {
        // The title is read only once, when the view is created, so setTitle must be called before
        // the dialog is shown.
        mCloseAccessName.setText(mTitle);

        chooseDays(DAYS_3);
    }

    public void setTitle(String title, int type) {
        mTitle = title;
        mType = type;
    }

    @OnClick({R.id.days_1, R.id.days_3, R.id.days_5, R.id.days_week, R.id.days_month,
            R.id.days_forever, R.id.custom_days, R.id.dialog_cancel, R.id.dialog_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.days_1:
                chooseDays(DAYS_1);
                break;
            case R.id.days_3:
                chooseDays(DAYS_3);
                break;
            case R.id.days_5:
                chooseDays(DAYS_5);
                break;
            case R.id.days_week:
                chooseDays(DAYS_WEEK);
                break;
            case R.id.days_month:
                chooseDays(DAYS_MONTH);
                break;
            case R.id.days_forever:
                chooseDays(DAYS_FOREVER);
                break;
            case R.id.custom_days:
                chooseDays(DAYS_CUSTOM);
                break;
            case R.id.dialog_cancel:
                // Cancel dismisses the dialog first and then notifies the host. Confirm notifies
                // first and dismisses only when checkMust passes.
                dismiss();
                CloseInputListener cancelListener = (CloseInputListener) getActivity();
                cancelListener.cancelClose(mType);
                break;
            case R.id.dialog_confirm:
                if (checkMust()) {
                    if (mCustomDays.length() > 0) {
                        mDays = Integer.parseInt(mCustomDays.getText().toString());
                    }
                    CloseInputListener listener = (CloseInputListener) getActivity();
                    listener.onCloseInput(mType, mDays, mCloseReason.getText().toString());
                    dismiss();
                }
                break;
        }
    }

    /**
     * Resets every option to grey, then highlights only the chosen one and sets mDays to its
     * count: 1, 3, 5, 7, 30 or -1.
     */
    private void chooseDays(int index) {
        clearDaysViewStatus(index);
        switch (index) {
            case DAYS_1:
                mDays1.setBackgroundResource(R.drawable.blue_border_button);
                mDays1.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = 1;
                break;
            case DAYS_3:
                mDays3.setBackgroundResource(R.drawable.blue_border_button);
                mDays3.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = 3;
                break;
            case DAYS_5:
                mDays5.setBackgroundResource(R.drawable.blue_border_button);
                mDays5.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = 5;
                break;
            case DAYS_WEEK:
                mDaysWeek.setBackgroundResource(R.drawable.blue_border_button);
                mDaysWeek.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = 7;
                break;
            case DAYS_MONTH:
                mDaysMonth.setBackgroundResource(R.drawable.blue_border_button);
                mDaysMonth.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = 30;
                break;
            case DAYS_FOREVER:
                mDaysForever.setBackgroundResource(R.drawable.blue_border_button);
                mDaysForever.setTextColor(CommonUtils.getColor(R.color.blue_text));
                mDays = -1;
                break;
            case DAYS_CUSTOM:
                // Choosing custom only highlights its layout; the typed day count becomes mDays on
                // confirm (a preset clears it), and the prediction text keeps its earlier value.
                mCustomDaysLayout.setBackgroundResource(R.drawable.blue_border_button);
                break;
        }
        if (DAYS_CUSTOM != index) {
            setPredictTime();
        }
    }


    private void setPredictTime() {
        if (mDays > 0) {
            Date date = new Date();
            // The recovery time is the current time in seconds plus mDays+1 days. For example,
            // mDays=3 adds 4×86400 = 345600 seconds. The 86400L makes the product a long before it
            // is added.
            long predictSeconds = date.getTime() / 1000 + (mDays + 1) * 86400L;
            mPredictRecoverTime.setText("预计" + AppHelper.formatDate(predictSeconds + "") + "自动恢复该权限");
        } else {
            mPredictRecoverTime.setText("该权限不会自动恢复");
        }
    }

    private void clearDaysViewStatus(int index) {
        mDays1.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mDays3.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mDays5.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mDaysWeek.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mDaysMonth.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mDaysForever.setBackgroundResource(R.drawable.grey_ececec_radius_background);
        mCustomDaysLayout.setBackgroundResource(R.drawable.grey_ececec_radius_background);

        mDays1.setTextColor(CommonUtils.getColor(R.color.grey999));
        mDays3.setTextColor(CommonUtils.getColor(R.color.grey999));
        mDays5.setTextColor(CommonUtils.getColor(R.color.grey999));
        mDaysWeek.setTextColor(CommonUtils.getColor(R.color.grey999));
        mDaysMonth.setTextColor(CommonUtils.getColor(R.color.grey999));
        mDaysForever.setTextColor(CommonUtils.getColor(R.color.grey999));

        // The custom day text is cleared whenever a preset is chosen, but kept when custom itself
        // is chosen.
        if (DAYS_CUSTOM != index) {
            mCustomDays.setText("");
        }
    }

    private boolean checkMust() {
        boolean res = false;
        // Any character counts as a reason, including spaces only. An empty reason shows a prompt
        // and returns false, so the dialog stays open.
        if (mCloseReason.length() <= 0) {
            CommonUtils.showMessageDialog(getActivity(), "请输入原因");
        } else {
            res = true;
        }
        return res;
    }
}
