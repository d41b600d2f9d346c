/*
 * Wraps the rcode and data string from a parsed server reply as an IHttpResultDataJson. Instances
 * come only from the static factory because the constructor is private. RequestCallBack builds one
 * for each reply whose rcode it could read.
 */
package com.dormerio.apartment.mvc.global.controller.interfaces_impl;

import android.text.TextUtils;

import com.dormerio.apartment.mvc.global.controller.interfaces.IHttpResultDataJson;

/**
 * 工程: 功能:网络请求结果的抽象接口的实现
 */
public class IHttpResultDataJsonImpl implements IHttpResultDataJson {

    /** 网络请求返回的状态码 */
    private int status;

    /** 网络请求返回的data转换成的json字符串 */
    private String dataJson;

    /** 网络请求返回的data内容 */
    private String obj;

    /**
     * 创建对象
     *
     * @param status
     *      status
     * @param dataJson
     *            json内容
     * @return IHttpResultDataJsonImpl
     */
    public static IHttpResultDataJsonImpl createIHttpResultDataJsonImpl(int status, String dataJson) {
        IHttpResultDataJsonImpl iHttpResultDataJsonImpl = new IHttpResultDataJsonImpl(status, dataJson);
        return iHttpResultDataJsonImpl;
    }

    /**
     * 构造函数
     *
     * @param status
     *             status
     * @param dataJson
     *            json内容
     */
    private IHttpResultDataJsonImpl(int status, String dataJson) {
        this.dataJson = dataJson;
        this.status = status;
        // obj stays null when dataJson is null or empty, so only a non-empty data string is copied
        // into it.
        if (!TextUtils.isEmpty(dataJson)) {
            obj = dataJson;
        }

    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public String getDataJson() {
        return null;
    }

    @Override
    public <T> T getObj(Class<T> cls) {

        return null;
    }

}
