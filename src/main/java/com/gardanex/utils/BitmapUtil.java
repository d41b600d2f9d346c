/*
 * Provides two independent bitmap helpers. One encodes a bitmap as Base64 JPEG text for request
 * bodies. The other picks a power-of-two decode sample size from the outWidth and outHeight of
 * BitmapFactory.Options filled by a bounds-only decode.
 */
package com.gardanex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

    /**
     * 图片压缩为JPEG后做Base64编码
     *
     * @return 编码结果，图片为空或压缩失败时为null
     */
    public static String encodeBitmapData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; compress returns false on failure, which is mapped to null rather than
        // encoding an empty buffer.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
            return null;
        }
        // Base64.DEFAULT wraps the output with line breaks, so the text is multi-line for any
        // image larger than a few dozen bytes.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 按要求的宽高计算解码的采样率（2的幂），使解码后的图片不小于要求的宽高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles while half the source still fits the request at the next size. Example: a
        // 4000x3000 source with a 1000x1000 request gives halves of 2000 and 1500; at 1 both are
        // at least 1000, so it becomes 2; at 2 height gives 750 < 1000, so it returns 2 and
        // decodes to 2000x1500.
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
