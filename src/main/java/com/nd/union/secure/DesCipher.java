/*
 * Encrypts UTF-8 text with DES into an uppercase hex string and decrypts such hex back to text.
 * encryptHex turns text and key into bytes, encryptBytes builds a DES secret key through a key
 * factory and runs the cipher, and bytesToHex renders the result; decryptHex runs the same steps
 * in reverse through hexToBytes and decryptBytes. The algorithm and transformation names are
 * decoded from Base64 constants once and cached in static fields, with class-level synchronization
 * around the lazy set-up.
 */
package com.nd.union.secure;

import android.text.TextUtils;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 对称加密：des
 */
public class DesCipher {

    private static String transformation;
    private static String algorithm;


    /**
     * Transformation name shared by encryptBytes and decryptBytes, decoded on first need and
     * reused afterwards.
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
     * Key-factory algorithm name, decoded on first call and cached for later calls.
     */
    public static synchronized String getAlgorithm()
    {
        if(TextUtils.isEmpty(algorithm))
        {
            algorithm = new String(Base64.decode("REVT".getBytes(), Base64.DEFAULT));
        }
        return algorithm;
    }


    public static String decryptHex(String encryptedHex, String key) throws Exception
    {
        // The key string becomes UTF-8 bytes for DESKeySpec, which rejects fewer than eight bytes
        // and reads only the first eight.
        byte[] bytes = decryptBytes(DesCipher.hexToBytes(encryptedHex), key.getBytes("UTF-8"));
        return new String(bytes,"UTF-8");
    }

    public static String encryptHex(String sourceStr, String key) throws Exception
    {
        byte[] bytes = encryptBytes(sourceStr.getBytes("UTF-8"), key.getBytes("UTF-8"));
        return bytesToHex(bytes);
    }

    public static final  char[] emptyChars = {};

    /**
     * Mirrors encryptBytes in decrypt mode; src must be ciphertext made with the same key bytes,
     * or doFinal throws.
     */
    public static byte[] decryptBytes(byte[] src, byte[] key) throws Exception
    {
            /* 创建一个信任的随机源对象 */
        SecureRandom sr = new SecureRandom();
        /* 创建des密钥对象 */
        DESKeySpec dks = new DESKeySpec(key);
        /* 为密钥规范创建密钥工厂 */
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(getAlgorithm());
        /* 将des密钥规范转化为密钥对象 */
        SecretKey skey = keyFactory.generateSecret(dks);
        /* 为密码对象创建密码器/解密器 */
        Cipher cipher = Cipher.getInstance(getTransformation());
        /* 使用密钥做初始化 */
        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(dks.getKey()));
        /* 环境设置完毕/执行真正的解密操作 */
        byte[] data = cipher.doFinal(src);

        /* 返回解密数据 */
        return data;
    }

    /**
     * des加密
     */
    private static byte[] encryptBytes(byte[] src, byte[] key) throws Exception
    {
            /* 创建一个信任的随机源对象 */
        SecureRandom sr = new SecureRandom();
        /* 创建des密钥对象 */
        DESKeySpec dks = new DESKeySpec(key);
        /* 为密钥规范创建密钥工厂 */
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(getAlgorithm());
        /* 将des密钥规范转化为密钥对象 */
        SecretKey skey = keyFactory.generateSecret(dks);
        /* 为密码对象创建密码器/加密器 */
        Cipher cipher = Cipher.getInstance(getTransformation());
        /* 使用密钥做初始化 */
        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(dks.getKey()));
        /* 环境设置完毕/执行真正的加密操作 */
        byte[] data = cipher.doFinal(src);

        /* 生成加密数据 */
        return data;
    }

    /**
     * 16进制字符串转换成字节
     */
    public static byte[] hexToBytes(String hexs) {
        // Null or blank input yields an empty array; an odd length drops the last character, and a
        // non-hex pair throws NumberFormatException. Example: "0aFF" gives {10, -1}.
        if (hexs == null || hexs.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[hexs.length() / 2];
        for (int i = 0; i < hexs.length() / 2; i++) {
            String subStr = hexs.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     * 字节转换成16进制字符
     */
    public static String bytesToHex(byte[] bytes) {
        // The capacity is only a starting size; the buffer grows to two characters per byte.
        StringBuffer md5str = new StringBuffer(bytes.length);

        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for example -1
            // becomes 255 and prints as "FF".
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 so each byte takes two characters: 10 becomes "0A".
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }
}
