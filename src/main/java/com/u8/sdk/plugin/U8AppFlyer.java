/*
 * One facade per process: init() fetches the AppsFlyer plugin from PluginFactory into a field, and
 * each tracking call forwards its arguments unchanged. Events sent before init() are lost, not
 * queued.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IAppFlyer;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the AppsFlyer plugin (type 1005). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8AppFlyer {

    private static U8AppFlyer instance;

    /**
     * Set only by init(); while it is null every tracking call is a no-op.
     */
    private IAppFlyer appFlyerPlugin;

    private U8AppFlyer() {
    }

    public static U8AppFlyer getInstance() {
        if (instance == null) {
            instance = new U8AppFlyer();
        }
        return instance;
    }

    public void init() {
        appFlyerPlugin = (IAppFlyer) PluginFactory.getInstance().initPlugin(IAppFlyer.PLUGIN_TYPE);
    }

    public void trackLoginEvent() {
        if (appFlyerPlugin == null) {
            return;
        }
        appFlyerPlugin.trackLoginEvent();
    }

    /**
     * revenue is passed on as a double unchanged; no rounding or currency handling happens here.
     */
    public void trackPayEvent(String orderId, double revenue, String type, String productId) {
        if (appFlyerPlugin == null) {
            return;
        }
        appFlyerPlugin.trackPayEvent(orderId, revenue, type, productId);
    }

    public void setUserId(String id) {
        if (appFlyerPlugin == null) {
            return;
        }
        appFlyerPlugin.setUserId(id);
    }
}
