/*
 * Lazily created singleton around the plugin that PluginFactory returns for id 1004. init must run
 * first; until then isPluginSupport is false and queryUpdate does nothing.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IU8LeBian;
import com.u8.sdk.PluginFactory;

/**
 * 对乐变插件接口进行封装，对外调用的是该类。
 */
public class U8LeBian {
    private static U8LeBian instance;

    private IU8LeBian lebianPlugin;

    private U8LeBian() {

    }

    public static U8LeBian getInstance() {
        if (instance == null) {
            instance = new U8LeBian();
        }
        return instance;
    }

    public void init() {
        lebianPlugin = (IU8LeBian) PluginFactory.getInstance().initPlugin(1004);
    }

    public boolean isPluginSupport() {
        return null != lebianPlugin;
    }

    public boolean isSupport(String methodName) {
        // Returns true for any name, even when no plugin was loaded.
        return true;
    }

    public void queryUpdate() {
        if (lebianPlugin != null) {
            lebianPlugin.queryUpdate();
        }
    }
}
