/*
 * Gates android.util.Log behind a debug switch. Each level (d, e, i, v, w) has a one-argument form
 * that supplies a fixed tag and delegates to its two-argument form. That form writes only when the
 * shared GoogleLoginLoggerHelper singleton reports debug on.
 */
package com.evrania.sdk.google.login.utils;

import android.util.Log;

public class GoogleLoginLogger {
    /**
     * Tag used by every one-argument overload; callers needing another tag pass it explicitly.
     */
    private static final String SDK_GOOGLE_LOGIN_TAG = "r2_sdk_google";

    public static void d(String msg) {
        d(SDK_GOOGLE_LOGIN_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The flag is read on every call rather than cached, so when it is off the message is
        // dropped, though the caller still builds the string.
        if (GoogleLoginLoggerHelper.getInstance().isDebugOn()){
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(SDK_GOOGLE_LOGIN_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (GoogleLoginLoggerHelper.getInstance().isDebugOn()){
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        i(SDK_GOOGLE_LOGIN_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (GoogleLoginLoggerHelper.getInstance().isDebugOn()){
            Log.i(tag, msg);
        }
    }

    public static void v(String msg) {
        v(SDK_GOOGLE_LOGIN_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (GoogleLoginLoggerHelper.getInstance().isDebugOn()){
            Log.v(tag, msg);
        }
    }

    public static void w(String msg) {
        w(SDK_GOOGLE_LOGIN_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (GoogleLoginLoggerHelper.getInstance().isDebugOn()){
            Log.w(tag, msg);
        }
    }
}
