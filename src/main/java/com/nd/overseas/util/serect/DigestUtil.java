/*
 * Computes MD5 digests as 16 raw bytes or as 32 lower-case hex characters through HexUtil; string
 * input is hashed as its UTF-8 bytes.
 */
package com.nd.overseas.util.serect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests: the packets' check digits are four hex characters of the body's digest.
 */
public class DigestUtil {

    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked wrapper is not expected to
            // be thrown.
            throw new IllegalStateException(e);
        }
    }

    public static String digestHex(byte[] data) {
        return HexUtil.bytesToHex(digest(data));
    }

    public static String digestHex(String text) {
        return digestHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
