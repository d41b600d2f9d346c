/*
 * Sends formula images to a remote recognition service and returns its JSON reply. Every public
 * method passes its image through BitmapConverter.convert and encodes the result with BitmapUtil.
 * If encoding yields a string, one of two private helpers builds the request body and posts it. A
 * null encoding instead returns a local JSON object built from ErrorCode.IMAGE_DATA_IS_ERROE, with
 * no network call. File variants first decode downsampled against a 1280 by 720 target, and Https
 * variants route to postFormulaRequestHttps instead of postFormulaRequest.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapConverter;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排版公式识别接口封装类
 */
public final class FormulaOcr {

    /**
     * 公式Bitmap识别 彩图
     *
     * @param bitmap 待识别的图片Bitmap
     * @param key    应用的APPKEY
     * @param whitelist    白名单
     * @return 识别的JSON结果
     */
    public static String recognizeFormula(Bitmap bitmap, String key, String whitelist) {
        // Null when an exception is caught below, since the catch only logs; otherwise it holds
        // the service reply or the local image-error JSON.
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // The converted bitmap, not the caller's original, is the one encoded and sent.
            Bitmap dstBitmap = BitmapConverter.convert(bitmap);
            String body = BitmapUtil.encodeBitmapData(dstBitmap);
            // A null encoding stops before any network call and returns JSON with the code and
            // message of IMAGE_DATA_IS_ERROE under the keys code and result.
            if (body != null) {
                result = postFormulaRequest(body, key, whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公式图片文件识别
     *
     * @param filePath 待识别的图片文件路径
     * @param key      应用的APPKEY
     * @param whitelist    白名单
     * @return 识别的JSON结果
     */
    public static String recognizeFormulaFile(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Two-pass decode: the first pass reads only the bounds, and the second decodes using
            // the computed sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // The 1280 by 720 target here is larger than the 960 by 640 used by the card
            // recognizers, so formula images keep more resolution after downsampling.
            int reqWidth = 1280;
            int reqHeight = 720;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            // Conversion runs on the already downsampled bitmap, so it works on the smaller image.
            Bitmap dstBitmap = BitmapConverter.convert(scaledBitmap);
            String body = BitmapUtil.encodeBitmapData(dstBitmap);
            if (body != null) {
                result = postFormulaRequest(body, key, whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公式Bitmap识别 彩图
     *
     * @param bitmap 待识别的图片Bitmap
     * @param key    应用的APPKEY
     * @param whitelist    白名单
     * @return 识别的JSON结果
     */
    public static String recognizeFormulaHttps(Bitmap bitmap, String key,String whitelist) {
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // This method follows the same convert, encode and null-check path as
            // recognizeFormula, but posts through the Https helper.
            Bitmap dstBitmap = BitmapConverter.convert(bitmap);
            String body = BitmapUtil.encodeBitmapData(dstBitmap);
            if (body != null) {
                result = postFormulaRequestHttps(body, key, whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公式图片文件识别
     *
     * @param filePath 待识别的图片文件路径
     * @param key      应用的APPKEY
     * @param whitelist    白名单
     * @return 识别的JSON结果
     */
    public static String recognizeFormulaFileHttps(String filePath, String key,String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Same bounds-then-decode downsampling against 1280 by 720 as recognizeFormulaFile.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int reqWidth = 1280;
            int reqHeight = 720;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            Bitmap dstBitmap = BitmapConverter.convert(scaledBitmap);
            String body = BitmapUtil.encodeBitmapData(dstBitmap);
            if (body != null) {
                // The only difference from recognizeFormulaFile is this Https helper call.
                result = postFormulaRequestHttps(body, key, whitelist);
            } else {
                JSONObject object = new JSONObject();
                object.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                object.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                result = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the body with uid, image and color set to original, and no lang key. The whitelist is
     * URL-encoded with Uri.encode while the key is appended as given. It declares JSONException,
     * so the callers' catch blocks handle body-building failures.
     */
    private static String postFormulaRequest(String body, String key, String whitelist) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", HWCloudManager.UID);
        object.put("color", "original");
        object.put("image", body);
        return HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/formula/recg?key=" + key + "&code=fb177e48-fc6b-4d43-9a60-e4487db4cd20&whitelist=" + Uri.encode(whitelist), object.toString());
    }

    /**
     * Https twin of postFormulaRequest: the body and query are identical and only the scheme and
     * HttpUtil.postHttps differ, so changes to one should be mirrored in the other.
     */
    private static String postFormulaRequestHttps(String body, String key, String whitelist) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("uid", HWCloudManager.UID);
        object.put("color", "original");
        object.put("image", body);
        return HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/formula/recg?key=" + key + "&code=fb177e48-fc6b-4d43-9a60-e4487db4cd20&whitelist=" + Uri.encode(whitelist), object.toString());
    }
}
