/*
 * Gathers shared constants: string keys for stored user data and screen extras, mode and
 * order-state integer codes, and values copied from Config when this class loads.
 */
package com.dormerio.apartment.mvc.global;

import java.io.File;

public class GlobalKey {
    /**
     * GlobalMethods saves the logged-in user's ID, token, phone, name and address in shared
     * preferences under these keys, and reads the ID and token back; each key's text equals its
     * constant name.
     */
    public static final String EXTRA_STRING_USER_ID = "EXTRA_STRING_USER_ID";
    public static final String EXTRA_STRING_USER_TOKEN = "EXTRA_STRING_USER_TOKEN";
    public static final String EXTRA_STRING_USER_TEL = "EXTRA_STRING_USER_TEL";
    public static final String EXTRA_STRING_USER_NAME = "EXTRA_STRING_USER_NAME";
    public static final String EXTRA_STRING_USER_ADDRESS = "EXTRA_STRING_USER_ADDRESS";
    public static final String EXTRA_STRING_USER_ORDER_ID = "EXTRA_STRING_USER_ORDER_ID";

    public static final int EXTRA_INT_TEST_MODE = 2;
    public static final int EXTRA_INT_RELEASE_MODE = 1;
    /**
     * The current mode is set to the test value 2, not the release value 1.
     */
    public static final int EXTRA_INT_CURRENT_MODE = EXTRA_INT_TEST_MODE;

    public final static String VALUE_STRING_DEFAULT_ERROR_TIPS = "网络错误";

    public final static String PUBLIC_TEXT_DEVELOPER_DEVIN = "PUBLIC_TEXT_DEVELOPER_TAG";

    public final static String PUBLIC_KEY_STRING_JUMP_ACTION = "PUBLIC_KEY_STRING_JUMP_ACTION";

    public final static String PUBLIC_STRING_COMMUNITY_ID = "PUBLIC_STRING_COMMUNITY_ID";


    public final static String KEY_STRING_WE_CHAT_PAY_RESULT_CODE_SUCCESS = "KEY_STRING_WE_CHAT_PAY_RESULT_CODE_SUCCESS";

    public final static String PUBLIC_STRING_PAY_MODE = "PUBLIC_STRING_PAY_MODE";
    public final static String PUBLIC_STRING_PAY_MODE_CONTENT = "PUBLIC_STRING_PAY_MODE_CONTENT";
    /**
     * Copied from Config during class initialisation, so these equal Config's values;
     * GlobalMethods.getVersionName and getVersionInterFacesName return them.
     */
    public static final String VALUE_STRING_USER_VERSION_NAME = Config.EXTRA_STRING_VERSION_NAME;
    public static final String VALUE_STRING_USER_INTERFACES_VERSION_NAME = Config.EXTRA_STRING_VERSION_INTERFACES_NAME;

    public final static String KEY_STRING_BROAD_BAND_AD_IMG = "KEY_STRING_BROAD_BAND_AD_IMG";

    public final static String KEY_STRING_CONTEXT_CLASS_NAME = "KEY_STRING_CONTEXT_CLASS_NAME";

    public static final int ORDER_STATE_PREPAY = 0;
    public static final int ORDER_STATE_PAY_FINISH = 1;
    public static final int ORDER_STATE_RECHARGE_ING = 2;
    public static final int ORDER_STATE_FINISH = 9;
    public static final int ORDER_STATE_CANCEL = -1;
    public static final int ORDER_STATE_RECHARGE_FAIL = -2;
    public static final int ORDER_STATE_RECHARGE_REFUND_ING = -3;
    public static final int ORDER_STATE_RECHARGE_REFUND_FINISH = -4;

    /**
     * These differ from EXTRA_STRING_USER_TOKEN and EXTRA_STRING_USER_ID, so a value saved by
     * GlobalMethods.saveLoginUserMsg is not found under these keys.
     */
    public static final String KEY_STRING_USER_TOKEN = "KEY_STRING_USER_TOKEN";
    public static final String KEY_STRING_USER_ID = "KEY_STRING_USER_ID";
    public static final String EXTRA_BOOLEAN_IS_VALIDATE = "EXTRA_BOOLEAN_IS_VALIDATE";

    public static final String EXTRA_STRING_CACHE_IMAGE_PATH = "tru_dian" + File.separator + "image";
    /**
     * Unlike Config's final value this field is mutable; it starts at 10, and reassigning it
     * leaves Config.EXTRA_INT_PAGE_SIZE unchanged.
     */
    public static int EXTRA_INT_PAGE_SIZE = Config.EXTRA_INT_PAGE_SIZE;
}
