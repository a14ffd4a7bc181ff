/*
 * Provides the same typed get and put wrappers as SdkPreferences but over a separate private file,
 * "union_sdk", plus helpers for a channel login flag. A key written here is not visible through
 * SdkPreferences, and the reverse holds too. Writes use commit, so they block and report success.
 * Typed getters fall back to false, 0 or null when a key is missing.
 */
package com.nd.union.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UnionSdkPreferences {

    /**
     * The flag reads as false until setChannelLogin has stored a value.
     */
    private static final String CHANNEL_LOGIN_FLAG = "channel_login_flag";

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getChannelLoginFlag(Context context) {
        return getBoolean(context, CHANNEL_LOGIN_FLAG, false);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, 0);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("union_sdk", Context.MODE_PRIVATE);
    }

    /**
     * Defaults to null so a missing key can be told apart from a stored empty string.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    /**
     * Returns commit's result, i.e. whether the value reached disk.
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        return getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean putFloat(Context context, String key, float value) {
        return getEditor(context).putFloat(key, value).commit();
    }

    public static boolean putInt(Context context, String key, int value) {
        return getEditor(context).putInt(key, value).commit();
    }

    public static boolean putString(Context context, String key, String value) {
        return getEditor(context).putString(key, value).commit();
    }

    /**
     * Ignores the commit result, so callers get no signal that the write failed.
     */
    public static void setChannelLogin(Context context, boolean value) {
        UnionSdkPreferences.putBoolean(context, CHANNEL_LOGIN_FLAG, value);
    }

    /**
     * Reading a key stored with another type throws ClassCastException from SharedPreferences
     * rather than returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }
}
