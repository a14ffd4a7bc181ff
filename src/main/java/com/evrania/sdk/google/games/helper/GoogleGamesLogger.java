/*
 * Thin wrappers over android.util.Log that write debug and error messages under one fixed tag,
 * gated by the DEBUG flag.
 */
package com.evrania.sdk.google.games.helper;

import android.util.Log;

/**
 * log tool
 */
public class GoogleGamesLogger {
    private static final String TAG = "r2_sdk_googlegames";
    /**
     * Setting this to false silences both d and e.
     */
    private static final Boolean DEBUG = true;

    public static void d(String log) {
        if (DEBUG) {
            Log.d(TAG, log);
        }
    }

    public static void e(String log) {
        if (DEBUG) {
            Log.e(TAG, log);
        }
    }
}
