/*
 * Static helpers used across the app: input validation; login, welcome-version and per-phone bank
 * settings read and written through getPf(); resource and layout tweaks; number and date
 * formatting; parsing upload responses; and writing photos into a cache directory. Dates are
 * handled as Unix seconds in the device's default time zone. The path constants are computed once,
 * when the class is first loaded, so CustomApplication.getInstance() must already be available by
 * then.
 */
package com.dormerio.apartment.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BlankActivity;
import com.dormerio.apartment.activitys.NoNetworkActivity;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.beans.UploadFileBean;
import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.autolayout.utils.AutoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：输入校验、登录信息保存、日期与金额格式化、拍照文件路径等
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";

	private static final String KEY_LOGIN_PHONE = "login_phone";
	private static final String KEY_LOGIN_PWD = "login_pwd";
	private static final String KEY_SAVE_PWD = "login_save_pwd";
	private static final String KEY_AUTO_LOGIN = "login_auto";
	private static final String KEY_VERSION_CODE = "welcome_version_code";
	/**
	 * Bank keys are prefixes; the phone number is appended so each account's bank details are
	 * stored under their own keys.
	 */
	private static final String KEY_BANK_ACCOUNT_NAME = "bank_account_name_";
	private static final String KEY_BANK_CARD_NUMBER = "bank_card_number_";
	private static final String KEY_BANK_NAME = "bank_name_";
	private static final String KEY_CITY = "city";

	private static final long DAY_SECONDS = 24 * 60 * 60L;
	/** 租期剩余不足该天数即为快到期 */
	private static final long EXPIRE_SOON_DAYS = 30;

	// 拍照原图与压缩后上传的图片，放在应用的缓存目录下
	private static final String PHOTO_DIR = getPhotoDir();
	/**
	 * Static field order matters: PHOTO_DIR is declared above, so it is already set when these
	 * concatenations run; moved below them, it would still be null and the paths would start with
	 * "null".
	 */
	public static final String FRONT_PATH = PHOTO_DIR + "/front.jpg";
	public static final String BACK_PATH = PHOTO_DIR + "/back.jpg";
	public static final String HAND_ID_CARD_PATH = PHOTO_DIR + "/hand_id_card.jpg";
	public static final String TEMP_CAPTURE_PATH = PHOTO_DIR + "/capture.jpg";
	public static final String UPLOAD_FRONT_PATH = PHOTO_DIR + "/upload_front.jpg";
	public static final String UPLOAD_BACK_PATH = PHOTO_DIR + "/upload_back.jpg";
	public static final String UPLOAD_HAND_ID_CARD_PATH = PHOTO_DIR + "/upload_hand_id_card.jpg";
	public static final String UPLOAD_CAPTURE_PATH = PHOTO_DIR + "/upload_capture.jpg";

	private static String getPhotoDir() {
		Context context = CustomApplication.getInstance();
		// The external cache can be unavailable (null), in which case the internal cache is used.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The mkdirs result is ignored; a directory that already exists is fine.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static SharedPreferencesTools getPf() {
		return CustomApplication.getInstance().getPf();
	}

	public static void debug(String msg) {
		// Concatenating with "" turns a null message into the text "null" before it reaches Log.d.
		Log.d(TAG, "" + msg);
	}

	// ---------------------------------------------------------------- 校验

	public static boolean isValid(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean isPhoneValid(String phone) {
		// Exactly 11 digits starting with 1; spaces, dashes or a country prefix fail.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 密码为6到20位的字母或数字（短信验证码也用此校验） */
	public static boolean isPwdValid(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}");
	}

	public static boolean isSmsCodeValid(String code) {
		// 4 to 6 digits only.
		return code != null && code.matches("\\d{4,6}");
	}

	public static boolean isNickNameValid(String nickName) {
		// The 20-character limit applies to the trimmed text, so surrounding spaces do not count.
		return isValid(nickName) && nickName.trim().length() <= 20;
	}

	/** 18位身份证号（含校验位）或15位旧号码 */
	public static boolean isValidIdCard(String id) {
		if (id == null) {
			return false;
		}
		// Trimmed and upper-cased first, so a lowercase x check digit is accepted.
		id = id.trim().toUpperCase(Locale.US);
		// 15-digit numbers pass on format alone; no check digit is verified for them.
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Weighted sum of the first 17 digits. For example, a sum of 35 gives 35 % 11 = 2,
			// which picks 'X' from the table below, so the last character must be X.
			sum += (id.charAt(i) - '0') * weight[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	public static String getMD5(String str) {
		return GlobalMethods.md5(str);
	}

	/** 按包含的字符种类显示密码强度 */
	public static void getPwdStrength(Context context, String pwd, TextView tv) {
		int kinds = 0;
		// Counts the kinds of characters present: digits, lowercase, uppercase and anything else.
		// For example, "abc123" has 2 kinds and shows as medium.
		if (pwd.matches(".*\\d.*")) kinds++;
		if (pwd.matches(".*[a-z].*")) kinds++;
		if (pwd.matches(".*[A-Z].*")) kinds++;
		if (pwd.matches(".*[^A-Za-z0-9].*")) kinds++;
		if (kinds <= 1) {
			tv.setText("弱");
			tv.setTextColor(context.getResources().getColor(R.color.redE55959));
		} else if (kinds == 2) {
			tv.setText("中");
			tv.setTextColor(context.getResources().getColor(R.color.yellow));
		} else {
			tv.setText("强");
			tv.setTextColor(context.getResources().getColor(R.color.green));
		}
	}

	// ---------------------------------------------------------------- 登录信息

	public static void saveLogin(String phone, String pwd) {
		getPf().put(KEY_LOGIN_PHONE, phone).put(KEY_LOGIN_PWD, pwd).put(KEY_SAVE_PWD, true);
	}

	public static void clearLogin() {
		// The phone stays stored; only the password is blanked and the save flag cleared.
		getPf().put(KEY_LOGIN_PWD, "").put(KEY_SAVE_PWD, false);
	}

	public static String getPhone() {
		return getPf().getString(KEY_LOGIN_PHONE);
	}

	public static String getPwd() {
		return getPf().getString(KEY_LOGIN_PWD);
	}

	public static boolean getIsSavePwd() {
		return getPf().getBoolean(KEY_SAVE_PWD);
	}

	public static boolean isAutoLogin() {
		return getPf().getBoolean(KEY_AUTO_LOGIN);
	}

	public static void setAutoLogin() {
		getPf().put(KEY_AUTO_LOGIN, true);
	}

	public static void clearAutoLogin() {
		getPf().put(KEY_AUTO_LOGIN, false);
	}

	/** 保存的版本号与当前版本不同时显示欢迎页 */
	public static boolean shouldShowWelcome() {
		// Any change in versionCode, upgrade or downgrade, shows the welcome page again until
		// saveVersionCode is called.
		return getPf().getInt(KEY_VERSION_CODE) != getVersionCode();
	}

	public static void saveVersionCode() {
		getPf().put(KEY_VERSION_CODE, getVersionCode());
	}

	private static int getVersionCode() {
		Context context = CustomApplication.getInstance();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- 银行卡、城市

	public static void setBankAccount(String phone, String accountName, String cardNumber, String bankName) {
		getPf().put(KEY_BANK_ACCOUNT_NAME + phone, accountName)
				.put(KEY_BANK_CARD_NUMBER + phone, cardNumber)
				.put(KEY_BANK_NAME + phone, bankName);
	}

	public static String getBankAccountName(String phone) {
		return getPf().getString(KEY_BANK_ACCOUNT_NAME + phone);
	}

	public static String getBankCardNumber(String phone) {
		return getPf().getString(KEY_BANK_CARD_NUMBER + phone);
	}

	public static String getBankName(String phone) {
		return getPf().getString(KEY_BANK_NAME + phone);
	}

	public static String getCity() {
		return getPf().getString(KEY_CITY);
	}

	// ---------------------------------------------------------------- 资源、界面

	public static int getColor(int colorId) {
		return CustomApplication.getInstance().getResources().getColor(colorId);
	}

	public static String getResoureString(int stringId) {
		// Any failure, such as an unknown resource id, yields an empty string instead of an
		// exception.
		try {
			return CustomApplication.getInstance().getString(stringId);
		} catch (Exception e) {
			return "";
		}
	}

	public static int getSexIconResourceId(int sex) {
		// Any value other than SEX_FEMALE, including unknown ones, shows the male icon.
		return sex == RenterInfoBean.SEX_FEMALE ? R.drawable.sex_female : R.drawable.sex_male;
	}

	public static int getScreenWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/** 分组标题左侧色块，按组序号轮换颜色 */
	public static void setFlagColor(Context context, FrameLayout flag, int position) {
		int[] colors = {R.color.blue_text, R.color.green, R.color.yellow, R.color.redE55959};
		// Colors cycle every four groups; for example, position 5 uses colors[1], the green one.
		flag.setBackgroundColor(context.getResources().getColor(colors[position % colors.length]));
	}

	/** 标签文字大小、内边距与外边距（设计稿像素） */
	public static void computeTagTextView(TextView tv, int textSize, int paddingHorizontal, int paddingVertical,
			int marginHorizontal, int marginVertical) {
		// Values are design pixels scaled by AutoUtils: text size and horizontal values by screen
		// width, vertical values by screen height.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(textSize));
		int ph = AutoUtils.getPercentWidthSize(paddingHorizontal);
		int pv = AutoUtils.getPercentHeightSize(paddingVertical);
		tv.setPadding(ph, pv, ph, pv);
		ViewGroup.LayoutParams lp = tv.getLayoutParams();
		// Margins are applied only when the parent supplies margin-capable params; otherwise they
		// are skipped.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			int mh = AutoUtils.getPercentWidthSize(marginHorizontal);
			int mv = AutoUtils.getPercentHeightSize(marginVertical);
			((ViewGroup.MarginLayoutParams) lp).setMargins(mh, mv, mh, mv);
		}
	}

	/** 输入了手机号时隐藏“没有手机号”入口 */
	public static void addTextChangeListener(EditText phone, final RelativeLayout noPhoneClick) {
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				noPhoneClick.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/** 金额输入：最多两位小数 */
	public static InputFilter[] getPriceInputFilter() {
		return new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit. A mismatch rejects the whole
				// edit by returning "", while null keeps it. For example, typing 5 after "12.34"
				// gives "12.345" and is refused. An empty field or a lone dot still passes.
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
			}
		}};
	}

	/** 两位整数编号（不足补0，如 01） */
	public static NumberFormat getPriceNumberFormat() {
		// At least two digits and no grouping: 3 becomes "03", and 1234 stays "1234"; Locale.US
		// keeps the digits ASCII.
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
		format.setMinimumIntegerDigits(2);
		format.setGroupingUsed(false);
		return format;
	}

	public static void showMessageDialog(Context context, String msg) {
		// Dialogs need an Activity context; any other context falls back to a short toast.
		if (context instanceof Activity) {
			new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
		} else {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void goToBlankActivity(Context context, String title) {
		Intent intent = new Intent(context, BlankActivity.class);
		// Both screens get their title under the same extra key, "activity_title".
		intent.putExtra("activity_title", title);
		context.startActivity(intent);
	}

	public static void goToNoNetworkActivity(Activity activity, String title) {
		Intent intent = new Intent(activity, NoNetworkActivity.class);
		intent.putExtra("activity_title", title);
		activity.startActivity(intent);
	}

	// ---------------------------------------------------------------- 数字

	public static float getFloat(String str) {
		try {
			// Null, empty or non-numeric input all give 0, so 0 also stands for bad input.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static String formatPrice(double price) {
		// Locale.US keeps the decimal point a dot on every device locale; for example, 12.5
		// becomes "12.50".
		return String.format(Locale.US, "%.2f", price);
	}

	public static String formateRate(double rate) {
		return String.format(Locale.US, "%.2f", rate);
	}

	public static String formatInteger(float value) {
		// Math.round rounds halves upward: 2.5f gives "3", and -2.5f gives "-2".
		return String.valueOf(Math.round(value));
	}

	/** 表读数：去掉多余的0，如 120.50 显示为 120.5 */
	public static String formatRecord(float record) {
		// Going through Float.toString gives the short decimal form (0.1f becomes 0.1, not its
		// long binary expansion) before trailing zeros are stripped; toPlainString keeps 100 from
		// printing as 1E+2.
		return new BigDecimal(Float.toString(record)).stripTrailingZeros().toPlainString();
	}

	// ---------------------------------------------------------------- 日期（秒）

	/** 当前月份，格式 yyyyMM */
	public static String getCurMonthDate() {
		return getMonthDateFromSeconds(System.currentTimeMillis() / 1000);
	}

	/** 格式 yyyyMM */
	public static String getMonthDateFromSeconds(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		// Calendar.MONTH is zero-based, hence the + 1; a March timestamp ends in "03".
		return String.format(Locale.US, "%04d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/** 格式 yyyy年M月 */
	public static String getMonthDateFromSecondsV2(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** monthDate 为 yyyyMM，显示为 yyyy年M月 */
	public static void setMonthDate(TextView tv, String monthDate) {
		// Expects at least 6 characters. parseInt drops the month's leading zero, so a month part
		// of "03" shows as 3月.
		tv.setText(monthDate.substring(0, 4) + "年" + Integer.parseInt(monthDate.substring(4)) + "月");
	}

	public static int getMonthDay(long seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** 该日零点的时间戳（秒） */
	public static long getDayTimestampSecond(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Midnight of that day in the device time zone, converted back to seconds.
		return c.getTimeInMillis() / 1000;
	}

	public static long getDayTimestampSecond(long seconds) {
		return getDayTimestampSecond(new Date(seconds * 1000L));
	}

	/** days 天前的此刻（秒），0 为现在 */
	public static long getRecentDayTimeSecond(int days) {
		// DAY_SECONDS is a long, so days * DAY_SECONDS is computed in long arithmetic; for
		// example, days = 1 gives now minus 86400.
		return System.currentTimeMillis() / 1000 - days * DAY_SECONDS;
	}

	/** days 天前的日期文字 */
	public static String getRecentDay(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getRecentDayTimeSecond(days) * 1000L);
		return AppHelper.calendar2DateText(c);
	}

	/** 到期时间距现在（租期未开始时距开始时间）不足 30 天，或已过期 */
	public static boolean isExpiredSoon(long startSeconds, long dueSeconds) {
		// Before the lease starts, the remaining time is measured from the start rather than from
		// now. For example, a due time 20 days from now, with a start in the past, gives 20 days <
		// 30, so true. A due time already past gives a negative difference and is also true.
		long from = Math.max(System.currentTimeMillis() / 1000, startSeconds);
		return dueSeconds - from < EXPIRE_SOON_DAYS * DAY_SECONDS;
	}

	// ---------------------------------------------------------------- JSON、图片

	public static String getJsonValue(String key, JSONObject obj) throws JSONException {
		return obj.getString(key);
	}

	/**
	 * 上传文件成功后的文件id：data 为服务器应答（{rcode, rmsg, data}）或其中的 data，
	 * data 为 {fileName, affix_id}
	 */
	public static String getIdFromResult(Object result) {
		// Accepts either a JSON string or any object Gson can serialize, so raw responses and
		// parsed objects go through the same path.
		String json = result instanceof String ? (String) result : new Gson().toJson(result);
		JsonElement element = new JsonParser().parse(json);
		// Unwraps one level of "data" if present; a response without it is treated as the data
		// itself.
		if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
			element = element.getAsJsonObject().get("data");
		}
		// A plain value under data is taken as the id directly; an object is read as
		// UploadFileBean and its affix_id is returned.
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return new Gson().fromJson(element, UploadFileBean.class).affix_id;
	}

	public static void compressBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return;
		}
		try {
			File file = new File(path);
			// Makes sure the parent folder exists before the stream is opened.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// JPEG quality 80. Failures are caught and printed, so the method does not throw.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Full-quality JPEG; Base64.DEFAULT inserts line breaks into the encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
