/*
 * Reads a value from the app's manifest meta-data by key and returns it as a string. Each public
 * accessor passes one key defined in R2Constants.GAME_META_DATA to the same private lookup. That
 * lookup tries the entry as a string first, then falls back to a positive integer. Every failure
 * or blank value comes back as null, so callers only need a null check.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evrania.sdk.config.R2Constants;

public class MetadataHelper {
    /**
     * 根据元数据名称返回元数据内容
     *
     * @param ctx          上下文
     * @param metaDataName 元数据名称
     * @return 元数据内容
     */
    private static String getMetadataAsStringByName(Context ctx, String metaDataName) {
        // A null context, or a null or empty key, returns null before PackageManager is touched.
        if (ctx == null || metaDataName == null || "".equals(metaDataName)) {
            return null;
        }

        Bundle metaData = null;
        String data = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }
            metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }
            // Bundle.getString yields null when the manifest entry was declared as a number, which
            // sends such entries to the integer fallback below.
            data = metaData.getString(metaDataName);
        } catch (Exception e) {
            // Nothing to do
        }

        // Integer fallback: a meta-data value of 12345 becomes "12345". Zero, negative or missing
        // entries leave data null, because getInt defaults to 0 and only values above 0 are
        // accepted. If metaData was never assigned because an earlier step threw, this call throws
        // and the catch keeps data null.
        if (data == null || "".equals(data)) {
            try {
                int tempIntData = metaData.getInt(metaDataName);
                if (tempIntData > 0) {
                    R2Logger.i(metaDataName + " is considered as an integer");
                    data = tempIntData + "";
                }
            } catch (Exception e) {
                data = null;
            }
        }

        // Turns an empty string result into null, so "" never reaches callers.
        if (data == null || "".equals(data)) {
            data = null;
        }

        return data;
    }

    public static String getChannelId(Context ctx) {
        return MetadataHelper.getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_CHANNEL_ID);
    }

    public static String getGameId(Context ctx) {
        return MetadataHelper.getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_GAME_ID);
    }

    public static String getOpPlatform(Context ctx) {
        return MetadataHelper.getMetadataAsStringByName(ctx,
                R2Constants.GAME_META_DATA.R2_OP_PLATFORM);
    }

    public static String getGoogleIabPublicKey(Context ctx) {
        return MetadataHelper.getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.GOOOGLE_IAB_PUBLIC_KEY);
    }

    public static String getUserTermsUrl(Context ctx) {
        return MetadataHelper.getMetadataAsStringByName(ctx, R2Constants.GAME_META_DATA.R2_USER_TERMS_URL);
    }
}
