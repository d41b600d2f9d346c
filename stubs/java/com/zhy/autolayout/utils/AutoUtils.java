/*
 * Stand-in for the zhy AutoLayout library (not served by Maven Central): only the members this app calls.
 * No screen scaling is done: views keep their sizes and design sizes are returned unchanged, in pixels.
 */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /** Would scale the view's size, margins and padding; sizes are left as they are. */
    public static void auto(View view) {
        autoSize(view);
    }

    /** Would scale the view's size; sizes are left as they are. */
    public static void autoSize(View view) {
    }

    /** A size given for the design width, in pixels. */
    public static int getPercentWidthSize(int val) {
        return val;
    }

    /** A size given for the design height, in pixels. */
    public static int getPercentHeightSize(int val) {
        return val;
    }
}
