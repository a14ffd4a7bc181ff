/*
 * Thin wrapper over DesCipher for hex-encoded DES encryption and decryption, plus choosing the key
 * for the outer or inner environment. Callers pick a key with getDesKey and pass the same key to
 * both encrypt and decrypt.
 */
package com.nd.union.util;

import com.nd.union.secure.DesCipher;

/**
 * DES加密帮助类
 */
public class DesHelper {

	public final static String des_key1 = "DESKEY01";// 内网环境
	public final static String des_key2 = "DESKEY02";// 外网环境

    /**
     *  DES密钥的char数组形式
     */
    public static final char[] des_key = {
            'D',
            'E',
            'S',
            'K',
            'E',
            'Y',
            '0',
            '3'
    };

 /**
     *  signatureKey  的char数组形式
     */
    public static final char[] sign_key = {
            'S',
            'I',
            'G',
            'N',
            '-',
            'K',
            'E',
            'Y',
            '-',
            'P',
            'L',
            'A',
            'C',
            'E',
            'H',
            'O',
            'L',
            'D',
            'E',
            'R'
    };



	/**
	 * 加密
	 * 
	 * @param src
	 *            明文(待加密)
	 * @param key
	 *            密钥
	 * @return 返回加密后的密文
	 * @throws Exception
	 */
	public static String encrypt(String src, String key) throws Exception {
		// Returns the ciphertext as hex text. Any failure in DesCipher is passed on to the caller.
		return DesCipher.encryptHex(src,key);
	}

	/**
	 * 解密
	 * 
	 * @param crypt
	 *            密文(待解密)
	 * @param key
	 *            密钥
	 * @return 返回解密后的明文
	 * @throws Exception
	 */
	public static String decrypt(String crypt, String key) throws Exception {
		// Expects hex input such as encrypt produces with the same key.
		return DesCipher.decryptHex(crypt, key);
	}


	/**
	 * 获得密钥
	 * 
	 * @param isOuter
	 *            是外网还是内网环境
	 * @return 返回DES密钥
	 */
	public static String getDesKey(boolean isOuter) {
		// The outer environment gets des_key2. Otherwise the key is built from the des_key char
		// array.
		return isOuter ? des_key2 : new String(des_key);
	}

}
