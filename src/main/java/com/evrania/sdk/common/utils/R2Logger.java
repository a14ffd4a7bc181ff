/*
 * Thin wrapper over android.util.Log that puts every message under the SDK tag and does no level
 * filtering of its own.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

import com.evrania.sdk.config.R2Constants;

/**
 * log tool of the R2 SDK
 */
public class R2Logger {

    private static final String TAG = R2Constants.DEBUGGER.SDK_TAG;

    public static void d(String log) {
        Log.d(TAG, log);
    }

    public static void i(String log) {
        Log.i(TAG, log);
    }

    public static void e(String log) {
        Log.e(TAG, log);
    }
}
