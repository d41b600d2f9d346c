/*
 * Holds app-wide constants fixed at class load, including the version from AppHelper and the host
 * from AppConfig, and passes startup and login-saving calls on to GlobalMethods.
 */
package com.dormerio.apartment.mvc.global;

import android.content.Context;

import com.dormerio.apartment.beans.LoginSuccessBean;
import com.dormerio.apartment.utils.AppConfig;
import com.dormerio.apartment.utils.AppHelper;

public class Config {
    //系统版本
    public final static String EXTRA_STRING_VERSION_NAME = AppHelper.getAppVersionName();
    //接口版本
    public final static String EXTRA_STRING_VERSION_INTERFACES_NAME = "2.0";
    //接口地址
    public final static String EXTRA_STRING_POST_URL = AppConfig.getWebhost();
    //每页条数
    public final static int EXTRA_INT_PAGE_SIZE = 10;
    //是否测试
    public final static boolean EXTRA_BOOLEAN_IS_TEST = false;

    /**
     * Delegates to GlobalMethods.init, which starts the image loader, Sugar ORM, JPush and the
     * HTTP client in that order.
     */
    public static void init(Context context) {
        GlobalMethods.init(context);
    }


    public static void saveLoginUserMsg(Context context, LoginSuccessBean loginSuccessBean) {
        GlobalMethods.saveLoginUserMsg(context, loginSuccessBean);
    }
}
