/*
 * Shows a short toast from any thread by posting to the activity's UI thread; a null activity or a
 * null or empty message shows nothing.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastTools {

    /**
     * 在UI线程显示短时Toast; activity为空(已回收)或内容为空时不显示
     */
    public static void showToastShort(final Activity activity, final String msg) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
