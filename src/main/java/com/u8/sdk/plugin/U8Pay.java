/*
 * Holds the pay plugin fetched in init() and hands each PayParams to it unchanged. A pay call made
 * before init(), or without a plugin, returns without any answer to the caller.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the pay plugin (type 2). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Pay {

    private static U8Pay instance;

    private IPay payPlugin;

    private U8Pay() {
    }

    public static U8Pay getInstance() {
        if (instance == null) {
            instance = new U8Pay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
    }

    public void pay(PayParams data) {
        if (payPlugin == null) {
            return;
        }
        payPlugin.pay(data);
    }
}
