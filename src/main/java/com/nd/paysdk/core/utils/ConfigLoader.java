/*
 * Loads payment-channel settings from two raw resources. loadChannelConfigs reads an encrypted
 * JSON array, decrypts it with a Triple DES key built from two build-time byte arrays, and maps
 * each entry's component to its PaymentConfig. loadChannelComponents reads a plain JSON array that
 * maps semicolon-separated channel names to a component. When reading or parsing fails, both
 * return the entries collected so far.
 */
package com.nd.paysdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.paysdk.core.BuildConfig;
import com.nd.paysdk.core.reinforce.PaymentConfig;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.r.Res;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigLoader {

    public static Map<String, PaymentConfig> loadChannelConfigs(Context context) {

        Map<String, PaymentConfig> config = new HashMap<>();

        try {
            InputStream inputStream = context.getResources().openRawResource(Res.raw.pay_channel_config);

            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, byteCount);
            }
            buffer = bos.toByteArray();

            // RANDOM_KEY and DES_KEY are combined inside decryptConfig, so neither array alone is
            // the key.
            byte[] decryptedBytes = decryptConfig(buffer, new byte[][]{BuildConfig.RANDOM_KEY, BuildConfig.DES_KEY});

            // A decryption failure returns the empty map rather than null, so callers always get a
            // map.
            if (decryptedBytes == null) {
                Logger.e("init channel config failed");
                return config;
            }

            JSONArray array = new JSONArray(new String(decryptedBytes));
            int channelCount = array.length();
            Gson gson = new Gson();

            for (int i = 0; i < channelCount; i++) {
                // getString turns each element, whether object or string, into JSON text for Gson.
                // Entries are keyed by getComponent(), so a later entry with the same component
                // replaces an earlier one. An exception midway keeps the entries already added.
                PaymentConfig channelConfig = gson.fromJson(array.getString(i), PaymentConfig.class);
                config.put(channelConfig.getComponent(), channelConfig);
            }

        } catch (Exception e) {
            Logger.e(e, "init channel config failed");
        }
        return config;
    }

    /**
     * The key is the byte-wise XOR of the first 24 bytes of the two arrays, the length a three-key
     * DESede key needs. An array shorter than 24 bytes throws, and so does any cipher or padding
     * error; in both cases the method returns null.
     */
    private static byte[] decryptConfig(byte[] configBytes, byte[][] keys) {
        try {
            byte[] newKey = new byte[24];
            for (int i = 0; i < 24; i++) {
                newKey[i] = (byte) (keys[0][i] ^ keys[1][i]);
            }
            SecretKeySpec deskey = new SecretKeySpec(newKey, "DESede");
            // 解密
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            return cipher.doFinal(configBytes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Map<String, String> loadChannelComponents(Context context) {
        Map<String, String> map = new HashMap<>();
        try {
            InputStream inputStream = context.getResources().openRawResource(Res.raw.pay_channels);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((byteCount = inputStream.read(buffer)) != -1) {
                builder.write(buffer, 0, byteCount);
            }

            JSONArray array = new JSONArray(builder.toString());
            builder = null;

            int channelCount = array.length();
            JSONObject object = null;
            String[] channels = null;
            String component = null;

            for (int i = 0; i < channelCount; i++) {
                object = array.getJSONObject(i);
                // A channel field such as a;b;c gives three entries, all mapped to the same
                // component. Empty pieces, from a missing field or a trailing semicolon, are
                // skipped. A missing component maps to the empty string, and a channel named again
                // later overwrites its earlier entry.
                channels = object.optString("channel", "").split(";");
                component = object.optString("component", "");
                for (String channel : channels) {
                    if (!TextUtils.isEmpty(channel)) {
                        map.put(channel, component);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
