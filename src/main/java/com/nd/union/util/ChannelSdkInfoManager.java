/*
 * Holds the SDK info read from the sdk_info.json asset in one shared instance, loaded lazily on
 * the first getter call. Every getter calls readConfig first and then reads a key from the stored
 * JSONObject. It gives false, 0 or "" when nothing could be loaded.
 */
package com.nd.union.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * 渠道SDK信息管理类
 */
public class ChannelSdkInfoManager {

    protected static final String SDK_INFO_JSON = "sdk_info.json";

    /**
     * Null until sdk_info.json parses. A failed read leaves it null, so the next call tries again.
     */
    private JSONObject sdkInfoParams;

    private static ChannelSdkInfoManager instance;

    private ChannelSdkInfoManager() {
    }

    public static ChannelSdkInfoManager getInstance() {
        if (instance == null) {
            synchronized (ChannelSdkInfoManager.class) {
                instance = new ChannelSdkInfoManager();
            }
        }
        return instance;
    }

    /**
     * The null check means that, after one success, the asset is never read or parsed again.
     * synchronized keeps concurrent first calls from parsing it twice.
     */
    private synchronized void readConfig(Context context) {
        if (sdkInfoParams != null) {
            return;
        }
        //读取sdk_info.json
        try {
            String readAssets = UnionTool.readAssets(context, SDK_INFO_JSON);
            sdkInfoParams = new JSONObject(readAssets);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the sdkVersion key, giving "" when it is absent.
     */
    public String getSdkVersion(Context context){
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optString("sdkVersion", "") : "";
    }


    public boolean optBoolean(Context context, String key) {
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optBoolean(key) : false;
    }

    public int optInt(Context context, String key) {
        readConfig(context);
        return sdkInfoParams!= null ? sdkInfoParams.optInt(key) : 0;
    }

    public String optString(Context context, String key) {
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optString(key) : "";
    }



    /**
     * As with the other overloads, the fallback is used only when a config is loaded; otherwise
     * false, 0 or "" comes back.
     */
    public boolean optBoolean(Context context, String key, boolean fallback) {
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optBoolean(key,fallback) : false;
    }

    public int optInt(Context context, String key, int fallback) {
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optInt(key,fallback) : 0;
    }

    public String optString(Context context, String key, String fallback) {
        readConfig(context);
        return sdkInfoParams != null ? sdkInfoParams.optString(key,fallback) : "";
    }
}
