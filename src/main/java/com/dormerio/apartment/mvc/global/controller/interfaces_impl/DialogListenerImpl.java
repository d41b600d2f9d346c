/*
 * Default button listener: either button just dismisses the dialog it is given, and a null dialog
 * is ignored; a subclass can override one button and keep the other's dismiss.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces_impl;

import android.app.Dialog;

import com.dormerio.apartment.mvc.global.controller.interfaces.IDialogClickListener;

/**
 * 工程: 功能:dialog按钮点击的默认实现,点击任一按钮关闭dialog
 */
public class DialogListenerImpl implements IDialogClickListener {

    @Override
    public void onClickPositiveBtn(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClickNegativeBtn(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
