/*
 * Sends an image to the number-recognition endpoint over HTTPS and returns the server's reply as a
 * string. Each public method takes either a Bitmap or a file path. The path variants first decode
 * the file at reduced size. All four then encode the bitmap with BitmapUtil and pass the text to a
 * private poster, which builds the JSON body and the query string. The Secure variants differ only
 * in posting through postNumberRequestSecure, which repeats the null checks. Invalid arguments and
 * images that fail to encode come back as error JSON strings, while a JSONException is printed and
 * yields null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class NumberOcrApi {
    /**
     * 数字识别
     *
     * @param bm        原始图片
     * @param key       合作伙伴使用key
     * @param whitelist 白名单，要识别出的结果对应的字符
     * @return 联网识别结果
     */
    public static String recognizeNumber(Bitmap bm, String key, String whitelist) {
        if (bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            // A null from encodeBitmapData means the bitmap could not be turned into request text.
            // In that case a local JSON with "code" and "result" keys is returned in place of a
            // server reply.
            if (imagedata != null) {
                serverResult = postNumberRequest(imagedata, key, whitelist);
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
     * 数字识别
     *
     * @param imagePath 图片本地路径
     * @param key       合作伙伴使用key
     * @param whitelist 白名单，要识别出的结果对应的字符
     * @return 联网识别结果
     */
    public static String recognizeNumberFile(String imagePath, String key, String whitelist) {
        if (imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
            // allocates no pixels. That lets the sample size be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // calculateInSampleSize receives the bounds and a 960 by 640 target. The decoder then
            // divides each side by the returned factor; for example, a factor of 4 turns a
            // 3840x2560 file into a 960x640 bitmap.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            // This must be reset to false, or the second decode would again read only bounds and
            // return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postNumberRequest(imagedata, key, whitelist);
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
     * 数字识别
     *
     * @param bm        原始图片
     * @param key       合作伙伴使用key
     * @param whitelist 白名单，要识别出的结果对应的字符
     * @return 联网识别结果
     */
    public static String recognizeNumberSecure(Bitmap bm, String key, String whitelist) {
        if (bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postNumberRequestSecure(imagedata, key, whitelist);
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
     * 数字识别
     *
     * @param imagePath 图片本地路径
     * @param key       合作伙伴使用key
     * @param whitelist 白名单，要识别出的结果对应的字符
     * @return 联网识别结果
     */
    public static String recognizeNumberFileSecure(String imagePath, String key, String whitelist) {
        if (imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }
        String serverResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postNumberRequestSecure(imagedata, key, whitelist);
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
     * Builds the body from the shared HWCloudManager.UID, a fixed "original" color value and the
     * encoded image. It then appends key, a fixed code and the whitelist to the URL, with key and
     * whitelist URL-encoded.
     */
    private static String postNumberRequest(String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("color", "original");
        jo.put("image", imagedata);

        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/number/recg" +
                "?key=" + encodeParam(key) + "&code=" + "3d901313-5b21-4c7c-9fc2-5dbcddcf0d42" + "&whitelist=" + encodeParam(whitelist);
        // postHttps returns the reply text, which is handed back unparsed to the public method.
        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }

    /**
     * Repeats the callers' null checks so it also returns the invalid-params result when called
     * with unchecked values. Apart from that it builds the same body and URL as postNumberRequest.
     */
    private static String postNumberRequestSecure(String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        if (imagedata == null || key == null || whitelist == null) {
            serverResult = ErrorResult.invalidParamsResult();
            return serverResult;
        }
        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("color", "original");
        jo.put("image", imagedata);

        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/number/recg" +
                "?key=" + encodeParam(key) + "&code=" + "3d901313-5b21-4c7c-9fc2-5dbcddcf0d42" + "&whitelist=" + encodeParam(whitelist);
        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
