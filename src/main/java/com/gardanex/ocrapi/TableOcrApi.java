/*
 * Sends a table image to one of three table-recognition endpoints and returns the reply text. The
 * type argument drives two choices: postTableRequest picks the endpoint path and resolveTableCode
 * picks the code query value, so adding a type means updating both. The bitmap and file-path entry
 * points null-check their arguments, decode the file at reduced size where needed, encode with
 * BitmapUtil, and then call the plain or Secure poster. A failed encoding yields a local error
 * JSON, and a JSONException yields null.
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

public final class TableOcrApi {

    /**
     * Maps a type to the code query value. "json" and "superjson" each get their own code, while
     * null, empty, "text" and any unrecognised value keep the first code; so "xml" ends up with
     * the same code as "text". Matching uses equals, so it is case-sensitive.
     */
    private static String resolveTableCode(String type) {
        String code = "0d3b7d23-915a-4c6f-9886-6312440aba51";
        if (type == null || type.equals("")) {
            code = "0d3b7d23-915a-4c6f-9886-6312440aba51";
        } else if (type.equals("text")) {
            code = "0d3b7d23-915a-4c6f-9886-6312440aba51";
        } else if (type.equals("json")) {
            code = "95738911-8f66-49af-813d-75e9fe4b1ec2";
        } else if (type.equals("superjson")) {
            code = "540ab4a3-fa83-4fe2-b188-3edbac684d3f";
        }
        return code;
    }

    /**
     * 联网表格识别
     *
     * @param type      识别类型，type可取值text、json和superjson
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTable(String type, Bitmap bm, String key, String whitelist) {

        if (type == null || bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            // A null encoding skips the network and returns a local JSON with "code" and "result"
            // keys taken from ErrorCode.IMAGE_DATA_IS_ERROE.
            if (imagedata != null) {
                serverResult = postTableRequest(type, imagedata, key, whitelist);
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
     * 联网表格识别
     *
     * @param type      识别类型，type可取值text、json和superjson
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTableFile(String type, String imagePath, String key, String whitelist) {

        if (type == null || imagePath == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This first decode reads only the dimensions, which calculateInSampleSize needs
            // before the real decode allocates the bitmap.
            BitmapFactory.decodeFile(imagePath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960,
                    640);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(imagePath, options);

            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postTableRequest(type, imagedata, key, whitelist);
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
     * 联网表格识别
     *
     * @param type      识别类型，type可取值text、json和superjson
     * @param bm        原始图片
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTableSecure(String type, Bitmap bm, String key, String whitelist) {

        if (type == null || bm == null || key == null || whitelist == null) {
            return ErrorResult.invalidParamsResult();
        }

        String serverResult = null;
        try {
            String imagedata = BitmapUtil.encodeBitmapData(bm);
            if (imagedata != null) {
                serverResult = postTableRequestSecure(type, imagedata, key, whitelist);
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
     * 联网表格识别
     *
     * @param type      识别类型，type可取值text、json和superjson
     * @param imagePath 图片路径
     * @param key       合作伙伴使用Key
     * @param whitelist 白名单，要识别出的结果对应的字符
     */
    public static String recognizeTableFileSecure(String type, String imagePath, String key, String whitelist) {

        if (type == null || imagePath == null || key == null || whitelist == null) {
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
                serverResult = postTableRequestSecure(type, imagedata, key, whitelist);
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
     * The body always carries uid, empty lang and color, and the image. The endpoint follows the
     * type: "text" selects table/text, "json" selects table/json and "superjson" selects
     * table/enhancedjson.
     */
    private static String postTableRequest(String type, String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("lang", "");
        jo.put("color", "");
        jo.put("image", imagedata);
        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        if (type == null || type.equals("")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        } else if (type.equals("text")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        } else if (type.equals("json")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/json/recg";
        } else if (type.equals("superjson")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/enhancedjson/recg";
        }

        // The query string is appended after the path is chosen. Its code comes from
        // resolveTableCode with the same type; for example, "json" pairs the table/json path with
        // the json code.
        url = url + "?key=" + key + "&code=" + resolveTableCode(type) + "&whitelist=" + Uri.encode(whitelist);
        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }

    /**
     * Repeats the callers' null checks, then builds the body and query string the same way as
     * postTableRequest. The endpoint path for each type is taken from the branches below.
     */
    private static String postTableRequestSecure(String type, String imagedata, String key, String whitelist) throws JSONException {
        String serverResult;
        if (type == null || imagedata == null || key == null || whitelist == null) {
            serverResult = ErrorResult.invalidParamsResult();
            return serverResult;
        }

        JSONObject jo = new JSONObject();
        jo.put("uid", HWCloudManager.UID);
        jo.put("lang", "");
        jo.put("color", "");
        jo.put("image", imagedata);
        String url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        if (type == null || type.equals("")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        } else if (type.equals("text")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/text/recg";
        } else if (type.equals("json")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/json/recg";
        } else if (type.equals("superjson")) {
            url = "https://api.gardanex.com" + "/" + "rt/ws/v1/ocr/table/enhancedjson/recg";
        }

        // The key, the code for this type and the whitelist are appended as given before the HTTPS
        // post.
        url = url + "?key=" + key + "&code=" + resolveTableCode(type) + "&whitelist=" + Uri.encode(whitelist);

        serverResult = HttpUtil.postHttps(url, jo.toString());
        return serverResult;
    }
}
