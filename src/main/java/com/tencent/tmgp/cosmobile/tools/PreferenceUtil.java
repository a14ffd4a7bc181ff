/*
 * Reads and writes strings in the private preference file "cos_preference". Each call fetches the
 * file again through the context it is given, so any context of the app works.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's shared preferences.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "cos_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // 没有该值时返回空串
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns, and the calling
        // thread waits for that write.
        getPreferences(context).edit().putString(key, value).commit();
    }
}
