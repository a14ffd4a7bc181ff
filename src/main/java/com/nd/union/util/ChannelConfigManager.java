/*
 * Holds the channel configuration read from the ChannelConfig.json asset in one shared instance.
 * Every getter first calls readConfig, which loads and parses the asset only while nothing is
 * stored yet, then reads the key from the stored JSONObject with a default. updateConfig swaps in
 * the contents of ChannelConfigNew.json. Once any config is stored, later reads keep using it.
 */
package com.nd.union.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 渠道配置管理类
 */
public class ChannelConfigManager {

    public static final String CHANNEL_CONFIG_FILE = "ChannelConfig.json";
    public static final String CHANNEL_CONFIG_FILE_NEW = "ChannelConfigNew.json";
    private static final String INIT_KEY_DEBUG = "debug";

    /**
     * Stays null when the asset is missing or can't be parsed, so each later getter call tries the
     * read again.
     */
    private JSONObject initParams;

    private static ChannelConfigManager instance;

    private ChannelConfigManager() {
    }

    public static ChannelConfigManager getInstance() {
        if (instance == null) {
            synchronized (ChannelConfigManager.class) {
                instance = new ChannelConfigManager();
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls parse the asset only once; the null check makes
     * every later call return at once.
     */
    private synchronized void readConfig(Context context) {
        if (initParams != null) {
            return;
        }
        //读取ChannelConfig
        try {
            String readAssets = UnionTool.readAssets(context, CHANNEL_CONFIG_FILE);
            initParams = new JSONObject(readAssets);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public JSONObject getJson(Context context) {
        readConfig(context);
        return initParams;
    }

    /**
     * 读取配置中的 uniAppId / uniAppIdInner
     * @param context 上下文
     * @param inner   true=优先uniAppIdInner,为空时取uniAppId ,false=uniAppId
     * @return uniAppId
     */
    public String getUniAppId(Context context, boolean inner) {
        readConfig(context);
        String appId = "";
        if (initParams != null) {
            // With inner true, uniAppIdInner is used when it is non-empty. For example,
            // uniAppIdInner "" and uniAppId "A" gives "A". With inner false, only uniAppId is
            // read.
            String uniAppId = inner ? initParams.optString("uniAppIdInner", "") : "";
            appId = TextUtils.isEmpty(uniAppId) ? initParams.optString("uniAppId", "") : uniAppId;
        }
        return appId;
    }


    public boolean optBoolean(Context context, String key) {
        readConfig(context);
        return initParams != null ? initParams.optBoolean(key) : false;
    }

    public int optInt(Context context, String key) {
        readConfig(context);
        return initParams != null ? initParams.optInt(key) : 0;
    }

    public String optString(Context context, String key) {
        readConfig(context);
        return initParams != null ? initParams.optString(key) : "";
    }

    public boolean readDebug(Context context) {
        readConfig(context);
        return initParams != null ? initParams.optBoolean(INIT_KEY_DEBUG, false) : false;
    }


    /**
     * Does not call readConfig. If the new asset is empty or fails to parse, the current config
     * stays. If this is called before any getter, ChannelConfig.json is never read, because
     * readConfig then finds initParams already set.
     */
    public void updateConfig(Context context) {
        //读取ChannelConfigNew
        String str = UnionTool.readAssets(context, CHANNEL_CONFIG_FILE_NEW);
        if (!TextUtils.isEmpty(str)) {
            try {
                initParams = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * When no config is loaded, these overloads return false, 0 or "" rather than the given
     * fallback. The fallback applies only when the loaded config lacks the key or its value can't
     * be read as that type.
     */
    public boolean optBoolean(Context context, String key, boolean fallback) {
        readConfig(context);
        return initParams != null ? initParams.optBoolean(key,fallback) : false;
    }

    public int optInt(Context context, String key, int fallback) {
        readConfig(context);
        return initParams != null ? initParams.optInt(key,fallback) : 0;
    }

    public String optString(Context context, String key, String fallback) {
        readConfig(context);
        return initParams != null ? initParams.optString(key,fallback) : "";
    }
}
