/*
 * Static helpers shared across the app. The logged-in user is written by saveLoginUserMsg and read
 * back by getUserId and getUserToken through SharedPreferencesTools, using keys from GlobalKey.
 * The rest are stateless utilities: library startup, keyboard hiding, money input trimming, layout
 * sizing, dp conversion, MD5 hex, unescaping and number formatting.
 */
package com.dormerio.apartment.mvc.global;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.mvc.global.controller.net.TDHttpClientHelper;
import com.dormerio.apartment.mvc.global.controller.utils.FilterTools;
import com.dormerio.apartment.mvc.global.controller.utils.ImageLoaderHelper;
import com.dormerio.apartment.mvc.global.controller.utils.LogTools;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.orm.SugarContext;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GlobalMethods {

    /**
     * A null user throws at the log line before anything is saved.
     */
    public static void saveLoginUserMsg(Context context, LoginSuccessBean user) {
        SharedPreferencesTools mPf = getSPf(context);
        LogTools.logDebug("PUBLIC_TEXT_DEVELOPER_ALEX", "GlobalMethods(saveLoginUserMsg<33>):" + user.memberID);

        mPf.put(GlobalKey.EXTRA_STRING_USER_ID, String.valueOf(user.memberID));
        mPf.put(GlobalKey.EXTRA_STRING_USER_TOKEN, user.key);
        mPf.put(GlobalKey.EXTRA_STRING_USER_TEL, user.memberPhone);

        // renter or rentRecordInfo may be absent; any exception while reading the nested field is
        // caught and an empty string is saved, overwriting a previous user's value.
        try {
            mPf.put(GlobalKey.EXTRA_STRING_USER_NAME, user.renter.renterTrueName);
        } catch (Exception e) {
            e.printStackTrace();
            mPf.put(GlobalKey.EXTRA_STRING_USER_NAME, "");
        }
        try {
            mPf.put(GlobalKey.EXTRA_STRING_USER_ADDRESS, user.rentRecordInfo.renterAddress);
        } catch (Exception e) {
            e.printStackTrace();
            mPf.put(GlobalKey.EXTRA_STRING_USER_ADDRESS, "");
        }
    }
    
    public static String getUserId(Context context){
        SharedPreferencesTools mPf = getSPf(context);
        return mPf.getString(GlobalKey.EXTRA_STRING_USER_ID);
    }

    public static String getUserToken(Context context){
        SharedPreferencesTools mPf = getSPf(context);
        return mPf.getString(GlobalKey.EXTRA_STRING_USER_TOKEN);
    }

    private static SharedPreferencesTools getSPf(Context context) {
        return SharedPreferencesTools.getInstance(context);
    }
    
    /**
     * Starts the image loader, Sugar ORM, JPush with debug logging off, then the HTTP client;
     * reached through Config.init.
     */
    public static void init(Context context) {
        ImageLoaderHelper.initLoader(context);
        SugarContext.init(context);
        //init jpush.
        JPushInterface.setDebugMode(false);     // 设置是否为调试模式，true是调试，false是非调试.
        JPushInterface.init(context);             // 初始化 JPush
        //网络module.
        TDHttpClientHelper.getInstance().initHttpClient();

    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                // The focused view supplies the window token the keyboard is hidden from, so
                // nothing is done without one.
                if (activity.getCurrentFocus() != null && mInputMethodManager.isActive()) {
                    mInputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }


    /**
     * 处理金额添加
     *
     * @param s 编辑框数据
     */
    public static boolean handleOutputForMoney(Editable s, EditText etInputNme) {
        // Returns true only when it rewrote the field. If FilterTools changes the text, that text
        // is set with the caret at the end. Otherwise decimals beyond two are cut: "12.345" gives
        // digits ".345", length 4 above 3, so the field becomes "12.34". "12.3" or "12" returns
        // false.
        boolean isCan = true;
        String mString = FilterTools.getMoneyRightful(s.toString());
        if (!mString.equals(s.toString())) {
            etInputNme.setText(mString);
            etInputNme.setSelection(mString.length());
        } else if (s.toString().contains(".")) {
            if (s.toString().lastIndexOf(".") != s.toString().length()) {
                String digits = s.toString().substring(s.toString().lastIndexOf("."), s.toString().length());
                if (digits.length() > 3) {
                    etInputNme.setText(s.toString().substring(0, s.toString().lastIndexOf(".") + 3));
                    etInputNme.setSelection(etInputNme.getText().toString().length());
                } else {
                    isCan = false;
                }
            }
        } else {
            isCan = false;
        }
        return isCan;
    }

    public static LinearLayout.LayoutParams getRcLayoutParam(int height, int divide, int margin, int total, Activity activity) {
        int mHeight = dip2px(activity, height);
        int mRows;
        // Rounds total/divide up to whole rows: total 7, divide 3 gives 3 rows; a 50dp row at
        // density 2 is 100px, so 300px. A divide of 0 throws ArithmeticException.
        if (total % divide == 0) {
            mRows = total / divide;
        } else {
            mRows = total / divide + 1;
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mHeight * mRows);
        param.setMargins(dip2px(activity, margin), 0, dip2px(activity, margin), 0);
        return param;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = getScreenDensity(context);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * Returns the screen/display's density.
     */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * md5
     */
    public static String md5(String s) {
        // Hashes the UTF-8 bytes into 32 lowercase hex characters; checked exceptions are rethrown
        // unchecked.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder ret = new StringBuilder(2 * bytes.length);
        for (byte b : bytes) {
            // Shifting a byte sign-extends it, so the mask keeps one nibble: byte -1 gives 15 and
            // 15, written "ff".
            ret.append(hexDigits[(b >> 4) & 0x0f]);
            ret.append(hexDigits[b & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 获取系统版本号
     */
    public static String getVersionName() {
        return GlobalKey.VALUE_STRING_USER_VERSION_NAME;
    }

    /**
     * 获取接口版本号
     */
    public static String getVersionInterFacesName() {
        return GlobalKey.VALUE_STRING_USER_INTERFACES_VERSION_NAME;
    }

    /**
     * @param context
     * @return int 反射获取系统状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the dimension ID by reflection on the platform's internal resource class; if any
        // step fails, 0 is returned.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 是否需要申请权限
     */
    public static boolean isNeedRequestPermission() {
        // Runtime permission requests apply from API 23 (M) upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String unicode2GBK(String dataStr) {
        StringBuilder gbk = new StringBuilder();
        int start = 0;
        int end;
        do {
            end = dataStr.indexOf("\\u", start);
            if (end == -1) {
                gbk.append(dataStr.substring(start, dataStr.length()));
                break;
            }
            gbk.append(dataStr.substring(start, end));
            int charStart = end + 2;
            if (charStart + 4 <= dataStr.length()) {
                String charStr = dataStr.substring(charStart, charStart + 4);
                char letter = (char) Integer.parseInt(charStr, 16);
                gbk.append(letter);
                start = end + 6;
            } else {
                break;
            }
        } while (true);
        return gbk.toString();
    }

    public static String getMoneyAll(String money, String mealMoney) {
        LogTools.logDebug(GlobalKey.PUBLIC_TEXT_DEVELOPER_DEVIN,"GlobalMethods(getMoneyAll<209>):"+money);
        String moneyAll = "0";
        try {
            // Parses and sums both strings, then formats to two decimals in the default locale:
            // "10.5" and "2.25" give "12.75". Unparsable or null input leaves "0".
            moneyAll = String.format("%.2f", Double.valueOf(money) + Double.valueOf(mealMoney));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moneyAll;
    }

    /**
     * Only 1 maps to true; the result is a boxed Boolean returned as Object.
     */
    public static Object getBooleanValidate(int is_valid) {

        return is_valid == 1 ? true : false;
    }
}
