/*
 * Holds the app key given at construction and passes it to each recognition call, with
 * idCardLanguage delegating to IdCardOcr. The constructor also copies the device's ANDROID_ID into
 * the static UID, which every instance shares.
 */
package com.gardanex;

import android.content.Context;
import android.provider.Settings;

import com.gardanex.ocrapi.IdCardOcr;

/**
 * 云识别入口：持有应用的 APPKEY，按功能调用各识别 API
 */
public class HWCloudManager {

    /**
     * 请求中的 uid：本机的 ANDROID_ID
     */
    public static String UID = "";

    private String mKey;

    public HWCloudManager(Context context, String key) {
        mKey = key;
        // If ANDROID_ID is null, UID keeps whatever value it already had; because UID is static,
        // each new manager overwrites the value seen by all others.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            UID = androidId;
        }
    }

    /**
     * 身份证图片文件识别
     *
     * @param filePath 身份证图片文件路径
     * @return 识别的JSON结果，网络失败时为null
     */
    public String idCardLanguage(String filePath) {
        // The key stored at construction is passed on each call; the result and its failure value
        // come straight from IdCardOcr.
        return IdCardOcr.recognizeIdCardFile(filePath, mKey, "");
    }
}
