/*
 * Sends single-character handwriting trajectory data to the single-recognition endpoint and
 * returns the Base64-decoded UTF-8 reply. singleTypeCode picks the API code from the language. The
 * language only steers that code and is not placed in the JSON body. The caller's type string goes
 * into the body unchanged. The HTTP and HTTPS methods share all logic except the posting call.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 手写单字识别
 * 
 */
public final class HandSingleApi {

    /**
     * 根据识别语种获取API编码，默认为简体中文
     * 
     * @param lang
     *            语种代码
     * @return API编码
     */
    private static String singleTypeCode(String lang) {
        // Fallback code for null, empty or unmatched languages, identical to the one chosen for
        // "chns".
        String code = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
        if (lang != null && !lang.equals("")) {
            // Comparisons are exact and case-sensitive; only "chns", "chnt" and "en" select
            // distinct codes.
            if (lang.equals("chns")) {
                code = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
            } else if (lang.equals("chnt")) {
                code = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
            } else if (lang.equals("en")) {
                code = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
            } 
        }
        return code;
    }

    /**
     * 手写单字识别Api
     * 
     * @param type
     *            识别类型
     * @param lang
     *            识别语种
     * @param data
     *            轨迹数据
     * @param key
     *            分发的KEY
     * @param whitelist
     *            字符范围
     * @return 识别结果
     */
    public static String recognizeSingle(String type, String lang, String data, String key, String whitelist) {
        String requestResult = null;
        // All five arguments are required; a null in any of them, including lang, returns the
        // invalid-params string.
        if (type == null || lang == null || data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                // type is put as a string as received, unlike the numeric type used by the line
                // APIs.
                jsonObject.put("type", type);
                jsonObject.put("data", data);
                // lang reaches the service only through the code parameter chosen by
                // singleTypeCode.
                String url = "http://api.gardanex.com/rt/ws/v1/hand/single?" + "key=" + key + "&code=" + singleTypeCode(lang)
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                String resultstring = HttpUtil.post(url, jsonObject.toString());
                // The reply is Base64 text; undecodable or null replies throw and are swallowed by
                // the catch, giving a null return.
                byte[] resultBytes = Base64.decode(resultstring, Base64.DEFAULT);
                requestResult = new String(resultBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    /**
     * 手写单字识别Api HTTPS
     * 
     * @param type
     *            识别类型
     * @param lang
     *            识别语种
     * @param data
     *            轨迹数据
     * @param key
     *            分发的KEY
     * @param whitelist
     *            字符范围
     * @return 识别结果
     */
    public static String recognizeSingleSecure(String type, String lang, String data, String key, String whitelist) {
        String requestResult = null;
        if (type == null || lang == null || data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("type", type);
                jsonObject.put("data", data);
                String url = "https://api.gardanex.com/rt/ws/v1/hand/single?" + "key=" + key + "&code=" + singleTypeCode(lang)
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                // HTTPS variant posting the same body and parameters, with identical decoding.
                String resultstring = HttpUtil.postSecure(url, jsonObject.toString());
                byte[] resultBytes = Base64.decode(resultstring, Base64.DEFAULT);
                requestResult = new String(resultBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }
}
