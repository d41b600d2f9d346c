/*
 * Small static helpers for strings, collections, flags and dates. The date methods delegate to
 * TimeTools and are split by unit: string arguments are Unix seconds, long arguments are
 * milliseconds.
 */
package com.dormerio.apartment.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.utils.TimeTools;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

/**
 * 字符串、集合、日期等的小工具
 */
public class AppHelper {

	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	/** 空、或数值为0 */
	public static boolean isZeroOrEmptyString(String str) {
		if (isEmptyString(str)) {
			return true;
		}
		try {
			// Any parseable zero counts, so "0", "0.00" and "-0" are true; text that is not a
			// number returns false.
			return Double.parseDouble(str) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isEmptyCollection(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isBooleanTrue(String str) {
		// Only "1" or "true" in any case qualify; null returns false.
		return "1".equals(str) || "true".equalsIgnoreCase(str);
	}

	public static boolean isValidAppId(String appId) {
		return !isEmptyString(appId);
	}

	/** 以逗号分隔 */
	public static String[] split(String str) {
		// Parts are not trimmed: "a, b" gives "a" and " b", and String.split drops trailing empty
		// parts, so "a,,b," gives three.
		return isEmptyString(str) ? new String[0] : str.split(",");
	}

	public static String MD5(String str) {
		return GlobalMethods.md5(str);
	}

	public static TimeZone getSystemTimeZone() {
		return TimeZone.getDefault();
	}

	public static String getAppVersionName() {
		Context context = CustomApplication.getInstance();
		if (context == null) {
			// Returns an empty string when the application instance is not yet available or the
			// package lookup fails.
			return "";
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** UNIX 秒 → yyyy-MM-dd */
	public static String formatDate(String seconds) {
		try {
			// Surrounding spaces are trimmed; null, non-numeric or failing input yields an empty
			// string instead of throwing.
			return TimeTools.doFormatDateToyyyyMMddWithLine(Long.parseLong(seconds.trim()));
		} catch (Exception e) {
			return "";
		}
	}

	/** 毫秒 → yyyy-MM-dd */
	public static String formatDate(long millis) {
		return TimeTools.doFormatTimeToYMDDateStr(millis);
	}

	/** UNIX 秒 → yyyy-MM-dd HH:mm */
	public static String formatTime(String seconds) {
		try {
			// Seconds are multiplied by 1000 to get milliseconds, so "60" is one minute after the
			// epoch.
			return TimeTools.doFormatDateToYMDHm(new Date(Long.parseLong(seconds.trim()) * 1000L));
		} catch (Exception e) {
			return "";
		}
	}

	/** 毫秒 → yyyy-MM-dd HH:mm */
	public static String formateTime(long millis) {
		return TimeTools.doFormatDateToYMDHm(new Date(millis));
	}

	/** yyyy-MM-dd → Calendar */
	public static Calendar dateText2Calendar(String text) throws ParseException {
		Date date = TimeTools.doParseYYMMDDStrToDate(text);
		if (date == null) {
			// A null parse result becomes a ParseException, so callers handle a single failure
			// type.
			throw new ParseException("empty date", 0);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/** Calendar → yyyy-MM-dd */
	public static String calendar2DateText(Calendar calendar) {
		return TimeTools.doFormatDateToyyyyMMddWithLine(calendar.getTime());
	}
}
