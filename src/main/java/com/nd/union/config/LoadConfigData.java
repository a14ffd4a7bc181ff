/*
 * Keeps a JSON config object and an AES secret in static fields that setData sets together. The
 * getters read values from that object. Each getter returns an empty string or zero when no data
 * has been set or the key is absent. The app key is stored encrypted and is decrypted on every
 * read.
 */
package com.nd.union.config;

import android.text.TextUtils;

import com.nd.union.util.EncryptTool;

import org.json.JSONObject;

public class LoadConfigData {

    private static JSONObject mData;
    private static String mAesSecret;

    private static String getOaidUrl(){
        if (mData != null){
            return mData.optString("oaidUrl","");
        }
        return "";
    }

    private static String getOaidUrlMd5(){
        if (mData != null){
            return mData.optString("oaidUrlMd5","");
        }
        return "";
    }

    private static Long getOaidUrlUpdateTime(){
        if (mData != null){
            return mData.optLong("oaidUrlUpdateTime",0);
        }
        return 0L;
    }

    public static String getStaAppId(){
        if (mData != null){
            return mData.optString("staAppId","");
        }
        return "";
    }

    /**
     * Returns "" when the stored key is empty or decryption throws. Otherwise the decrypted bytes
     * become a String in the platform default charset.
     */
    public static String getStaAppKey(){
        if (mData != null){
            try {
                String key = mData.optString("staAppKey","");
                if (!TextUtils.isEmpty(key)){
                    return new String(EncryptTool.AesDecryptWithKey(key,mAesSecret));
                }
            }catch (Exception e){

            }
        }
        return "";
    }

    /**
     * Until this runs, every getter returns its default. Key and secret are replaced in one call
     * so they stay paired.
     */
    public static void setData(JSONObject jsonObject,String secret){
        mData = jsonObject;
        mAesSecret = secret;
    }
}
