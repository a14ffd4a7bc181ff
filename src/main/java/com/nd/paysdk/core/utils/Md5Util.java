/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, and returns
 * the empty string if hashing fails or the input is null.
 */
package com.nd.paysdk.core.utils;

import java.security.MessageDigest;

public class Md5Util {

    public static String md5(String value) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //Compute digest
            byte[] digestBytes = messageDigest.digest(value.getBytes("UTF-8"));
            md5 = toHex(digestBytes, 0, digestBytes.length);

            md5 = md5.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    private static String toHex(byte bs[], int start, int len) {
        StringBuilder tmp = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            // %02x prints a byte as its unsigned two-digit value, so -1 becomes ff and 10 becomes
            // 0a, keeping every byte exactly two characters.
            tmp.append(String.format("%02x", bs[i]));
        }
        return tmp.toString();
    }
}
