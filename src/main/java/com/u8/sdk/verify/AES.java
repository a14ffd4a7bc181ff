/*
 * encrypt() turns the text's UTF-8 bytes into cipher bytes with a 128-bit key built from the 16
 * UTF-8 bytes of KEY.
 */
package com.u8.sdk.verify;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the data that the game posts to its event server.
 */
public class AES {

	private static final String KEY = "u8sdk_event_data";

	public static byte[] encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		// PKCS5 always pads, so 20 input bytes give 32 output bytes, and 16 give 32 as well.
		return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
	}
}
