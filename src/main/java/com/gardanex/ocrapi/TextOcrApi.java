/*
 * Sends a text image to the text-recognition endpoint with a language setting and returns the
 * reply text. The lang value is used twice: it goes into the JSON body as it is, and
 * resolveTextCode turns it into the code query value. The bitmap and file-path entry points
 * null-check their arguments, decode the file at reduced size where needed, encode with
 * BitmapUtil, and then call the plain or Secure poster. Both posters build identical requests. A
 * failed encoding yields a local error JSON with code and result keys, and a JSONException is
 * printed and yields null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class TextOcrApi {
    /**
     * "chnt" and "en" each have their own code. Null, empty, "chns" and any other string keep the
     * initial code; so "jp" gets the chns code while the body still carries "jp". Matching is
     * exact and case-sensitive.
     */
    private static String resolveTextCode(String lang) {
        String code = "74e51a88-41ec-413e-b162-bd031fe0407e";
        if (lang == null || lang.equals("")) {
            code = "74e51a88-41ec-413e-b162-bd031fe0407e";
        } else if (lang.equals("chns")) {
            code = "74e51a88-41ec-413e-b162-bd031fe0407e";
        } else if (lang.equals("chnt")) {
            code = "4060d49a-acf8-4897-9f61-5540bda01ed9";
        } else if (lang.equals("en")) {
            code = "fe8b94d8-f34a-4804-abf0-4d1d072797cf";
        }
        return code;
    }

    /**
     * 联网文字识别
     *
     * @param lang      request中lang字段的值，取值：
     *                  chns（简体中文）、chnt（繁體中文）、en（英文）
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeText(String lang, Bitmap bm, String key, String whitelist) {
        if (lang == null || bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            // Only a successful encoding reaches the network. A null encoding produces the local
            // image-error JSON instead.
            if (imagedata != null) {
                serverResult = postTextRequest(lang, imagedata, key, whitelist);
            } else {
                JSONObject errorJSONObject = new JSONObject();
                errorJSONObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                errorJSONObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                serverResult = errorJSONObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * 联网文字识别
     *
     * @param lang      request中lang字段的值，取值：
     *                  chns（简体中文）、chnt（繁體中文）、en（英文）
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTextFile(String lang, String imagePath, String key, String whitelist) {
        if (lang == null || imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoding with inJustDecodeBounds only measures the file. Clearing the flag
            // afterwards is what makes the second decode return a bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960,
                    640);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postTextRequest(lang, imagedata, key, whitelist);
            } else {
                JSONObject errorJSONObject = new JSONObject();
                errorJSONObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                errorJSONObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                serverResult = errorJSONObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * 联网文字识别
     *
     * @param lang      request中lang字段的值，取值：
     *                  chns（简体中文）、chnt（繁體中文）、en（英文）
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTextSecure(String lang, Bitmap bm, String key, String whitelist) {
        if (lang == null || bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postTextRequestSecure(lang, imagedata, key, whitelist);
            } else {
                JSONObject errorJSONObject = new JSONObject();
                errorJSONObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                errorJSONObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                serverResult = errorJSONObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * 联网文字识别
     *
     * @param lang      request中lang字段的值，取值：
     *                  chns（简体中文）、chnt（繁體中文）、en（英文）
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTextFileSecure(String lang, String imagePath, String key, String whitelist) {
        if (lang == null || imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960,
                    640);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postTextRequestSecure(lang, imagedata, key, whitelist);
            } else {
                JSONObject errorJSONObject = new JSONObject();
                errorJSONObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                errorJSONObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                serverResult = errorJSONObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serverResult;
    }

    /**
     * Builds the body from uid, the caller's lang, a fixed "original" color value and the image.
     * postHttps returns the reply text unparsed.
     */
    private static String postTextRequest(String lang, String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("lang", lang);
        jo.put("color", "original");
        jo.put("image", imagedata);

        // The code follows lang through resolveTextCode. For example, "chnt" selects its own code
        // while "chns" and unknown values share the default.
        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/text/recg" +
                "?key=" + key + "&code=" + resolveTextCode(lang) + "&whitelist=" + Uri.encode(whitelist);
        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }

    /**
     * Repeats the callers' null checks, then builds exactly the same body and URL as
     * postTextRequest.
     */
    private static String postTextRequestSecure(String lang, String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        if (lang == null || imagedata == null || key == null || whitelist == null) {
            serverResult = ErrorResult.invalidParamsResult();
            return serverResult;
        }

        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("lang", lang);
        jo.put("color", "original");
        jo.put("image", imagedata);

        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/text/recg" +
                "?key=" + key + "&code=" + resolveTextCode(lang) + "&whitelist=" + Uri.encode(whitelist);
        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }
}
