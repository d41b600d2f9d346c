/*
 * Builds its whole layout in code, then resets to defaults. The shared state is the views plus one
 * listener. doCleanMsgDialog restores the default title, an empty message, the default labels and
 * colors, a visible left button, no listener and cancelable, and builder calls it first, so a
 * reused instance starts fresh each time. show and dismiss just delegate to Dialog.
 */
package com.dormerio.apartment.mvc.global.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;
import com.dormerio.apartment.mvc.global.controller.interfaces.IMessageDialog;
import com.dormerio.apartment.mvc.global.model.bean.other.DialogBuilderBean;

/**
 * 工程: 功能:消息对话框:标题栏(图标+标题)、消息、左侧取消按钮和右侧确认按钮。
 * 按钮点击交给设置的IDialogClickListener;未设置监听时直接关闭对话框。
 */
public class MessageDialog extends Dialog implements IMessageDialog, View.OnClickListener {

    private static final String DEFAULT_TITLE = "提示";
    private static final String DEFAULT_NEGATIVE_TEXT = "取消";
    private static final String DEFAULT_POSITIVE_TEXT = "确定";

    private LinearLayout mLlTitleBar;
    private ImageView mIvTitleIcon;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private Button mBtnLeft;
    private Button mBtnRight;
    private ColorStateList mDefaultBtnColors;
    private IDialogClickListener mListener;

    /**
     * Factory in place of a public constructor; each call creates a new dialog bound to the
     * activity.
     */
    public static MessageDialog newInstance(Activity activity) {
        return new MessageDialog(activity);
    }

    private MessageDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, for example 32 px at density 2.0; half of it is used for the
        // smaller gaps.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        mLlTitleBar = new LinearLayout(activity);
        mLlTitleBar.setGravity(Gravity.CENTER_VERTICAL);
        mIvTitleIcon = new ImageView(activity);
        mIvTitleIcon.setPadding(0, 0, padding / 2, 0);
        mTvTitle = new TextView(activity);
        mTvTitle.setTextSize(18);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mLlTitleBar.addView(mIvTitleIcon);
        mLlTitleBar.addView(mTvTitle);
        root.addView(mLlTitleBar);

        mTvMsg = new TextView(activity);
        mTvMsg.setTextSize(16);
        mTvMsg.setPadding(0, padding, 0, padding);
        root.addView(mTvMsg);

        LinearLayout buttons = new LinearLayout(activity);
        mBtnLeft = new Button(activity);
        mBtnRight = new Button(activity);
        // Captured before any color is set, so doCleanMsgDialog can restore the stock colors after
        // setMsgDialogLeftBtnColor or setMsgDialogRightBtnColor changed them.
        mDefaultBtnColors = mBtnLeft.getTextColors();
        // Zero width with weight 1 splits the row equally; when the left button is GONE the right
        // one takes the full width.
        buttons.addView(mBtnLeft, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mBtnRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);

        setContentView(root);
        // Runs only after all views exist, because it touches every one of them.
        doCleanMsgDialog();
    }

    @Override
    public void onClick(View v) {
        // Any click not from the left button goes to the positive handler, and the listener then
        // decides whether to dismiss.
        if (mListener == null) {
            dismiss();
        } else if (v == mBtnLeft) {
            mListener.onClickNegativeBtn(this);
        } else {
            mListener.onClickPositiveBtn(this);
        }
    }

    @Override
    public Dialog builder(DialogBuilderBean dialogBuilderBean, IDialogClickListener dialogClickListener) {
        // Resetting first means earlier calls such as a title, icon or color do not carry over;
        // only non-null bean values override defaults, and a null bean throws.
        doCleanMsgDialog();
        if (dialogBuilderBean.getContent() != null) {
            setMsgDialogMsg(dialogBuilderBean.getContent());
        }
        if (dialogBuilderBean.getNegativeBtnText() != null) {
            setMsgDialogNegativeBtnText(dialogBuilderBean.getNegativeBtnText());
        }
        if (dialogBuilderBean.getPositiveBtnText() != null) {
            setMsgDialogPositiveBtnText(dialogBuilderBean.getPositiveBtnText());
        }
        // A null listener is stored as is, which makes clicks just dismiss.
        setMsgDialogListener(dialogClickListener);
        // Returns this dialog unshown; the caller still has to show it.
        return this;
    }

    @Override
    public void setMsgDialogTitleIcon(int resourceID) {
        mIvTitleIcon.setImageResource(resourceID);
        // The icon is hidden by default, so setting an image also makes it visible.
        mIvTitleIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMsgDialogTitle(String strTitle) {
        mTvTitle.setText(strTitle);
        // Setting a title also brings back a bar hidden by doHideMsgDialogTitleBar.
        mLlTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void doHideMsgDialogTitleBar() {
        mLlTitleBar.setVisibility(View.GONE);
    }

    @Override
    public void doHideMsgDialogTitleIcon() {
        mIvTitleIcon.setVisibility(View.GONE);
    }

    @Override
    public void setMsgDialogMsg(String strMsg) {
        mTvMsg.setText(strMsg);
    }

    @Override
    public void setMsgDialogHtmlMsg(String strMsg) {
        // The message is parsed as HTML, so markup such as <b> is rendered and not shown as text.
        mTvMsg.setText(Html.fromHtml(strMsg));
    }

    @Override
    public void setMsgDialogNegativeBtnText(String strLeft) {
        mBtnLeft.setText(strLeft);
    }

    @Override
    public void setMsgDialogLeftBtnColor(int color) {
        mBtnLeft.setTextColor(color);
    }

    @Override
    public void setMsgDialogPositiveBtnText(String strRight) {
        mBtnRight.setText(strRight);
    }

    @Override
    public void setMsgDialogRightBtnColor(int color) {
        mBtnRight.setTextColor(color);
    }

    @Override
    public void doHideMsgDialogLeftBtn(boolean isHide) {
        mBtnLeft.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getMsgDialogBtnText(int type) {
        // Any value other than BUTTON_NEGATIVE, BUTTON_NEUTRAL included, returns the right
        // button's text.
        return (type == DialogInterface.BUTTON_NEGATIVE ? mBtnLeft : mBtnRight).getText().toString();
    }

    @Override
    public void setMsgDialogListener(IDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setMsgDialogCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
    }

    @Override
    public void doShowMsgDialog() {
        show();
    }

    @Override
    public void doDismissMsgDialog() {
        dismiss();
    }

    @Override
    public void doCleanMsgDialog() {
        mTvTitle.setText(DEFAULT_TITLE);
        mLlTitleBar.setVisibility(View.VISIBLE);
        mIvTitleIcon.setVisibility(View.GONE);
        mTvMsg.setText("");
        mBtnLeft.setText(DEFAULT_NEGATIVE_TEXT);
        mBtnRight.setText(DEFAULT_POSITIVE_TEXT);
        mBtnLeft.setTextColor(mDefaultBtnColors);
        mBtnRight.setTextColor(mDefaultBtnColors);
        mBtnLeft.setVisibility(View.VISIBLE);
        mListener = null;
        setCancelable(true);
    }
}
