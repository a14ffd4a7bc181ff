/*
 * Builds an RSA public key from hex text and encrypts data of any length by cutting it into chunks
 * that each fit one PKCS#1 block and joining the encrypted blocks; both methods print any
 * exception and return null.
 */
package com.nd.overseas.util.serect;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public keys from a hex modulus and exponent, and PKCS#1 encryption of data longer than one
 * block, block after block.
 */
public class RsaUtil {

    public static RSAPublicKey createPublicKeyFromHex(String modulusHex, String exponentHex) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16));
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptInBlocks(RSAPublicKey key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding takes 11 bytes, so a 1024-bit modulus of 128 bytes holds 117
            // data bytes per block; 300 bytes go as 117, 117 and 66 and come out as 384 bytes, and
            // empty data gives an empty array.
            int blockSize = (key.getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
