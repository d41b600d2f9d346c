package com.dormerio.apartment.mvc.global.controller.interfaces;

/**
 * 工程: 功能:网络请求结果的抽象接口 {"rcode":"rcode","rmsg":"rmsg","data":"data" }
 */
public interface IHttpResultDataJson {

    /** 服务器返回的json key rcode */
    public static final String RESULT_JSON_KEY_RCODE = "rcode";

    /** 服务器返回的json key rmsg */
    public static final String RESULT_JSON_KEY_RMESSAGE = "rmsg";

    /** 服务器返回的json key data */
    public static final String RESULT_JSON_KEY_RDATA = "data";

    /** 请求成功 */
    public static final int TD_HTTP_RESULT_SUCCESS = 10000;

    /**
     * 网络请求返回的状态码
     * 
     * @return 网络请求返回的状态码
     */
    public int getStatus();

    /**
     * 网络请求返回的data转换成的json字符串
     * 
     * @return 网络请求返回的data转换成的json字符串
     */
    public String getDataJson();

    /**
     * 获取data转换成的对象
     * 
     * @param cls
     *           请求成功后需要返回,由泛型决定
     * @return 网络请求返回的data转换成的对象
     */
    public <T> T getObj(Class<T> cls);
}
