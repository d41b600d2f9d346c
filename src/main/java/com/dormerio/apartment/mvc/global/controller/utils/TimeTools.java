/*
 * Formats and parses dates with shared SimpleDateFormat patterns in Locale.CHINA, turns
 * millisecond durations into Chinese hour, minute and second text, and compares calendar days.
 * Each Date formatter returns a placeholder of the same shape when the date is null. The long
 * overloads take seconds, not milliseconds, and multiply by 1000 first. The duration formatters
 * build bold, coloured HTML number tags and insert them into a caller-supplied String.format
 * pattern; their Spanned variants pass that string through Html.fromHtml. Parsers either swallow
 * ParseException and return null, or return null for empty input and let ParseException propagate.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类：与时间相关的计算Tools
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeTools {

	public final static long SIZE_P_LONG_SEC_IN_MILL = 1000l;
	public final static long SIZE_P_LONG_MIN_IN_SEC = 60l;
	public final static long SIZE_P_LONG_MIN_IN_MILL = SIZE_P_LONG_SEC_IN_MILL * SIZE_P_LONG_MIN_IN_SEC;
	/**
	 * SIZE_P_LONG_MIN_IN_SEC also serves as the minutes-per-hour factor: 60,000 × 60 = 3,600,000
	 * ms per hour, and × 24 gives 86,400,000 ms per day.
	 */
	public final static long SIZE_P_LONG_HOUR_IN_MILL = SIZE_P_LONG_MIN_IN_MILL * SIZE_P_LONG_MIN_IN_SEC;
	public final static long SIZE_P_LONG_DAY_IN_MILL = SIZE_P_LONG_HOUR_IN_MILL * 24l;

	/** yyyy-MM-dd: 年-月-日 */
	public static final SimpleDateFormat sSdfYMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/** yyyy-MM-dd HH:mm:ss: 年-月-日 时:分:秒 */
	public static final SimpleDateFormat sSdfYMDHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** yyyy.M.d：年.月.日 */
	public static final SimpleDateFormat sSdfYMDWithPoint = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);

	/** yyyy-MM-dd HH:mm: 年-月-日 时:分 */
	public static final SimpleDateFormat sSdfYMDHm = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/** yyyy.MM.dd：年.月.日 */
	public static final SimpleDateFormat sSdfyyyyMMddWithPoint = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

	/** HH:mm: 时:分 */
	public static final SimpleDateFormat sSdfHHmm = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/** EEEE yyyy.M.d HH:mm: 星期 年.月.日 时:分 */
	public static final SimpleDateFormat sSdfEEEEyyyyMdHHmmWithPoint = new SimpleDateFormat("EEEE yyyy.M.d HH:mm", Locale.CHINA);

	/** EEEE yyyy.M.d：星期 年.月.日 */
	public static final SimpleDateFormat sSdfEEEEyyyyMdWithPoint = new SimpleDateFormat("EEEE yyyy.M.d", Locale.CHINA);

	/** MM-dd HH:mm: 月-日 时:分 */
	public static final SimpleDateFormat sSdfMMddHHmmWithLine = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

	/**
	 * 获取指定时间的日期字符串
	 * 返回字符串格式为：yyyy-MM-dd: 年-月-日
	 * 
	 * @param time 毫秒数，例如：1468472320000L
	 * @return 日期字符串
	 */
	public static String doFormatTimeToYMDDateStr(long time) {
		// time is in milliseconds, unlike the long overloads below, which take seconds; the date
		// is rendered in the default time zone.
		return sSdfYMD.format(new Date(time));
	}

	/**
	 * yyyy.M.d：年.月.日
	 */
	public static String doFormatDateToyyyyMdWithPoint(Date date) {
		if (null == date) {
			return "----.-.-";
		}
		return sSdfYMDWithPoint.format(date);
	}

	/**
	 * yyyy-MM-dd: 年-月-日（参数为秒数）
	 */
	public static String doFormatDateToyyyyMMddWithLine(long time) {
		// The seconds are multiplied in long arithmetic, so 1468472320 s becomes 1468472320000 ms
		// without int overflow.
		Date date = new Date(time * 1000);
		return doFormatDateToyyyyMMddWithLine(date);
	}

	/**
	 * yyyy-MM-dd: 年-月-日
	 */
	public static String doFormatDateToyyyyMMddWithLine(Date date) {
		if (null == date) {
			return "xxxx-xx-xx";
		}
		return sSdfYMD.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm: 年-月-日 时:分
	 */
	public static String doFormatDateToYMDHm(Date date) {
		if (null == date) {
			return "xxxx-xx-xx xx:xx";
		}
		return sSdfYMDHm.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss: 年-月-日 时:分：秒
	 */
	public static String doFormatDateToYMDHmSs(Date date) {
		if (null == date) {
			return "xxxx-xx-xx xx:xx:xx";
		}
		return sSdfYMDHms.format(date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss: 年-月-日 时:分：秒（参数为秒数）
	 */
	public static String doFormatDateToYMDHmSs(long second) {
		Date date = new Date(second * 1000);
		if (null == date) {
			return "xxxx-xx-xx xx:xx:xx";
		}
		return sSdfYMDHms.format(date);
	}

	/**
	 * yyyy.MM.dd：年.月.日
	 */
	public static String doFormatDateToyyyyMMddWithPoint(Date date) {
		if (null == date) {
			return "----.--.--";
		}
		return sSdfyyyyMMddWithPoint.format(date);
	}

	/**
	 * HH:mm: 时:分
	 */
	public static String doFormatDateToHHmm(Date date) {
		if (null == date) {
			return "--:--";
		}
		return sSdfHHmm.format(date);
	}

	/**
	 * EEEE yyyy.M.d HH:mm: 星期 年.月.日 时:分
	 */
	public static String doFormatDateToEEEEyyyyMdHHmmWithPoint(Date date) {
		if (null == date) {
			// The placeholder keeps the 星期 prefix because EEEE under Locale.CHINA renders weekdays
			// as 星期 plus the day, e.g. 星期一.
			return "星期x xxxx.x.x xx:xx";
		}
		return sSdfEEEEyyyyMdHHmmWithPoint.format(date);
	}

	/**
	 * EEEE yyyy.M.d：星期 年.月.日
	 */
	public static String doFormatDateToEEEEyyyyMdWithPoint(Date date) {
		if (null == date) {
			return "星期x xxxx.x.x";
		}
		return sSdfEEEEyyyyMdWithPoint.format(date);
	}

	/**
	 * MM-dd HH:mm: 月-日 时:分
	 */
	public static String doFormatDateToMMddHHmmWithLine(Date date) {
		if (null == date) {
			return "xx-xx xx:xx";
		}
		return sSdfMMddHHmmWithLine.format(date);
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 字符串时间转化成Date日期/时间
	 * 
	 * @param strTime 字符串时间
	 * @return 若转换失败，则Date为null
	 */
	public static Date doParseYMDHmsStrToDate(String strTime) {
		// Stays null when parsing fails, because the ParseException is only printed and never
		// rethrown; callers must null-check the result.
		Date target = null;

		try {
			target = sSdfYMDHms.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return target;
	}

	/**
	 * 将 HH:mm 字符串时间转化成Date时间
	 * 
	 * @param time 字符串时间
	 * @return 若time: null or "" 则返回null：其他则可能抛出{@link ParseException}异常
	 */
	public static Date doParseHHmmStrToDate(String time) throws ParseException {
		// A malformed non-empty string throws ParseException here. A parsed result carries only
		// hour and minute, with its date part on 1 January 1970, so compare only the time fields.
		return (TextUtils.isEmpty(time) ? null : sSdfHHmm.parse(time));
	}

	/**
	 * 将 yyyy-MM-dd 字符串时间转化成Date日期
	 * 
	 * @param time 字符串时间
	 * @return 若time: null or "" 则返回null：其他则可能抛出{@link ParseException}异常
	 */
	public static Date doParseYYMMDDStrToDate(String time) throws ParseException {
		return (TextUtils.isEmpty(time) ? null : sSdfYMD.parse(time));
	}

	/**
	 * 将 yyyy.MM.dd 字符串时间转化成Date日期
	 * 
	 * @param time 字符串时间
	 * @return 若time: null or "" 则返回null：其他则可能抛出{@link ParseException}异常
	 */
	public static Date doParseYYMMDDStrWithPointToDate(String time) throws ParseException {
		return (TextUtils.isEmpty(time) ? null : sSdfyyyyMMddWithPoint.parse(time));
	}

	/**
	 * 将时间转化成带有颜色的中文时间格式（注意使用的是Html中的16进制颜色值）
	 * 示例：x小时x分钟
	 * 
	 * @param lastMill 毫秒数
	 * @param formatStr String.format的参数串
	 * @param lessOneMinStr 小于一分钟的时候的文字
	 * @param timeoutStr 时间不大于0时返回的时间串
	 * @return 格式化后的时间串
	 */
	public static String doFormatLastMillToColorStrHMChineseTime(long lastMill, String formatStr, String lessOneMinStr, String timeoutStr) {
		String showChineseTime = timeoutStr;

		// Zero or negative durations return timeoutStr unchanged. A positive value under 1000 ms
		// also ends with hour, min and sec all zero, so it returns timeoutStr too.
		if (lastMill > 0) {
			StringBuilder strBuffer = new StringBuilder();
			long hour = lastMill / (SIZE_P_LONG_HOUR_IN_MILL);
			// min is the minutes left after whole hours, and sec is the seconds left after whole
			// minutes: 5,430,000 ms gives hour 1, min 30, sec 0.
			long min = (lastMill % (SIZE_P_LONG_HOUR_IN_MILL)) / (SIZE_P_LONG_MIN_IN_MILL);
			long sec = (lastMill % (SIZE_P_LONG_MIN_IN_MILL)) / (SIZE_P_LONG_SEC_IN_MILL);

			if ((hour != 0) || (min != 0) || (sec != 0)) {
				// From one second up to just under a minute, e.g. 45,000 ms, the caller's
				// lessOneMinStr replaces the number text entirely.
				if ((hour == 0) && (min == 0) && (sec > 0)) {
					showChineseTime = lessOneMinStr;
				} else {
					// Zero parts are omitted and seconds are dropped, so 61,000 ms renders only
					// the 1分钟 tag. formatStr needs one %s to receive the tagged text.
					if (hour > 0) {
						strBuffer.append("<font color=\"#FE7418\"><b>").append(hour).append("</b></font>").append("小时");
					}
					if (min > 0) {
						strBuffer.append("<font color=\"#FE7418\"><b>").append(min).append("</b></font>").append("分钟");
					}
					showChineseTime = String.format(formatStr, strBuffer.toString());
				}
			}
		}

		return showChineseTime;
	}

	/**
	 * 将时间转化成带有颜色的中文时间格式（注意使用的是Html中的16进制颜色值）
	 * 示例：x小时x分钟
	 * 
	 * @param lastMill 毫秒数
	 * @param formatStr String.format的参数串
	 * @param lessOneMinStr 小于一分钟的时候的文字
	 * @param timeoutStr 时间不大于0时返回的时间串
	 * @return 格式化后的时间
	 */
	public static Spanned doFormatLastMillToColorHMChineseTime(long lastMill, String formatStr, String lessOneMinStr, String timeoutStr) {
		// Html.fromHtml turns the font and b tags into coloured bold spans; lessOneMinStr and
		// timeoutStr are also parsed as HTML.
		String timeStr = doFormatLastMillToColorStrHMChineseTime(lastMill, formatStr, lessOneMinStr, timeoutStr);

		return Html.fromHtml(timeStr);
	}

	/**
	 * 将时间转化成带有颜色的中文时间格式（注意使用的是Html中的16进制颜色值）
	 * 示例：x小时x分钟x秒
	 * 
	 * @param lastMill 毫秒数
	 * @param formatStr String.format的参数串
	 * @param timeoutStr 时间不大于0时返回的时间串
	 * @return 格式化后的时间串
	 */
	public static String doFormatLastMillToColorStrHMSChineseTime(long lastMill, String formatStr, String timeoutStr) {
		String showChineseTime = timeoutStr;

		if (lastMill > 0) {
			StringBuilder strBuffer = new StringBuilder();
			long hour = lastMill / (SIZE_P_LONG_HOUR_IN_MILL);
			long min = (lastMill % (SIZE_P_LONG_HOUR_IN_MILL)) / (SIZE_P_LONG_MIN_IN_MILL);
			long sec = (lastMill % (SIZE_P_LONG_MIN_IN_MILL)) / (SIZE_P_LONG_SEC_IN_MILL);

			// There is no separate under-a-minute text: 45,000 ms renders as 45秒, and 3,725,000 ms
			// renders as 1小时2分钟5秒 with each number tagged.
			if ((hour != 0) || (min != 0) || (sec != 0)) {
				if (hour > 0) {
					strBuffer.append("<font color=\"#FE7418\"><b>").append(hour).append("</b></font>").append("小时");
				}
				if (min > 0) {
					strBuffer.append("<font color=\"#FE7418\"><b>").append(min).append("</b></font>").append("分钟");
				}
				if (sec > 0) {
					strBuffer.append("<font color=\"#FE7418\"><b>").append(sec).append("</b></font>").append("秒");
				}
				showChineseTime = String.format(formatStr, strBuffer.toString());
			}
		}

		return showChineseTime;
	}

	/**
	 * 将时间转化成带有颜色的中文时间格式（注意使用的是Html中的16进制颜色值）
	 * 示例：x小时x分钟x秒
	 * 
	 * @param lastMill 毫秒数
	 * @param formatStr String.format的参数串
	 * @param timeoutStr 时间不大于0时返回的时间串
	 * @return 格式化后的时间
	 */
	public static Spanned doFormatLastMillToColorHMSChineseTime(long lastMill, String formatStr, String timeoutStr) {
		String timeStr = doFormatLastMillToColorStrHMSChineseTime(lastMill, formatStr, timeoutStr);

		return Html.fromHtml(timeStr);
	}

	/**
	 * 判断两个日期是否是同一天
	 * 
	 * @param source 日期源
	 * @param target 待比较的日期
	 * @return true: 是同一天 false: 不是同一天
	 */
	public static boolean isSameDay(Date source, Date target) {
		boolean same = true;

		// A null on either side gives false, even when both are null.
		if ((null == source) || (null == target)) {
			same = false;
		} else if (!source.equals(target)) {
			Calendar sourceCalendar = Calendar.getInstance();
			Calendar targetCalendar = Calendar.getInstance();
			sourceCalendar.setTime(source);
			targetCalendar.setTime(target);
			same = ((sourceCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) && (sourceCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar
					.get(Calendar.DAY_OF_YEAR)));
		}

		return same;
	}

	/**
	 * 将毫秒数转换为剩余时间文字：dd天hh小时mm分ss秒（不足两位补0）
	 * 
	 * @param restTime 毫秒数，小于0时按0处理
	 * @return 剩余时间文字
	 */
	public static String leaveRevieTimeTx(long restTime) {
		String leaveTimeTx = "";
		long leaveTime = restTime;
		// Negative input is clamped to 0, which gives 00天00小时00分00秒.
		if (leaveTime < 0) {
			leaveTime = 0;
		}
		// Each unit gets a leading 0 when the remaining time is below ten of that unit, so it
		// prints as two digits; ten or more days print as they are. The int-literal products stay
		// in range, e.g. 10 days is 864,000,000 ms.
		if (leaveTime < 10 * 24 * 60 * 60 * 1000) {
			leaveTimeTx += "0";
		}
		// Example: 90,061,000 ms gives 1 day, the remainder 3,661,000 gives 1 hour, 61,000 gives 1
		// minute and 1,000 gives 1 second, so the result is 01天01小时01分01秒.
		leaveTimeTx += (int) (leaveTime / (24 * 60 * 60 * 1000)) + "天";
		leaveTime = leaveTime % (24 * 60 * 60 * 1000);
		if (leaveTime < 10 * 60 * 60 * 1000) {
			leaveTimeTx += "0";
		}
		leaveTimeTx += (int) (leaveTime / (60 * 60 * 1000)) + "小时";
		leaveTime = leaveTime % (60 * 60 * 1000);
		if (leaveTime < 10 * 60 * 1000) {
			leaveTimeTx += "0";
		}
		leaveTimeTx += (int) (leaveTime / (60 * 1000)) + "分";
		leaveTime = leaveTime % (60 * 1000);
		if (leaveTime < 10 * 1000) {
			leaveTimeTx += "0";
		}
		leaveTimeTx += (int) (leaveTime / (1000)) + "秒";
		return leaveTimeTx;
	}
}
