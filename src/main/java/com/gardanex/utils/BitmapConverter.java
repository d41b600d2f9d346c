/*
 * Returns null or an ARGB_8888 bitmap as is, and otherwise an immutable ARGB_8888 copy, leaving
 * the original untouched.
 */
package com.gardanex.utils;

import android.graphics.Bitmap;

/**
 * 识别前把图片转成 ARGB_8888
 */
public final class BitmapConverter {

    public static Bitmap convert(Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
