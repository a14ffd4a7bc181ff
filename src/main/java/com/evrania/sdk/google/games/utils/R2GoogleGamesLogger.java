/*
 * Static logging wrappers over android.util.Log for five levels. Each one-argument form uses a
 * fixed tag, and each call checks the shared R2GoogleGamesLoggerHelper singleton, so output
 * appears only while its debug flag is on.
 */
package com.evrania.sdk.google.games.utils;

import android.util.Log;

public class R2GoogleGamesLogger {
	
	private static final String SDK_GOOGLE_GAMES_TAG = "r2_sdk_google_games";
	
	public static void d(String message) {
		d(SDK_GOOGLE_GAMES_TAG, message);
	}

	public static void d(String tag, String message) {
		// The flag is read on every call rather than cached, so a change in the helper takes
		// effect at the next log line.
		if (R2GoogleGamesLoggerHelper.getInstance().isDebugOn()) {
			Log.d(tag, message);
		}
	}

	public static void e(String message) {
		e(SDK_GOOGLE_GAMES_TAG, message);
	}

	public static void e(String tag, String message) {
		if (R2GoogleGamesLoggerHelper.getInstance().isDebugOn()) {
			Log.e(tag, message);
		}
	}

	public static void i(String message) {
		i(SDK_GOOGLE_GAMES_TAG, message);
	}

	public static void i(String tag, String message) {
		if (R2GoogleGamesLoggerHelper.getInstance().isDebugOn()) {
			Log.i(tag, message);
		}
	}

	public static void v(String message) {
		v(SDK_GOOGLE_GAMES_TAG, message);
	}

	public static void v(String tag, String message) {
		if (R2GoogleGamesLoggerHelper.getInstance().isDebugOn()) {
			Log.v(tag, message);
		}
	}

	public static void w(String message) {
		w(SDK_GOOGLE_GAMES_TAG, message);
	}

	public static void w(String tag, String message) {
		if (R2GoogleGamesLoggerHelper.getInstance().isDebugOn()) {
			Log.w(tag, message);
		}
	}

}
