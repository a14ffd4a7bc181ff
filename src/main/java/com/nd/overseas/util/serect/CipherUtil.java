/*
 * Both methods return the password's 32-character lower-case hex digest from DigestUtil and pass
 * null through as null.
 */
package com.nd.overseas.util.serect;

/**
 * The forms a password leaves the device in: sign for logins, scramble ("PasswordDes") when an
 * account is created; both are the password's digest, so the server compares the two.
 */
public class CipherUtil {

    public static String sign(String password) {
        if (password == null) {
            return null;
        }
        return DigestUtil.digestHex(password);
    }

    public static String scramble(String password) {
        return sign(password);
    }
}
