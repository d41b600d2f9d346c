/*
 * Submits bank card images to the remote OCR service, either the full card or a cropped card
 * region, and returns the raw response string. Each method first obtains a Bitmap, either given
 * directly or decoded from a file path with subsampling toward 960 by 640. It encodes the bitmap
 * through BitmapUtil.encodeBitmapData, wraps it in JSON with the shared UID, and posts it with the
 * card or cropped-card code and URL-encoded whitelist. The HTTP variants add empty lang and color
 * fields and catch every exception. The HTTPS variants send only uid and image and catch only
 * JSONException.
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

/**
 * 银行卡识别
 * 
 */
public final class BankCardOcrApi {
    /** API编码 */
    private static final String CODE_BANKCARD = "d72b071d-f407-42c9-b50c-8122bc4d5fc8";
    /**
     * Code for the cropped-card endpoint, used only by the recognizeCroppedBankCard methods.
     */
    private static final String CODE_CROP_BANKCARD = "e954b425-6380-4946-83ae-9cc44f7d8331";

    /**
     * 银行卡识别
     * 
     * @param bitmap
     *            待识别图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBankCard(Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        // A null bitmap, key or whitelist yields the invalid-params string and no request.
        if (bitmap == null || key == null || whitelist == null) {
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                // The bitmap is turned into the string sent as the image field; this happens
                // before the JSON body is built, so an exception here ends in the catch with a
                // null result.
                String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                // lang and color are sent as empty strings on the HTTP paths; the HTTPS paths
                // leave these keys out.
                jsonObject.put("lang", "");
                jsonObject.put("color", "");
                jsonObject.put("image", encodedImageData);
                // whitelist is percent-encoded with Uri.encode, while key is appended as passed.
                String url = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg?" + "key=" + key + "&code=" + CODE_BANKCARD
                        + "&whitelist=" + Uri.encode(whitelist);
                requestResult = HttpUtil.post(url, jsonObject.toString());
            } catch (Exception e) {
                // Any failure prints the stack trace and leaves requestResult null.
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    /**
     * 银行卡识别
     * 
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBankCardFile(String filePath, String key, String whitelist) {
        String requestResult = null;
        if (filePath == null || key == null || whitelist == null) {
            // Unlike recognizeBankCard, the file variants return the error string immediately
            // instead of falling through to a shared return.
            return ErrorResult.invalidParams();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight in options
            // and allocates no pixel memory, so the size can be read cheaply before the real
            // decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // The subsample factor is computed from those bounds and the 960 by 640 target. With a
            // factor of 2, a 1920 by 1280 file decodes at 960 by 640, which reduces memory use and
            // upload size.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            // The flag must be cleared, otherwise the second decodeFile would again return no
            // bitmap.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            // decodeFile returns null when the path cannot be read or decoded, and that case is
            // reported as invalid params rather than sent.
            if (bitmap == null) {
                return ErrorResult.invalidParams();
            }
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("lang", "");
            jsonObject.put("color", "");
            jsonObject.put("image", encodedImageData);
            String url = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg?" + "key=" + key + "&code=" + CODE_BANKCARD
                    + "&whitelist=" + Uri.encode(whitelist);
            // The response is returned as received, without the Base64 decoding used by the
            // handwriting APIs.
            requestResult = HttpUtil.post(url, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestResult;
    }
    
    /**
     * 银行卡识别https
     * 
     * @param bitmap
     *            待识别图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBankCardSecure(Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        if (bitmap == null || key == null || whitelist == null) {
            // Null checks return the invalid-params string directly, as in the file variants.
            return ErrorResult.invalidParams();
        }
        try {
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            // Only uid and image are sent over HTTPS; there are no lang or color keys here.
            jsonObject.put("image", encodedImageData);
            String urlSecure = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg?" + "key=" + key + "&code="
                    + CODE_BANKCARD + "&whitelist=" + Uri.encode(whitelist);
            requestResult = HttpUtil.postSecure(urlSecure, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestResult;
    }

    /**
     * 银行卡识别https
     * 
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeBankCardFileSecure(String filePath, String key, String whitelist) {
        String requestResult = null;
        if (filePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParams();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // Same bounds-then-decode sequence as recognizeBankCardFile, with the same 960 by 640
            // target.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return ErrorResult.invalidParams();
            }
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("image", encodedImageData);
            String urlSecure = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg?" + "key=" + key + "&code="
                    + CODE_BANKCARD + "&whitelist=" + Uri.encode(whitelist);
            // Posted over HTTPS to the full-card endpoint; as in recognizeBankCardSecure, only
            // JSONException is handled below.
            requestResult = HttpUtil.postSecure(urlSecure, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestResult;
    }
    
    /**
     * 银行卡识别(局部)
     * 
     * @param bitmap
     *            待识别图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeCroppedBankCard(Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        if (bitmap == null || key == null || whitelist == null) {
            // Null input gives the invalid-params string; this bitmap variant uses if/else rather
            // than an early return.
            requestResult = ErrorResult.invalidParams();
        } else {
            try {
                String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", HWCloudManager.UID);
                jsonObject.put("lang", "");
                jsonObject.put("color", "");
                jsonObject.put("image", encodedImageData);
                // The cropped endpoint path and CODE_CROP_BANKCARD replace the full-card path and
                // code; the body fields match recognizeBankCard.
                String url = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg?" + "key=" + key + "&code=" + CODE_CROP_BANKCARD
                        + "&whitelist=" + Uri.encode(whitelist);
                requestResult = HttpUtil.post(url, jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }
    
    /**
     * 银行卡识别(局部)
     * 
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeCroppedBankCardFile(String filePath, String key, String whitelist) {
        String requestResult = null;
        if (filePath == null || key == null || whitelist == null) {
            // Early return for any null argument before touching the file system.
            return ErrorResult.invalidParams();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            // Subsampled decode toward 960 by 640; a null result means the file could not be
            // decoded and is reported as invalid params below.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return ErrorResult.invalidParams();
            }
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("lang", "");
            jsonObject.put("color", "");
            jsonObject.put("image", encodedImageData);
            // Same body as the full-card file variant, sent to the cropped-card endpoint.
            String url = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg?" + "key=" + key + "&code=" + CODE_CROP_BANKCARD
                    + "&whitelist=" + Uri.encode(whitelist);
            requestResult = HttpUtil.post(url, jsonObject.toString());
        } catch (Exception e) {
            // Any exception, including from decoding, leaves the result null.
            e.printStackTrace();
        }
        return requestResult;
    }
    
    /**
     * 银行卡识别https(局部)
     * 
     * @param bitmap
     *            待识别图片
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeCroppedBankCardSecure(Bitmap bitmap, String key, String whitelist) {
        String requestResult = null;
        if (bitmap == null || key == null || whitelist == null) {
            // Null arguments return the error string without encoding the bitmap.
            return ErrorResult.invalidParams();
        }
        try {
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("image", encodedImageData);
            String urlSecure = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg?" + "key=" + key + "&code="
                    + CODE_CROP_BANKCARD + "&whitelist=" + Uri.encode(whitelist);
            // HTTPS cropped request with only uid and image in the body.
            requestResult = HttpUtil.postSecure(urlSecure, jsonObject.toString());
        } catch (JSONException e) {
            // Only JSON errors are absorbed here; other exceptions reach the caller.
            e.printStackTrace();
        }
        return requestResult;
    }

    /**
     * 银行卡识别https(局部)
     * 
     * @param filePath
     *            图片路径
     * @param key
     *            分发的KEY
     * @param whitelist
     *            识别结果范围
     * @return 识别结果
     */
    public static String recognizeCroppedBankCardFileSecure(String filePath, String key, String whitelist) {
        String requestResult = null;
        if (filePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParams();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return ErrorResult.invalidParams();
            }
            String encodedImageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", HWCloudManager.UID);
            jsonObject.put("image", encodedImageData);
            String urlSecure = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg?" + "key=" + key + "&code="
                    + CODE_CROP_BANKCARD + "&whitelist=" + Uri.encode(whitelist);
            // Cropped-card HTTPS post of the subsampled file image; the reply is returned as
            // received.
            requestResult = HttpUtil.postSecure(urlSecure, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestResult;
    }
    
}
