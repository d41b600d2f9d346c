/*
 * Static helpers for Android UI and system services: checking connectivity, showing a holo-themed
 * date picker that reads its start date from a TextView and writes the chosen date back to it,
 * posting display-only notifications, a short vibration, and hint styling for EditText. The only
 * state the helpers share is the notification channel id and a counter that gives each posted
 * notification a new id.
 */
package com.dormerio.apartment.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerio.apartment.R;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 网络状态、日期选择、通知、震动、输入框提示等
 */
public class AppUtils {

	private static final String NOTIFY_CHANNEL_ID = "apartment_display";
	/**
	 * Incremented before each notify, so the first notification gets id 1 and later ones do not
	 * replace earlier ones while the process lives.
	 */
	private static int sNotifyId = 0;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that case is treated as no network instead of
		// throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openIosDatePicker(Context context, TextView textView) {
		openIosDatePickerWithCallack(context, textView, null);
	}

	/**
	 * 滚轮式日期选择，初始为 textView 中的日期（无法解析时为今天），确定后写入 textView（yyyy-MM-dd）再回调
	 */
	public static void openIosDatePickerWithCallack(Context context, final TextView textView,
			final DatePickerCallback callback) {
		// Fallback start date, replaced only when the text parses as a date.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar = AppHelper.dateText2Calendar(textView.getText().toString());
		} catch (ParseException e) {
			// 不是日期文字（如“至今”），从今天开始选
		}
		new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// The picker's month is zero-based, and Calendar.set expects the same, so no
				// offset is applied here.
				chosen.set(year, month, dayOfMonth);
				textView.setText(AppHelper.calendar2DateText(chosen));
				if (callback != null) {
					callback.callback();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 只显示的本地通知（点击无动作） */
	public static void pushOnlyDisplayNotify(Context context, String ticker, String title, String content) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; asking to create the same id again does
		// not add a second channel, so this runs on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL_ID, "通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		manager.notify(++sNotifyId, builder.build());
	}

	public static void vibrator(Context context) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(200);
		}
	}

	/** 提示文字用指定大小（sp），输入的文字大小不变 */
	public static void setEditTextHintSize(EditText editText, int sizeSp) {
		CharSequence hint = editText.getHint();
		if (hint == null) {
			return;
		}
		SpannableString span = new SpannableString(hint.toString());
		// The span covers the whole hint and is set on the hint only, so text the user types keeps
		// the EditText's own size.
		span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(span);
	}

	/** 获得焦点时隐藏提示，失去焦点时恢复 */
	public static void setEditTextOnFocusChange(final EditText editText, final String hint) {
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint comes from the parameter rather than the view, because after the first
				// focus the view's hint is empty and could not be restored from it.
				editText.setHint(hasFocus ? "" : hint);
			}
		});
	}
}
