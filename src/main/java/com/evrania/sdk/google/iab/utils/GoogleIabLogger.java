/*
 * Writes the billing module's logs under one tag. Each level first checks the shared
 * GoogleIabLoggerHelper switch, so turning that off silences all levels.
 */
package com.evrania.sdk.google.iab.utils;

import android.util.Log;

/**
 * log tool of the in-app billing module
 */
public class GoogleIabLogger {

	private static final String TAG = "r2_sdk_iab";

	public static void d(String log) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.d(TAG, log);
		}
	}

	public static void i(String log) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.i(TAG, log);
		}
	}

	public static void e(String log) {
		if (GoogleIabLoggerHelper.getInstance().isDebugOn()) {
			Log.e(TAG, log);
		}
	}
}
