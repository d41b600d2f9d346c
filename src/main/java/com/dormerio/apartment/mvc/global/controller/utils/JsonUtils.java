/*
 * Serializes any object to a JSON string with fastjson's default settings.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import com.alibaba.fastjson.JSON;

/**
 * json 工具(fastjson, 与RequestCallBack解析返回数据所用的一致)
 */
public class JsonUtils {

    /**
     * 对象转json字符串
     */
    public static String toJsonStr(Object object) {
        return JSON.toJSONString(object);
    }
}
