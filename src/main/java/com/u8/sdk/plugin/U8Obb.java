/*
 * Keeps the OBB plugin returned by PluginFactory in init() and forwards checkObb() to it. Before
 * init(), or with no plugin, checkObb() returns at once and nothing is checked.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IU8Obb;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the OBB plugin (type 1003). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Obb {

    private static U8Obb instance;

    private IU8Obb obbPlugin;

    private U8Obb() {
    }

    public static U8Obb getInstance() {
        if (instance == null) {
            instance = new U8Obb();
        }
        return instance;
    }

    public void init() {
        obbPlugin = (IU8Obb) PluginFactory.getInstance().initPlugin(IU8Obb.PLUGIN_TYPE);
    }

    public void checkObb() {
        if (obbPlugin == null) {
            return;
        }
        obbPlugin.checkObb();
    }
}
