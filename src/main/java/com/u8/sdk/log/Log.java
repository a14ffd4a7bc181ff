/*
 * Four static levels with no filtering or formatting of their own; SDK code such as U8HttpUtils
 * calls them in place of the platform class.
 */
package com.u8.sdk.log;

/**
 * The SDK's log: hands each line on to android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
