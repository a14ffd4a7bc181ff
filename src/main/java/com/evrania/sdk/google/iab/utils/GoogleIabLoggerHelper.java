/*
 * Lazily creates one holder for the billing log switch per process. It uses double-checked locking
 * on a volatile field.
 */
package com.evrania.sdk.google.iab.utils;

public class GoogleIabLoggerHelper {

	private static volatile GoogleIabLoggerHelper instance = null;

	/**
	 * The private field has no setter, so isDebugOn returns true.
	 */
	private boolean debugOn = true;

	private GoogleIabLoggerHelper() {
	}

	public static GoogleIabLoggerHelper getInstance() {
		if (instance == null) {
			synchronized (GoogleIabLoggerHelper.class) {
				if (instance == null) {
					instance = new GoogleIabLoggerHelper();
				}
			}
		}
		return instance;
	}

	public boolean isDebugOn() {
		return debugOn;
	}
}
