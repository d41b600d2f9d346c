/*
 * Sends identity-card images to a remote recognition service and returns its JSON reply as a
 * string. It follows the same pattern as DriverCardOcr. Each method rejects null arguments with
 * ErrorResult's error JSON, encodes the image with BitmapUtil, builds a JSON body around
 * HWCloudManager.UID, and posts it through HttpUtil with the key, a fixed code and the URL-encoded
 * whitelist in the query. File variants downsample against 960 by 640 before encoding, Https
 * variants send only uid and image through postHttps, and Cropped variants use a separate cropped
 * path and code.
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
 * Holds only static methods and no fields; each call builds its own request and shares nothing
 * with other calls except the UID read from HWCloudManager.
 */
public final class IdCardOcr {

    /**
     * 身份证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeIdCard(Bitmap bitmap, String key, String whitelist) {
        // Null if an exception is caught below, since the catch only logs; otherwise it holds the
        // reply or the early error JSON.
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            // Only this method checks the encoding before posting: a null image string returns the
            // error JSON and no request is sent.
            if (body == null) {
                return ErrorResult.getErrorJson();
            }
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            // lang and color go out as empty strings on the HTTP paths and are absent on the Https
            // paths.
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            // The key is appended unencoded and must already be query-safe; the whitelist is
            // percent-encoded by Uri.encode, so for example a space in it is sent as %20.
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeIdCardFile(String filePath, String key, String whitelist) {
        // Unlike recognizeIdCard, this method posts without checking whether the encoding is null.
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the full decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int reqWidth = 960;
            int reqHeight = 640;
            // calculateInSampleSize derives the factor from the bounds and the 960 by 640 target;
            // clearing the flag next lets the second decodeFile return a real bitmap.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            String body = BitmapUtil.encodeBitmapData(scaledBitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            // Logs only, so a failure in the decode, the encoding or the post returns null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeIdCardHttps(Bitmap bitmap, String key, String whitelist) {
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            // The Https body holds only uid and image.
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("image", body);
            // Same path and code as recognizeIdCard, sent over the https scheme through
            // HttpUtil.postHttps.
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeIdCardFileHttps(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Same two-pass downsampling as recognizeIdCardFile before the Https post.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int reqWidth = 960;
            int reqHeight = 640;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            String body = BitmapUtil.encodeBitmapData(scaledBitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("image", body);
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=8d497db3-7341-4f1f-875a-2f5444884515&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedIdCard(Bitmap bitmap, String key, String whitelist) {
        // This method builds the same body as recognizeIdCard without the null-encoding check, and
        // posts it to the cropped path.
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            // The cropped path has its own fixed code value, and the two must stay paired if
            // either is changed.
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=56bc30ea-2229-4891-9c92-8a022f10889f&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedIdCardFile(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Two-pass decode against 960 by 640, as in recognizeIdCardFile, then a post to the
            // cropped path.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int reqWidth = 960;
            int reqHeight = 640;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            String body = BitmapUtil.encodeBitmapData(scaledBitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=56bc30ea-2229-4891-9c92-8a022f10889f&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            // Logs only; any exception in the decode, the encoding or the post yields null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedIdCardHttps(Bitmap bitmap, String key, String whitelist) {
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("image", body);
            // Https form of recognizeCroppedIdCard: same cropped path and code, with a body of
            // only uid and image.
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=56bc30ea-2229-4891-9c92-8a022f10889f&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 身份证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedIdCardFileHttps(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Bounds-then-decode downsampling identical to the other file variants, followed by
            // the cropped Https request.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            int reqWidth = 960;
            int reqHeight = 640;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            String body = BitmapUtil.encodeBitmapData(scaledBitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("image", body);
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=56bc30ea-2229-4891-9c92-8a022f10889f&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
