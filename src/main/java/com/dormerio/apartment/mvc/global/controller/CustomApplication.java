/*
 * Application object that stores itself in a static field during onCreate, so other code can reach
 * it through getInstance. It also opens the Sugar ORM context for the life of the process and
 * closes it in onTerminate.
 */
package com.dormerio.apartment.mvc.global.controller;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.orm.SugarContext;
import com.dormerio.apartment.activitys.login.LoginActivity;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.mvc.global.Config;
import com.dormerio.apartment.mvc.global.controller.utils.SharedPreferencesTools;
import com.dormerio.apartment.utils.CommonUtils;

public class CustomApplication extends Application {

    private static final String TAG = CustomApplication.class.getSimpleName();


    /**
     * Stays null until onCreate runs, so getInstance and getPf used before that point get or pass
     * on null.
     */
    private static CustomApplication appContext;

    @Override public void onTerminate() {
        // 程序终止的时候执行
        SugarContext.terminate();
        Log.i(TAG, "onTerminate.....");
        super.onTerminate();
    }

    @Override public void onCreate() {
        super.onCreate();
        appContext = this;
        // 图片加载、Sugar 数据库、推送、网络模块
        Config.init(this);
        Log.i(TAG, "onCreate.....");
    }

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * 登录失效：清除登录数据，回到登录页
     */
    public static void goToLogin() {
        GlobalData.getInstance().clearAllData();
        CommonUtils.clearAutoLogin();
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }

    public static CustomApplication getInstance() {
        return appContext;
    }

    private SharedPreferencesTools mPf;

    /**
     * Builds the SharedPreferencesTools on first call from the static instance and reuses it
     * afterwards, so it must only be called after onCreate.
     */
    public SharedPreferencesTools getPf() {
        if (mPf == null) {
            mPf = SharedPreferencesTools.getInstance(appContext);
        }
        return mPf;
    }
}
