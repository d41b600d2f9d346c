/*
 * Builds the fixed invalid-parameters JSON object afresh on each call. The other three public
 * methods are plain aliases of getErrorJson and return the same text.
 */
package com.gardanex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数为空时返回的错误结果：{"code":"3300","result":"invalid params"}
 */
public final class ErrorResult {

    private static final String CODE_INVALID_PARAMS = "3300";

    public static String getErrorJson() {
        // The key order in the output follows JSONObject's own serialization, so callers should
        // parse the text rather than compare it as a string.
        try {
            JSONObject object = new JSONObject();
            object.put("code", CODE_INVALID_PARAMS);
            object.put("result", "invalid params");
            return object.toString();
        } catch (JSONException e) {
            // Returns null only if building the object throws, so callers must handle null as well
            // as the JSON text.
            return null;
        }
    }

    public static String invalidParams() {
        return getErrorJson();
    }

    public static String invalidParamsResult() {
        return getErrorJson();
    }

    public static String toJson() {
        return getErrorJson();
    }
}
