/*
 * contain() scans the array with equals(); a null array or item gives false, and null elements
 * never match.
 */
package com.u8.sdk.utils;

/**
 * Array helpers of the plugins.
 */
public class Arrays {

	public static boolean contain(String[] items, String item) {
		if (items == null || item == null) {
			return false;
		}
		for (String i : items) {
			if (item.equals(i)) {
				return true;
			}
		}
		return false;
	}
}
