/*
 * Sends driver-card images to a remote recognition service and returns its JSON reply as a string.
 * Every public method follows the same path. It rejects a null argument with ErrorResult's error
 * JSON, encodes the image with BitmapUtil, and wraps it in a JSON body that includes the shared
 * HWCloudManager.UID. It then posts the body through HttpUtil to an endpoint whose query carries
 * the key, a fixed code and the URL-encoded whitelist. File variants first decode the image
 * downsampled against a 960 by 640 target, Https variants send only uid and image through
 * postHttps, and Cropped variants use a separate cropped path with its own code.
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
 * 驾驶证识别接口封装类
 */
public final class DriverCardOcr {

    /**
     * 驾驶证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeDriverCard(Bitmap bitmap, String key, String whitelist) {
        // Holds the service reply; in this variant the catch block below replaces it with the
        // error JSON, so a thrown exception does not surface as null.
        String result = null;
        // All three arguments are required; any single null returns the error JSON before any
        // encoding or network work starts.
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // The encoded image string becomes the image field of the request body.
            String body = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            // The HTTP variants send lang and color as empty strings, while the Https variants
            // omit both keys.
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            // The key is appended exactly as given, so it must already be query-safe, while
            // whitelist goes through Uri.encode; for example a whitelist of name,number is sent as
            // name%2Cnumber. The JSON text is the POST payload.
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=8d45c31f-59d2-4004-907e-7eff134017df&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            // Any failure, whether from building the JSON or from the post, is logged and mapped
            // to the standard error JSON, so callers of this method get an error string rather
            // than null on an exception.
            e.printStackTrace();
            result = ErrorResult.getErrorJson();
        }
        return result;
    }

    /**
     * 驾驶证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeDriverCardFile(String filePath, String key, String whitelist) {
        // Stays null if anything in the try block throws, because the catch below only logs;
        // callers of this variant must handle a null reply.
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First decode pass: with inJustDecodeBounds set, decodeFile fills only outWidth and
            // outHeight in options and allocates no pixels, so the size is known cheaply before
            // choosing a sample size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // 960 by 640 is the target handed to calculateInSampleSize, which picks the reduction
            // factor from the bounds just read.
            int reqWidth = 960;
            int reqHeight = 640;
            // The sample size shrinks each axis; for example a value of 2 decodes a 3000 by 2000
            // photo as 1500 by 1000, so fewer bytes are encoded and sent.
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqWidth, reqHeight);
            // The flag must be cleared before the second pass, otherwise decodeFile would again
            // return bounds only and no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options);
            String body = BitmapUtil.encodeBitmapData(scaledBitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("lang", "");
            object.put("color", "");
            object.put("image", body);
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=8d45c31f-59d2-4004-907e-7eff134017df&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            // Only logs, so result keeps whatever it held when the exception occurred, which is
            // null if the post had not yet returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeDriverCardHttps(Bitmap bitmap, String key, String whitelist) {
        // Only a JSONException is caught in this method and it leaves result null; other
        // exceptions from encoding or postHttps propagate to the caller.
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            // The Https body carries just uid and image, without the lang and color keys of the
            // HTTP variant.
            object.put("image", body);
            // Same path, code and query layout as recognizeDriverCard, but over the https scheme
            // through HttpUtil.postHttps.
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=8d45c31f-59d2-4004-907e-7eff134017df&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeDriverCardFileHttps(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Uses the same two-pass decode against 960 by 640 as recognizeDriverCardFile, then
            // takes the Https request path.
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
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=8d45c31f-59d2-4004-907e-7eff134017df&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedDriverCard(Bitmap bitmap, String key, String whitelist) {
        // This method builds the same body as recognizeDriverCard but posts to the cropped path;
        // here a caught exception leaves result null instead of producing the error JSON.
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
            // The cropped path comes with its own fixed code value, so the path and the code must
            // be kept paired whenever either endpoint is edited.
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=ea22962a-47c9-4cb6-9566-286a926736bc&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedDriverCardFile(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Two-pass decode identical to recognizeDriverCardFile: bounds only, then sample size
            // against 960 by 640, then the real decode.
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
            result = HttpUtil.post("http://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=ea22962a-47c9-4cb6-9566-286a926736bc&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (Exception e) {
            // Logs only; the method returns null when the decode, the encoding or the post throws.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证Bitmap识别
     *
     * @param bitmap    待识别的图片Bitmap
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedDriverCardHttps(Bitmap bitmap, String key, String whitelist) {
        String result = null;
        if ((bitmap == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            String body = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject object = new JSONObject();
            object.put("uid", HWCloudManager.UID);
            object.put("image", body);
            // Https counterpart of recognizeCroppedDriverCard: same cropped path and code, with a
            // body of only uid and image.
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=ea22962a-47c9-4cb6-9566-286a926736bc&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 驾驶证图片文件识别
     *
     * @param filePath  待识别的图片文件路径
     * @param key       应用的APPKEY
     * @param whitelist 要识别的字段
     * @return 识别的JSON结果
     */
    public static String recognizeCroppedDriverCardFileHttps(String filePath, String key, String whitelist) {
        String result = null;
        if ((filePath == null) || (key == null) || (whitelist == null)) {
            return ErrorResult.getErrorJson();
        }
        try {
            // Downsamples through the same bounds-then-decode sequence before the cropped Https
            // request.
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
            result = HttpUtil.postHttps("https://api.gardanex.com/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=ea22962a-47c9-4cb6-9566-286a926736bc&whitelist=" + Uri.encode(whitelist), object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
