/*
 * Takes a printf-style format with optional arguments, and applies String.format only when at
 * least one argument is given.
 */
package com.nd.paysdk.log;

/**
 * 日志相关功能
 * 
 */
public class Logger {

	private final static String TAG = "ndpaysdk";

	public static void d(String msgFormat, Object... args) {
		if (args != null && args.length > 0) {
			msgFormat = String.format(msgFormat, args);
		}
	}

	public static void e(String msgFormat, Object... args) {
		if (args != null && args.length > 0) {
			msgFormat = String.format(msgFormat, args);
		}
	}

	public static void e(Throwable e, String msgFormat, Object... args) {
		if (args != null && args.length > 0) {
			msgFormat = String.format(msgFormat, args);
		}
	}

}
