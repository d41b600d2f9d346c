/*
 * Operations for a message dialog with a title bar, a message, and a left cancel and right confirm
 * button, extending IDialogBuilder. MessageDialog implements it, and doCleanMsgDialog undoes what
 * the setters change so one instance can be reused.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:消息对话框(标题栏、消息、左侧取消/右侧确认按钮)的操作接口
 */
public interface IMessageDialog extends IDialogBuilder {

    void setMsgDialogTitleIcon(int resourceID);

    void setMsgDialogTitle(String strTitle);

    void doHideMsgDialogTitleBar();

    void doHideMsgDialogTitleIcon();

    void setMsgDialogMsg(String strMsg);

    void setMsgDialogHtmlMsg(String strMsg);

    /** 左侧(取消)按钮文字 */
    void setMsgDialogNegativeBtnText(String strLeft);

    void setMsgDialogLeftBtnColor(int color);

    /** 右侧(确认)按钮文字 */
    void setMsgDialogPositiveBtnText(String strRight);

    void setMsgDialogRightBtnColor(int color);

    /**
     * Passing true hides the left button; false shows it again.
     */
    void doHideMsgDialogLeftBtn(boolean isHide);

    /**
     * @param type DialogInterface.BUTTON_POSITIVE 或 DialogInterface.BUTTON_NEGATIVE
     * @return 按钮文字
     */
    String getMsgDialogBtnText(int type);

    void setMsgDialogListener(IDialogClickListener listener);

    void setMsgDialogCancelable(boolean isCancelable);

    void doShowMsgDialog();

    void doDismissMsgDialog();

    /** 恢复对话框的默认状态(文字、按钮、监听),以便重新设置后显示 */
    void doCleanMsgDialog();
}
