/*
 * All values are fixed when the bean is built: the timestamp is taken at construction, so a reused
 * bean sends the old one. Account id and token stay null if the application instance is not
 * available yet.
 */
package com.dormerio.apartment.mvc.global.model.bean.income;

import android.content.Context;

import com.dormerio.apartment.mvc.global.GlobalMethods;
import com.dormerio.apartment.mvc.global.controller.CustomApplication;

/**
 * description：接口入参基类,NetHelper 把这些字段随每个请求一起发送:
 * 接口版本、系统(1:Android)、时间戳(毫秒)、登录用户id和token(登录时由GlobalMethods保存)
 */
public class NetIncomeBaseBean {
    private String versions = GlobalMethods.getVersionInterFacesName();
    private int system = 1;
    private String timestamp = String.valueOf(System.currentTimeMillis());
    private String account_id;
    private String token;

    public NetIncomeBaseBean() {
        Context context = CustomApplication.getInstance();
        if (context != null) {
            account_id = GlobalMethods.getUserId(context);
            token = GlobalMethods.getUserToken(context);
        }
    }
}
