/*
 * Builds explicit intents for a target class, optionally tagged with an int action, and a bundle
 * naming the previous and next screens.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    public static Intent getIntent(Context context, Class currentClass) {
        return new Intent().setClass(context, currentClass);
    }

    public static Intent getIntent(Context context, Class currentClass, int action) {
        // The receiving screen reads the action under the literal key
        // PUBLIC_KEY_STRING_JUMP_ACTION.
        return new Intent().setClass(context, currentClass)
                .putExtra("PUBLIC_KEY_STRING_JUMP_ACTION", action);
    }

    public static Bundle getBundle(String beforeClassName, String className) {
        // Both names go into one string joined by '#', e.g. "LoginActivity#MainActivity", so
        // readers split on '#'.
        Bundle bundle = new Bundle();
        //使用key-value的方式将class和数据包在Bundle中带到下一个界面
        bundle.putString("KEY_STRING_CONTEXT_CLASS_NAME",
                (beforeClassName + "#" + className));
        return bundle;
    }

}
