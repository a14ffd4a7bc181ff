/*
 * Writes the Twitter module's debug and error logs under one tag, with no on/off switch.
 */
package com.evrania.sdk.twitter;

import android.util.Log;

/**
 * log tool of the Twitter module
 */
public class R2TwitterLog {

	private static final String TAG = "r2_sdk_twitter";

	public static void d(String log) {
		Log.d(TAG, log);
	}

	public static void e(String log) {
		Log.e(TAG, log);
	}
}
