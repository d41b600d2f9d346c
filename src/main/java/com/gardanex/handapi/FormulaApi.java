/*
 * Sends handwritten formula stroke data to the remote formula-recognition endpoint and returns the
 * service's response text as received. Both methods build the same JSON body from the shared
 * HWCloudManager.UID and the caller's data. Both put key, the fixed CODE and the URL-encoded
 * whitelist in the query string. They differ only in scheme and transport: HTTP through
 * HttpUtil.post, or HTTPS through HttpUtil.postSecure.
 */
package com.gardanex.handapi;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 数理公式识别
 * 
 */
public final class FormulaApi {
    /** API编码 */
    private static final String CODE = "14b05be6-a9a5-45bc-980b-afc2e9847742";

    /**
     * 数理公式识别
     * 
     * @param data
     *            手写轨迹
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     */
    public static String recognizeFormula(String data, String key, String whitelist) {
        String requestResult = null;
        // A null argument returns the ErrorResult.invalidParams() string without any network call;
        // empty strings are not rejected and are sent as given.
        if (data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("data", data);
                // Only whitelist is URL-encoded as UTF-8, so key is placed in the query string
                // exactly as passed.
                String url = "http://api.gardanex.com/rt/ws/v1/formula/hand/recg?" + "key=" + key + "&code=" + CODE
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                requestResult = HttpUtil.post(url, jsonObject.toString());
            } catch (Exception e) {
                // On any exception the stack trace is printed and requestResult stays null, so a
                // caller can receive null as well as the invalid-params string.
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    /**
     * 数理公式识别https 
     * @param data
     *            手写轨迹
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     */
    public static String recognizeFormulaSecure(String data, String key, String whitelist) {
        String requestResult = null;
        if (data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("data", data);
                String url = "https://api.gardanex.com/rt/ws/v1/formula/hand/recg?" + "key=" + key + "&code=" + CODE
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                // Same request as recognizeFormula, but sent over HTTPS; the response is likewise
                // returned without decoding.
                requestResult = HttpUtil.postSecure(url, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }
}
