/*
 * Single helper that hands flag generation to MessageDigestHelper.
 */
package com.evrania.sdk.common.utils;

/**
 * The "flag" that goes with each request body: the MD5 of the encoded body, so the server can
 * tell a body that changed on the way.
 */
public class FlagUtil {

    /**
     * A null input or a digest failure gives "", so the flag is then empty.
     */
    public static String generateFlag(String base64EncodedData) {
        return MessageDigestHelper.MD5_DIGEST_HEX(base64EncodedData);
    }
}
