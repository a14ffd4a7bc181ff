/*
 * Two-argument shortcuts that fix the preferences file to R2_SDK_SP_FILE and delegate to the
 * parent's static overloads that take a file name.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;

/**
 * The SDK's own preferences file "r2_sdk_sp", over the Facebook module's preference helper.
 */
public class SharedPreferenceUtil extends com.evrania.sdk.facebook.utils.SharedPreferenceUtil {

    private static final String R2_SDK_SP_FILE = "r2_sdk_sp";
    /**
     * Key under which the ad source is read.
     */
    private static final String AD_REF = "adref";

    /**
     * These are static overloads, not overrides, so the parent's versions with a file argument
     * stay callable through this class.
     */
    public static boolean getBoolean(Context ctx, String key) {
        return getBoolean(ctx, R2_SDK_SP_FILE, key);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        putBoolean(ctx, R2_SDK_SP_FILE, key, value);
    }

    public static int getInt(Context ctx, String key) {
        return getInt(ctx, R2_SDK_SP_FILE, key);
    }

    public static void putInt(Context ctx, String key, int value) {
        putInt(ctx, R2_SDK_SP_FILE, key, value);
    }

    /**
     * The ad source the install came from; "" when none was recorded.
     */
    public static String getAdRef(Context ctx) {
        return getString(ctx, R2_SDK_SP_FILE, AD_REF);
    }
}
