/*
 * Encrypts strings into lowercase hex text and decrypts such text back with a javax.crypto Cipher,
 * whose algorithm names are decoded lazily from Base64 constants. The one-argument encrypt and
 * decrypt use the class's built-in key array. The two-argument forms take the key as a string
 * whose bytes become the secret key. Encryption failures are caught and returned as "", while
 * decryption failures propagate to the caller.
 */
package com.nd.device.sp;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密/解密
 */
public class AESCoder {
    /**
     * Both names are filled on first use by the synchronized getters and reused afterwards.
     */
    private static String cipherAlgorithm = null;
    private static String secretKey = null;
    public static final char[] key = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_'};


    public static String decrypt(String content) throws Exception {
        return decrypt(new String(key), content);
    }

    public static String encrypt(String content) throws Exception {
        return encrypt(new String(key), content);
    }

    private synchronized static String getCipherAlgorithm() {
        if (TextUtils.isEmpty(cipherAlgorithm)) {
            cipherAlgorithm = new String(Base64.decode("QUVTL0VDQi9QS0NTNVBhZGRpbmc=".getBytes(), Base64.DEFAULT));
        }
        return cipherAlgorithm;
    }

    public synchronized static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = new String(Base64.decode("QUVT".getBytes(), Base64.DEFAULT));
        }
        return secretKey;
    }

    /**
     * @param key:待加密的key
     * @param cipherText：加密过的数据
     */
    public static String decrypt(String key, String cipherText) throws Exception {
        // key.getBytes() uses the platform default charset, and Cipher.init throws if that byte
        // length does not fit the algorithm; the exception reaches the caller.
        final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), getSecretKey());

        // A new Cipher is created on each call, so no cipher state is shared between threads.
        final Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // hex2byte throws on odd length or non-hex characters, so text that was never encrypted,
        // such as plain JSON, fails here before any decryption.
        byte[] decrypted = cipher.doFinal(Hex.hex2byte(cipherText));
        return new String(decrypted);
    }

    /**
     * 对数据进行加密
     * @param key:待加密的key
     * @param plaintext:待加密的数据
     */
    public static String encrypt(String key, String plaintext) throws Exception {
        // Any failure, including a bad key, is printed and leaves this empty string, so callers
        // get "" rather than an exception.
        String derypted = "";
        try {
            final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), getSecretKey());

            final Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            derypted = Hex.byte2hex(cipher.doFinal(plaintext.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return derypted;
    }

    public static String encrypt(String key, byte[] plaintext) throws Exception {
        String derypted = "";
        // A null array is not encrypted and yields "".
        if (plaintext != null) {
            try {
                final SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), getSecretKey());

                final Cipher cipher = Cipher.getInstance(getCipherAlgorithm());
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

                derypted = Hex.byte2hex(cipher.doFinal(plaintext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return derypted;
    }
}
