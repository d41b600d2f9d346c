package com.dormerio.apartment.mvc.global.controller.interfaces;

import android.app.Dialog;

/**
 * 工程: 功能:点击dialog按钮的回调接口
 */
public interface IDialogClickListener {

	/**
	 * 点击确认按钮的回调函数
	 * 
	 * @param dialog
	 *            触发点击事件的dialog
	 */
    public void onClickPositiveBtn(Dialog dialog);

	/**
	 * 点击取消按钮的回调函数
	 * 
	 * @param dialog
	 *            触发点击事件的dialog
	 */
    public void onClickNegativeBtn(Dialog dialog);
}
