/*
 * Sends a passport image to the passport-recognition endpoint over HTTPS and returns the reply
 * text. The bitmap and file-path entry points share the same steps: null-check the arguments,
 * decode the file at reduced size when a path is given, encode with BitmapUtil, then build the
 * JSON body and URL inline. The plain variants send empty lang and color fields and catch any
 * Exception. The Secure variants send only uid and image and catch only JSONException. Whenever an
 * exception is caught, it is printed and null is returned.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class PassportOcrApi {
    /**
     * 护照识别
     *
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizePassport(Bitmap bm, String key, String whitelist) {

        if (bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            JSONObject jo = new JSONObject();
            jo.put("uid", HWCloudManager.UID);
            // lang and color are sent as empty strings. The Secure variants leave both keys out of
            // the body entirely.
            jo.put("lang", "");
            jo.put("color", "");
            jo.put("image", imagedata);

            // The key is appended as given and the whitelist percent-encoded after a fixed code
            // value. The same URL is built in all four methods.
            String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/passport/recg" +
                    "?key=" + key + "&code=48aa4d87-5e12-42a9-82cd-4abb75577039" + "&whitelist=" + Uri.encode(whitelist);
            serverResult = HttpUtil.postHttps(url, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverResult;
    }

    /**
     * 护照识别
     *
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizePassportFile(String imagePath, String key, String whitelist) {

        if (imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only decode fills the image dimensions without allocating pixels, so
            // calculateInSampleSize can pick a factor. inJustDecodeBounds is cleared again before
            // the real decode below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960,
                    640);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

            String imagedata = BitmapUtil.encodeBitmapData(bm);
            JSONObject jo = new JSONObject();
            jo.put("uid", HWCloudManager.UID);
            jo.put("lang", "");
            jo.put("color", "");
            jo.put("image", imagedata);

            String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/passport/recg" +
                    "?key=" + key + "&code=48aa4d87-5e12-42a9-82cd-4abb75577039" + "&whitelist=" + Uri.encode(whitelist);
            serverResult = HttpUtil.postHttps(url, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serverResult;
    }

    /**
     * 护照识别
     *
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizePassportSecure(Bitmap bm, String key, String whitelist) {

        if (bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            JSONObject jo = new JSONObject();
            jo.put("uid", HWCloudManager.UID);
            jo.put("image", imagedata);

            String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/passport/recg" +
                    "?key=" + key + "&code=48aa4d87-5e12-42a9-82cd-4abb75577039" + "&whitelist=" + Uri.encode(whitelist);
            serverResult = HttpUtil.postHttps(url, jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serverResult;
    }

    /**
     * 护照识别
     *
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizePassportFileSecure(String imagePath, String key, String whitelist) {

        if (imagePath == null || key == null || whitelist == null) {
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
            JSONObject jo = new JSONObject();
            jo.put("uid", HWCloudManager.UID);
            jo.put("image", imagedata);

            String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/passport/recg" +
                    "?key=" + key + "&code=48aa4d87-5e12-42a9-82cd-4abb75577039" + "&whitelist=" + Uri.encode(whitelist);
            serverResult = HttpUtil.postHttps(url, jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return serverResult;
    }
}
