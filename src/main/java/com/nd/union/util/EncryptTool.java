/*
 * Thin wrappers over DesHelper and AESCoder that return each string result as its UTF-8 bytes.
 * Callers that need text must decode the bytes again.
 */
package com.nd.union.util;

import com.nd.device.sp.AESCoder;

/**
 * union 请求与本地存储的对称加解密：DES（DesHelper 的密钥）与 AES（AESCoder）
 */
public class EncryptTool {

    public static byte[] DesEncrypt(String data) throws Exception {
        // Both DES methods pass the same false flag to getDesKey, so encryption and decryption use
        // the same key choice.
        return DesHelper.encrypt(data, DesHelper.getDesKey(false)).getBytes("UTF-8");
    }

    public static byte[] DesDecrypt(String data) throws Exception {
        return DesHelper.decrypt(data, DesHelper.getDesKey(false)).getBytes("UTF-8");
    }

    /**
     * 以默认密钥加密（如 config/load 上传的随机密钥）
     */
    public static byte[] AesEncrypt(String data) throws Exception {
        return AESCoder.encrypt(data).getBytes("UTF-8");
    }

    /**
     * 以给定密钥解密（如服务端下发、以随机密钥加密的 secret）
     */
    public static byte[] AesDecryptWithKey(String data, String key) throws Exception {
        // AESCoder.decrypt takes the key first and the data second, the reverse of this method's
        // parameter order.
        return AESCoder.decrypt(key, data).getBytes("UTF-8");
    }
}
