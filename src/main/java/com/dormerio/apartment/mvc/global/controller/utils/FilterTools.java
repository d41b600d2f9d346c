/*
 * Input checks for phone numbers and six-digit passwords, plus a cleaner for typed money amounts.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.text.TextUtils;

/**
 * 输入过滤/校验工具
 */
public class FilterTools {

    /**
     * 手机号:1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, so 12345678901 is rejected.
        return !TextUtils.isEmpty(mobile) && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 宽带密码:6位数字
     */
    public static boolean isPasswordNum(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.matches("^\\d{6}$");
    }

    /**
     * 把金额输入整理为合法形式:只留数字和第一个小数点,"."开头补"0",去掉多余的前导0
     */
    public static String getMoneyRightful(String money) {
        StringBuilder sb = new StringBuilder();
        boolean hasDot = false;
        // Trace: "a0.5.0" keeps the digits and the first dot, giving "0.50"; "" returns ""; a null
        // money throws.
        for (char c : money.toCharArray()) {
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.' && !hasDot) {
                hasDot = true;
                sb.append(c);
            }
        }
        if (sb.length() > 0 && sb.charAt(0) == '.') {
            sb.insert(0, '0');
        }
        // "007.5" becomes "7.5" and "000" becomes "0", since one zero stays when it is alone or
        // before a dot.
        while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }
}
