/*
 * Reads the screen width in pixels from the display metrics of the given context's resources.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DensityTools {

    /**
     * 获取屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
