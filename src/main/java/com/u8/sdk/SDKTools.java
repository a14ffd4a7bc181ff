/*
 * Treats a null string and a zero-length string alike as empty.
 */
package com.u8.sdk;

/**
 * Small helpers of the SDK layer.
 */
public class SDKTools {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
