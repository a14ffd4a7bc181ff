/*
 * Keeps the QQ social plugin from init() and passes a listener to it through
 * setQGSKCallBackListener. A listener set before init() or without a plugin is not stored
 * anywhere, so it must be set again after init().
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IQGSK;
import com.u8.sdk.IQGSKCallBackListener;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the QQ social plugin (type 12). Every method returns silently when init() has not
 * run or has yielded null.
 */
public class U8QGSK {

    private static U8QGSK instance;

    private IQGSK qgskPlugin;

    private U8QGSK() {
    }

    public static U8QGSK getInstance() {
        if (instance == null) {
            instance = new U8QGSK();
        }
        return instance;
    }

    public void init() {
        qgskPlugin = (IQGSK) PluginFactory.getInstance().initPlugin(IQGSK.PLUGIN_TYPE);
    }

    public void setQGSKCallBackListener(IQGSKCallBackListener listener) {
        if (qgskPlugin == null) {
            return;
        }
        qgskPlugin.setQGSKCallBackListener(listener);
    }
}
