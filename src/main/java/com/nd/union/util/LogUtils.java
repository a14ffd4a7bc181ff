/*
 * Sends debug, warning and error messages to the Android log under the single tag
 * "NDUnionGameSDK".
 */
package com.nd.union.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "NDUnionGameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
