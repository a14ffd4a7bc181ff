/*
 * Hex digest helper.
 */
package com.evrania.sdk.common.utils;

import java.security.MessageDigest;

public class MessageDigestHelper {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits; "" when it cannot be computed.
     */
    public static String MD5_DIGEST_HEX(String text) {
        try {
            // A null text throws here and ends in the catch, giving "".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0..255, so each byte prints as exactly
                // two digits: -1 becomes 255, "ff". The 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
