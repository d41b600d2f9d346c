/*
 * Submits business card images to the remote OCR service and returns its response string. Each
 * public method gets a Bitmap, either passed in or decoded from a file with subsampling toward 960
 * by 640. It runs the bitmap through BitmapConverter.convert and encodes it with
 * BitmapUtil.encodeBitmapData. The encoded image then goes to buildBcardRequest for HTTP or
 * postBcardSecure for HTTPS. Those two helpers build the same JSON body and pick the API code from
 * the language through languageCode. If encoding yields null, a JSON error with the
 * IMAGE_DATA_IS_ERROE code and message is returned instead. Any exception is turned into the
 * invalid-params string.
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
 * 名片识别控制类
 * 
 */
public final class BcardOcrApi {

    /**
     * 获取不同语种对应的API编码，默认为简体
     * 
     * @param lang
     *            语种代码
     * @return API编码
     */
    private static String languageCode(String lang) {
        // Default code for null, empty or unrecognized languages, the same one chosen for "chns".
        String code = "91f6a58d-e418-4e58-8ec2-61b583c55ba2";
        if (lang != null && !lang.equals("")) {
            if (lang.equals("chns")) {
                code = "91f6a58d-e418-4e58-8ec2-61b583c55ba2";
            } else if (lang.equals("chnt")) {
                code = "e6a41101-e7aa-4f7a-a8c7-719bad73a564";
            } else if (lang.equals("en")) {
                code = "a8ce6925-d91b-461b-bf18-99ae3663b23b";
            } else if (lang.equals("auto")) {
                code = "cf22e3bb-d41c-47e0-aa44-a92984f5829d";
            }
        }
        return code;
    }

    /**
     * 名片识别API
     * 
     * @param lang
     *            语种代码
     * @param bitmap
     *            Bitmap格式图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBcard(String lang, Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        // lang, bitmap, key and whitelist are all required; any null returns the invalid-params
        // string.
        if (lang == null || bitmap == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                // The bitmap is converted before encoding, so the service receives the converted
                // image rather than the caller's original.
                Bitmap convertBitmap = BitmapConverter.convert(bitmap);
                String encodedImageData = BitmapUtil.encodeBitmapData(convertBitmap);
                // A null encoding is treated as bad image data and answered locally with a
                // code/result JSON object, without contacting the service.
                if (encodedImageData != null) {
                    requestResult = buildBcardRequest(lang, encodedImageData, key, whitelist);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    // The error reply uses the same code and result keys as the JSON the caller
                    // would otherwise parse, so both outcomes can be read the same way.
                    jsonObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    requestResult = jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the bank card and handwriting APIs, an exception here returns the
                // invalid-params string rather than null.
                requestResult = ErrorResult.invalidParams();
            }
        }
        return requestResult;
    }

    /**
     * 名片识别API
     * 
     * @param lang
     *            语种代码
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBcardFile(String lang, String filePath, String key, String whitelist) {
        String requestResult = null;
        if (lang == null || filePath == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                // 先设为true，使得decodeFile不为bitmap分配空间，只返回图片的信息
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, the first decodeFile only reads the image size into
                // options so the subsample factor can be chosen before pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                // 对图片进行缩放
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

                // 将bitmap转换后编码
                String encodedImageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                // Same branch as recognizeBcard: a usable encoding is posted, a null one becomes
                // the image-data error JSON.
                if (encodedImageData != null) {
                    requestResult = buildBcardRequest(lang, encodedImageData, key, whitelist);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    requestResult = jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures anywhere in decoding, conversion, encoding or posting are reported as
                // invalid params.
                requestResult = ErrorResult.invalidParams();
            }
        }
        return requestResult;
    }

    /**
     * 名片识别 HTTPS API
     * 
     * @param lang
     *            语种代码
     * @param bitmap
     *            Bitmap格式图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBcardSecure(String lang, Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        if (lang == null || bitmap == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                Bitmap convertBitmap = BitmapConverter.convert(bitmap);
                String encodedImageData = BitmapUtil.encodeBitmapData(convertBitmap);
                if (encodedImageData != null) {
                    // HTTPS path: the encoded image is handed to postBcardSecure, which repeats
                    // the null checks before posting.
                    requestResult = postBcardSecure(lang, encodedImageData, key, whitelist);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    requestResult = jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                requestResult = ErrorResult.invalidParams();
            }
        }
        return requestResult;
    }

    /**
     * 名片识别 HTTPS API
     * 
     * @param lang
     *            语种代码
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBcardFileSecure(String lang, String filePath, String key, String whitelist) {
        String requestResult = null;
        if (lang == null || filePath == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                // Conversion and encoding are chained on the subsampled bitmap, as in
                // recognizeBcardFile.
                String encodedImageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                if (encodedImageData != null) {
                    requestResult = postBcardSecure(lang, encodedImageData, key, whitelist);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                    jsonObject.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                    requestResult = jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions map to the invalid-params string, matching the other public methods
                // in this class.
                requestResult = ErrorResult.invalidParams();
            }
        }
        return requestResult;
    }

    /**
     * 发送名片识别请求
     * 
     * @param lang
     *            语种代码
     * @param encodedImageData
     *            编码后的图片数据
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 名片识别结果字符串
     * @throws JSONException
     *             JSON序列化异常
     */
    private static String buildBcardRequest(String lang, String encodedImageData, String key, String whitelist)
            throws JSONException {
        String requestResult = null;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", HWCloudManager.UID);
        jsonObject.put("lang", lang);
        // color is fixed to "original" for every business card request, in both the HTTP and HTTPS
        // helpers.
        jsonObject.put("color", "original");
        jsonObject.put("image", encodedImageData);
        // lang is used twice: sent as given in the body, and mapped by languageCode to the code
        // query parameter, whitelist being percent-encoded with Uri.encode.
        String url = "http://api.gardanex.com/rt/ws/v1/ocr/bcard/recg?" + "key=" + key + "&code=" + languageCode(lang)
                + "&whitelist=" + Uri.encode(whitelist);
        // Returns the response as received; JSONException from building the body propagates to the
        // caller's catch.
        requestResult = HttpUtil.post(url, jsonObject.toString());
        return requestResult;
    }

    /**
     * 发送名片识别 HTTPS 请求
     * 
     * @param lang
     *            语种代码
     * @param encodedImageData
     *            编码后的图片数据
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 名片识别结果字符串
     * @throws JSONException
     *             JSON序列化异常
     */
    private static String postBcardSecure(String lang, String encodedImageData, String key, String whitelist)
            throws JSONException {
        String requestResult = null;
        // Public callers only reach this helper with non-null arguments and a non-null encoding,
        // so this check returns the invalid-params string only when called some other way.
        if (lang == null || encodedImageData == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("lang", lang);
            jsonObject.put("color", "original");
            jsonObject.put("image", encodedImageData);
            String serverUrl = "https://api.gardanex.com/rt/ws/v1/ocr/bcard/recg?" + "key=" + key + "&code="
                    + languageCode(lang) + "&whitelist=" + Uri.encode(whitelist);
            // The HTTPS post uses the same body and query parameters as buildBcardRequest.
            requestResult = HttpUtil.postSecure(serverUrl, jsonObject.toString());
        }
        return requestResult;
    }
}
