/*
 * Thin wrapper over android.util.Log that writes every message of the module under one tag.
 */
package com.evrania.sdk.facebook.utils;

import android.util.Log;

/**
 * log tool of the Facebook module
 */
public class FbLogger {

	/**
	 * A single tag lets logcat filter all output of this module at once.
	 */
	private static final String TAG = "r2_sdk_facebook";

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
