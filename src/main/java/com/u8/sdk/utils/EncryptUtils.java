/*
 * md5() hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lower-case hex
 * digits.
 */
package com.u8.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests used to sign requests.
 */
public class EncryptUtils {

	/**
	 * MD5 of the UTF-8 bytes as hex; "" when the digest is not available.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes negative bytes positive, so byte -1 becomes "ff" and every byte
				// gives exactly two digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
