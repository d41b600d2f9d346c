/*
 * Sends handwritten line trajectory data to the same line-recognition endpoint as HandLineApi, but
 * with request type 2. It returns the Base64-decoded UTF-8 reply. lineTypeCode chooses the
 * query-string API code from the language, with the same mapping and default as HandLineApi. The
 * two public methods differ only in using HTTP or HTTPS.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 笔记识别(类型2)
 * 
 */
public final class HandLineTypeTwoApi {

    /**
     * 根据识别语种获取API编码，默认为简体中文
     * 
     * @param lang
     *            语种代码
     * @return API编码
     */
    private static String lineTypeCode(String lang) {
        // Default code for null, empty or unrecognized languages; the mapping for "chns", "chnt"
        // and "en" matches HandLineApi's, so both classes send the same code for a given lang.
        String code = "d4b92957-78ed-4c52-a004-ac3928b054b5";
        if (lang != null && !lang.equals("")) {
            if (lang.equals("chns")) {
                code = "d4b92957-78ed-4c52-a004-ac3928b054b5";
            } else if (lang.equals("chnt")) {
                code = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
            } else if (lang.equals("en")) {
                code = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
            } 
        }
        return code;
    }

    /**
     * 笔记识别Api(类型2)
     * 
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
    public static String recognizeLine(String lang, String data, String key, String whitelist) {
        String requestResult = null;
        // Any null argument returns the invalid-params string without sending anything.
        if (lang == null || data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("lang", lang);
                // Type 2 is the only field that differs from HandLineApi's request body.
                jsonObject.put("type", 2);
                jsonObject.put("data", data);
                String url = "http://api.gardanex.com/rt/ws/v1/hand/line?" + "key=" + key + "&code=" + lineTypeCode(lang)
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                String resultstring = HttpUtil.post(url, jsonObject.toString());
                // A reply that is not valid Base64, or a null reply, throws here; the catch below
                // then leaves the result null.
                byte[] resultBytes = Base64.decode(resultstring, Base64.DEFAULT);
                requestResult = new String(resultBytes, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    /**
     * 笔记识别Api(类型2) HTTPS
     * 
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
    public static String recognizeLineSecure(String lang, String data, String key, String whitelist) {
        String requestResult = null;
        if (lang == null || data == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("lang", lang);
                jsonObject.put("type", 2);
                jsonObject.put("data", data);
                String url = "https://api.gardanex.com/rt/ws/v1/hand/line?" + "key=" + key + "&code=" + lineTypeCode(lang)
                        + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
                // HTTPS variant: same body and URL parameters, posted with HttpUtil.postSecure and
                // decoded the same way.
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
