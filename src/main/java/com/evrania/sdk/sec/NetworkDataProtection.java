/*
 * Lazily creates one shared encoder behind a synchronized getter. encrypt_base64 holds no state,
 * so one instance serves all callers.
 */
package com.evrania.sdk.sec;

import android.util.Base64;

/**
 * Encodes request bodies for the wire: Base64 (no wrap) of the UTF-8 JSON text. The server reads
 * them back the same way.
 */
public class NetworkDataProtection {

	private static NetworkDataProtection instance;

	private NetworkDataProtection() {
	}

	public static synchronized NetworkDataProtection getInstance() {
		if (instance == null) {
			instance = new NetworkDataProtection();
		}
		return instance;
	}

	public String encrypt_base64(String plain) {
		try {
			// NO_WRAP keeps the output on one line. For example, {} encodes to e30=.
			return Base64.encodeToString(plain.getBytes("utf-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			// A null input throws inside the try, so it also gives an empty string.
			e.printStackTrace();
			return "";
		}
	}
}
