/*
 * Sets the status bar color of an activity's window from a color resource; below API 21 it does
 * nothing.
 */
package com.dormerio.apartment.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtils {

	public static void setWindowStatusBarColor(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor takes effect only when the window draws the system bar
			// backgrounds, so the flag is added first.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
		}
	}
}
