/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lower-case hex digits. Null input, or
 * any failure, returns an empty string.
 */
package com.nd.union.util;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 */
public class Md5Utils {

    public static String getMD5(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask keeps a negative byte from sign-extending. For example, byte -1 prints
                // as ff, not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
