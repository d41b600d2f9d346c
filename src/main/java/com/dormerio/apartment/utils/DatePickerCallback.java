/*
 * Callback run when the user confirms a choice in a date-picker dialog.
 */
package com.dormerio.apartment.utils;

/**
 * 日期选择对话框回调，选择确定的时候执行回调。
 */
public interface DatePickerCallback {

	public void callback();
}
