/*
 * Keeps the permission plugin fetched by init() and forwards the two checks to it.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IU8Permission;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the permission plugin (type 1002). Without the plugin there is nothing to ask: the
 * checks answer true and the caller goes on.
 */
public class U8Permission {

    private static U8Permission instance;

    private IU8Permission permissionPlugin;

    private U8Permission() {
    }

    public static U8Permission getInstance() {
        if (instance == null) {
            instance = new U8Permission();
        }
        return instance;
    }

    public void init() {
        permissionPlugin = (IU8Permission) PluginFactory.getInstance().initPlugin(IU8Permission.PLUGIN_TYPE);
    }

    /**
     * Because of the true default, code that records audio proceeds even before init(); run init()
     * first if the plugin should be asked.
     */
    public boolean checkRecordAudioPermission() {
        if (permissionPlugin == null) {
            return true;
        }
        return permissionPlugin.checkRecordAudioPermission();
    }

    /**
     * The plugin's answer is returned as is; the facade adds no caching, so each call asks again.
     */
    public boolean checkExternalStoragePermission() {
        if (permissionPlugin == null) {
            return true;
        }
        return permissionPlugin.checkExternalStoragePermission();
    }
}
