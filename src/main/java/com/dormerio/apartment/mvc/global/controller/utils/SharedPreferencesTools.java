/*
 * Stores key-value data in a private SharedPreferences file, either plainly by type or encrypted.
 * In encrypted form the key is Triple-DES encrypted and the value is turned into text and AES
 * encrypted. getInstance gives a process-wide instance on the file "trulibs_apartment", and each
 * instance writes through one Editor created in its constructor. The Encrypt readers look under
 * the encrypted key first and fall back to the plain key, so values written with put can also be
 * read through them.
 */
package com.dormerio.apartment.mvc.global.controller.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * SharedPreferences 的工具类，加密了存取数据
 */
public class SharedPreferencesTools {

    private SharedPreferencesTools() {
    }

    private static SharedPreferencesTools mSharedPreferencesTools;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Public, so callers can open another file by name; such instances have their own Editor, not
     * the singleton's.
     */
    public SharedPreferencesTools(Context applicationContext, String prefreName) {
        mSharedPreferences = applicationContext.getSharedPreferences(prefreName, Context.MODE_PRIVATE);
        applicationContext.getPackageName();
        mEditor = mSharedPreferences.edit();
    }

    public static SharedPreferencesTools getInstance(Context ctx) {
        if (mSharedPreferencesTools == null) {
            synchronized (SharedPreferencesTools.class) {
                if (mSharedPreferencesTools == null) {
                    // Uses the application context so the singleton does not keep an activity
                    // alive.
                    mSharedPreferencesTools = new SharedPreferencesTools(ctx.getApplicationContext(), "trulibs_apartment");
                }
            }
        }
        return mSharedPreferencesTools;

    }

    //获取settingsFile的SharedPreferences对象
    public SharedPreferences getSpf() {
        return mSharedPreferences;
    }

    //获取私有mEditor对象
    public SharedPreferences.Editor getEditor() {
        // Every writer of this instance shares this Editor, and edits made through it stay pending
        // until something commits or applies.
        return mEditor;
    }

    /**
     * 加密数据保存
     *
     * @param key   key值
     * @param value value值
     */
    public SharedPreferencesTools putEncrypt(String key, Object value) {
        try {
            // String.valueOf turns any value into text, so a null value is stored as "null".
            // commit writes synchronously on the calling thread. If encryption throws, the error
            // is printed and nothing is staged.
            mEditor.putString(CryptoJavaTools.encryptTripleDes(key), CryptoJavaTools.encryptAes(String.valueOf(value)));
            mEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;

    }

    /**
     * int,long,String,boolean 使用该方法save数据
     *
     * @param key   key键
     * @param value value值
     */
    public SharedPreferencesTools put(final String key, final Object value) {
        // Null values are ignored and nothing is applied.
        if (value == null) {
            return this;
        }
        if (value instanceof String) {
            mEditor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            mEditor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            mEditor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            mEditor.putFloat(key, (Float) value);
        } else {
            //不支持的type
            try {
                // Any other type, such as Double, is only reported by a printed stack trace; apply
                // below still runs and flushes edits staged earlier on the shared Editor.
                throw new Exception("your data type is wrong!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // apply writes asynchronously, unlike putEncrypt's commit.
        mEditor.apply();
        return this;
    }

    public String getString(String key) {
        // Missing keys read as "", false, -1, -1f or -1L in these getters; a stored value of a
        // different type makes SharedPreferences throw ClassCastException.
        return mSharedPreferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return mSharedPreferences.getInt(key, -1);
    }

    public float getFloat(String key) {
        return mSharedPreferences.getFloat(key, -1.f);
    }

    public long getLong(String key) {
        return mSharedPreferences.getLong(key, -1L);
    }

    /**
     * 因为加密了存储，需要返回String数据
     *
     * @param key 需要解密的数据键key
     * @return String 返回的字符串
     */
    //getString方法的加密拓展
    public String getStringEncrypt(final String key) {
        String data = "";
        try {
            // Looks up the encrypted key first; an empty result falls back to a value stored with
            // put under the plain key. Any decryption error is printed and "" is returned.
            String value = getString(CryptoJavaTools.encryptTripleDes(key));
            if (TextUtils.isEmpty(value)) {
                data = getString(key);
            } else {
                data = CryptoJavaTools.decryptAes(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //getBoolean方法的加密拓展
    public boolean getBooleanEncrypt(String key) {
        boolean data = false;

        try {
            String value = getString(CryptoJavaTools.encryptTripleDes(key));
            if (TextUtils.isEmpty(value)) {
                data = getBoolean(key);
            } else {
                // Only the text "true", ignoring case, parses to true; any other decrypted text
                // gives false.
                data = Boolean.parseBoolean(CryptoJavaTools.decryptAes(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    //getLong方法的加密拓展
    public long getLongEncrypt(String key) {
        long data = 0;

        try {
            String value = getString(CryptoJavaTools.encryptTripleDes(key));
            if (TextUtils.isEmpty(value)) {
                data = getLong(key);
            } else {
                // Defaults differ by path: a key missing in both forms returns getLong's -1, while
                // a decryption or parse error returns 0. For example a stored "12a" makes
                // parseLong throw, and the method returns 0.
                data = Long.parseLong(CryptoJavaTools.decryptAes(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //getInt方法的加密拓展
    public int getIntEncrypt(String key) {
        int data = 0;

        try {
            String value = getString(CryptoJavaTools.encryptTripleDes(key));
            if (TextUtils.isEmpty(value)) {
                data = getInt(key);
            } else {
                // As with getLongEncrypt, a missing key gives -1 and an unparsable value gives 0.
                data = Integer.parseInt(CryptoJavaTools.decryptAes(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    //getFloat方法的加密拓展
    public float getFloatEncrypt(String key) {
        float data = 0;

        try {
            String value = getString(CryptoJavaTools.encryptTripleDes(key));
            if (TextUtils.isEmpty(value)) {
                data = getFloat(key);
            } else {
                // A missing key gives getFloat's -1f and a decryption or parse failure gives 0.
                data = Float.parseFloat(CryptoJavaTools.decryptAes(value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
