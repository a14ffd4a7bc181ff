/*
 * Client-side crypto helpers. RSA block encryption uses a hex public key taken from UserPrefs, or
 * from ChannelConstants when none is stored. DesCipher encryption uses a key kept in the login
 * cache's data field and persisted as hex in UserPrefs. The file also has a hex-and-XOR string
 * decoder and gzip helpers. loadStoredKey is the entry point for the symmetric key: it tries
 * memory first, then the stored hex, then a new key that generateAndStoreKey writes to both places
 * under the class lock. The string and gzip helpers report caught failures as null.
 */
package com.nd.overseas.request.util;

import android.content.Context;

import com.nd.overseas.internal.LoginResult;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.serect.DesCipher;
import com.nd.overseas.util.serect.HexUtil;
import com.nd.overseas.util.serect.RsaUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CryptoUtil {
  public static String encryptToString(Context context, byte[] data) {
    // Null gives null. Unlike rsaEncrypt, an empty array is not rejected here and goes on to
    // RsaUtil.
    if (data == null) {
      return null;
    } else {
      return HexUtil.bytesToHex(RsaUtil.encryptInBlocks(getPublicKey(context), data));
    }
  }

  public static String rsaEncryptString(Context context, String content) {
    // The key is loaded before the blank check, so even a call with blank content can create and
    // persist a key.
    byte[] keyBytes = loadStoredKey(context);

    DesCipher cipher = new DesCipher(keyBytes);

    // Null, empty or whitespace-only content gives null; any encryption exception is printed and
    // also gives null.
    if (content == null || content.trim().equals("")) {
      return null;
    } else {
      try {
        byte[] bRet = cipher.encrypt(content);
        return HexUtil.bytesToHex(bRet);
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }

    }
  }

  /**
   * RSA加密
   */
  public static byte[] rsaEncrypt(byte[] input, Context context) {
    if (input == null || input.length == 0) {
      return null;
    }

    RSAPublicKey key = getPublicKey(context);
    byte[] result = RsaUtil.encryptInBlocks(key, input);
    return result;
  }

  public static byte[] loadStoredKey(Context context) {
    LoginResult loginResult = NdSdkCore.getInstance().getLoginCache();

    // Double-checked on the cached bytes. The lock is CryptoUtil.class, the same one
    // generateAndStoreKey takes; Java monitors are reentrant, so the nested call below does not
    // deadlock.
    if (loginResult.data == null) {
      synchronized (CryptoUtil.class) {
        if (loginResult.data == null) {
          String keyHex = UserPrefs.getCachedCode(context);
          if (keyHex != null) {
            // 取出缓存的key
            loginResult.data = HexUtil.hexToBytes(keyHex);
          } else {
            // 初始化,生成key, 并存储起来
            generateAndStoreKey(context);
          }
        }
      }
    }

    return loginResult.data;
  }

  /**
   * 操作该方法时需要注意同步，在类下面有加锁标识
   */
  public static String generateAndStoreKey(Context context) {
    LoginResult loginResult = NdSdkCore.getInstance().getLoginCache();
    // Overwrites any cached and stored key, so later loadStoredKey calls return the new one.
    synchronized (CryptoUtil.class) {
      DesCipher cipher = new DesCipher();
      byte[] keyBytes = cipher.getKeyBytes();
      loginResult.data = keyBytes;
      String keyHex = HexUtil.bytesToHex(keyBytes);
      UserPrefs.setCachedCode(context, keyHex);
      return keyHex;
    }
  }


  /**
   * 获取RSA公钥串
   */
  public static String getPublicKeyString(Context context) {
    String publicKeyString = UserPrefs.getPubKeyModel(context);

    if (publicKeyString == null) {
      publicKeyString = ChannelConstants.getPublicKey();
    }

    return publicKeyString;
  }

  public static RSAPublicKey getPublicKey(Context context) {
    String publicKeyString = UserPrefs.getPubKeyModel(context);

    if (publicKeyString == null) {
      publicKeyString = ChannelConstants.getPublicKey();
    }

    // Parsed again on every call; no key object is cached.
    RSAPublicKey publicKey = RsaUtil.createPublicKeyFromHex(publicKeyString, "10001");

    return publicKey;
  }

  /**
   * 存储RSA公钥
   * @param pubkey - Hex编码后的公钥串
   */
  public static RSAPublicKey storePublicKey(Context context, String pubkey) {

    // Saved before parsing, so later getPublicKey and getPublicKeyString calls use this key
    // instead of the channel default.
    UserPrefs.setPubKeyModel(context, pubkey);
    RSAPublicKey key = RsaUtil.createPublicKeyFromHex(pubkey, "10001");
    return key;
  }

  public static String xorDecode(final String str) {
    // Hex-decodes, then XORs every byte with the same constant, so XORing the resulting bytes
    // again restores them; new String uses the platform default charset.
    byte [] bytes = HexUtil.hexToBytes(str);
    final int size = bytes.length;
    for (int i = 0; i < size; ++i) {
      bytes[i] ^= 'ÿ';
    }
    return new String(bytes);
  }

  public static byte[] gzipCompress(byte data[]) {
    byte result[] = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      GZIPOutputStream gzip = new GZIPOutputStream(bos);
      gzip.write(data);
      gzip.flush();
      // close finishes the gzip stream and writes its trailer; reading bos before this would give
      // truncated output.
      gzip.close();
      result = bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }

  public static byte[] gzipDecompress(byte data[]) {
    byte result[] = null;
    try {
      ByteArrayInputStream bis = new ByteArrayInputStream(data);
      GZIPInputStream ungzip = new GZIPInputStream(bis);
      byte[] buffer = new byte[1024];
      int n;
      // Starts empty, so a valid stream with no content yields a zero-length array, not null.
      result = new byte[0];
      while ((n = ungzip.read(buffer)) != -1) {
        // Each read is appended by copying into a new array; for example, reads of 1024, 1024 and
        // 452 bytes grow the result to 1024, 2048, then 2500.
        byte[] temp = new byte[result.length + n];
        System.arraycopy(result, 0, temp, 0, result.length);
        System.arraycopy(buffer, 0, temp, result.length, n);
        result = temp;
      }
      ungzip.close();
      bis.close();
    } catch (IOException e) {
      e.printStackTrace();
      // Any IOException, such as a bad gzip header, discards the partial output and returns null.
      result = null;
    }
    return result;
  }
}
