/*
 * Builds a fresh Cipher from the stored key for every encrypt or decrypt, so one object serves any
 * number of calls; the key array is stored and returned by reference, so changing it from outside
 * changes later results.
 */
package com.nd.overseas.util.serect;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC, PKCS5 padding, the key as IV) with a given key, or with a new random key that
 * getKeyBytes hands out, as the session key of the packets.
 */
public class DesCipher {
    private final byte[] keyBytes;

    public DesCipher() {
        keyBytes = new byte[8];
        new SecureRandom().nextBytes(keyBytes);
    }

    public DesCipher(String key) {
        // The key string's UTF-8 bytes become the key; DESKeySpec uses the first 8, and fewer than
        // 8 bytes make every cipher call throw InvalidKeyException.
        this(key.getBytes(StandardCharsets.UTF_8));
    }

    public DesCipher(byte[] key) {
        keyBytes = key;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public byte[] encrypt(String text) throws Exception {
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    public String decryptToString(byte[] data) throws Exception {
        return new String(decrypt(data), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        DESKeySpec spec = new DESKeySpec(keyBytes);
        SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The IV must be exactly 8 bytes; spec.getKey() yields the 8 bytes the key uses even when
        // keyBytes is longer.
        cipher.init(mode, key, new IvParameterSpec(spec.getKey()));
        return cipher;
    }
}
