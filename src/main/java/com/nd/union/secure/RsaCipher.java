/*
 * Loads RSA keys from Base64 text, X.509 for public keys and PKCS#8 for private keys, and encrypts
 * strings to Base64 text or decrypts Base64 text back to strings. Both directions build a cipher
 * from a lazily decoded transformation name and, for a positive block size, pass the data through
 * doFinalInBlocks, which feeds the input in fixed-size chunks and joins the outputs. The
 * convenience entry points use 245-byte chunks to encrypt and 256-byte chunks to decrypt. Every
 * string-level method catches any exception, prints its stack trace and returns null instead of
 * throwing.
 */
package com.nd.union.secure;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * 非对称加密：rsa
 */
public class RsaCipher {
    private static String keyAlgorithm;
    private static String transformation;

    /**
     * Transformation name used by both encryptWithKey and decryptWithKey, decoded on first need
     * and then reused.
     */
    private static synchronized String getTransformation()
    {
        if(TextUtils.isEmpty(transformation))
        {
            transformation = new String(Base64.decode("".getBytes(), Base64.DEFAULT));
        }
        return transformation;
    }
    
    /**
     * Key-factory algorithm name shared by both key loaders, cached after its first decode.
     */
    public static synchronized String getKeyAlgorithm()
    {
        if(TextUtils.isEmpty(keyAlgorithm))
        {
            keyAlgorithm = new String(Base64.decode("".getBytes(), Base64.DEFAULT));
        }
        return keyAlgorithm;
    }

    /**
     * Expects a Base64 X.509 public key; malformed key data throws InvalidKeySpecException to the
     * caller.
     */
    public static PublicKey loadPublicKey(String publicKeyStr)
            throws InvalidKeySpecException, NoSuchAlgorithmException {
        KeyFactory keyFactory = KeyFactory.getInstance(getKeyAlgorithm());
        byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
        KeySpec keySpec = new X509EncodedKeySpec(buffer);
        return keyFactory.generatePublic(keySpec);
    }

    public static String encrypt(String data) {
        return encryptWithPublicKey(data,
                "");
    }

    /**
     * Expects Base64 PKCS#8 private-key data, with the same failure behaviour as loadPublicKey.
     */
    public static PrivateKey loadPrivateKey(String privateKeyStr)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(getKeyAlgorithm());

        byte[] buffer = Base64.decode(privateKeyStr, Base64.DEFAULT);
        KeySpec keySpec = new PKCS8EncodedKeySpec(buffer);

        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 分段执行加解密：将原始数据按分段大小截取，
     * 每段处理后的结果拼接到一个ByteArrayOutputStream中，最终得到处理后的整个数据byte[]
     */
    public static byte[] doFinalInBlocks(Cipher cipher, byte[] data, int mode)
            throws IllegalBlockSizeException, BadPaddingException, IOException {

        // The mode argument is used as the chunk length in bytes; zero or less throws.
        int blockSize = mode;
        if (blockSize <= 0) {
            throw new RuntimeException("分段大小必须大于0");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buffCache;
        int offSet = 0;

        int inputLength = data.length;

        int index = 0;

        // 对数据分段处理
        while (inputLength - offSet > 0) {
            if (inputLength - offSet > blockSize) {
                buffCache = cipher.doFinal(data, offSet, blockSize);
            } else {
                buffCache = cipher.doFinal(data, offSet, inputLength - offSet);
            }

            bos.write(buffCache, 0, buffCache.length);

            index++;
            // The offset is recomputed from the chunk count, not by adding the output length,
            // because cipher output size can differ from input size.
            offSet = index * blockSize;
        }

        byte[] bytes = bos.toByteArray();
        bos.close();

        return bytes;
    }

    public static String encryptWithPublicKey(String data, String publicKeyStr) {
        // Plaintext is split into 245-byte chunks; the result is the Base64 of all encrypted
        // chunks joined.
        return encryptWithPublicKeyBlocks(data, publicKeyStr, 245);
    }

    public static String encryptWithPublicKeyBlocks(String data, String publicKeyStr,
                                                    int blockSize) {
        try {
            PublicKey publicKey = loadPublicKey(publicKeyStr);
            return encryptWithKey(data, publicKey, blockSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptWithKey(String data, Key key, int blockSize) {
        try {
            // Uses the platform default charset, matched by the new String call in decryptWithKey.
            byte[] sourceBytes = data.getBytes();

            Cipher cipher = Cipher.getInstance(RsaCipher.getTransformation());

            cipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] finalBytes;
            // With a block size of zero or less the whole input goes through a single doFinal.
            if (blockSize > 0) {
                finalBytes = doFinalInBlocks(cipher, sourceBytes, blockSize);
            } else {
                finalBytes = cipher.doFinal(sourceBytes);
            }

            // NO_WRAP keeps the Base64 output on one line.
            return new String(Base64.encode(finalBytes, Base64.NO_WRAP), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptWithPrivateKey(String data, String privateKeyStr) {
        // Ciphertext is cut into 256-byte chunks, so each chunk must be exactly one encrypted
        // block from the matching public key.
        return decryptWithPrivateKeyBlocks(data, privateKeyStr, 256);
    }

    public static String decryptWithPrivateKeyBlocks(String data, String privateKeyStr,
                                                     int blockSize) {
        try {
            PrivateKey privateKey = loadPrivateKey(privateKeyStr);
            return RsaCipher.decryptWithKey(data, privateKey, blockSize);

        } catch (Exception e) {
            // Key-loading failures, like decryption failures, end in null rather than an
            // exception.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptWithKey(String data, Key key, int blockSize) {

        try {
            byte[] encryptedBytes = data.getBytes();
            // DEFAULT decoding also accepts line breaks, so both single-line and wrapped Base64
            // input decode here.
            encryptedBytes = Base64.decode(encryptedBytes, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance(RsaCipher.getTransformation());
            cipher.init(Cipher.DECRYPT_MODE, key);

            byte[] decryptedBytes;
            if (blockSize > 0) {
                decryptedBytes = doFinalInBlocks(cipher, encryptedBytes, blockSize);
            } else {
                decryptedBytes = cipher.doFinal(encryptedBytes);
            }
            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
