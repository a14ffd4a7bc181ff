/*
 * Mirrors U8Getui but keeps its own singleton and its own IGetuiR2 plugin, fetched by passing 19
 * to PluginFactory. Because of that, this wrapper and U8Getui load and fail independently. Before
 * init(), or when no plugin is loaded, the void methods do nothing and the getters return "".
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGetuiR2;
import com.u8.sdk.IGetuiR2Listener;
import com.u8.sdk.PluginFactory;

public class U8GetuiR2 {

    private static U8GetuiR2 instance = null;

    private IGetuiR2 getuiPlugin;

    private U8GetuiR2(){}

    public static U8GetuiR2 getInstance() {
        if (instance == null) {
            instance = new U8GetuiR2();
        }
        return instance;
    }

    public void init() {
        getuiPlugin = (IGetuiR2) PluginFactory.getInstance().initPlugin(19);
    }

    public boolean isSupport(String methodName) {
        if(getuiPlugin == null) {
            return false;
        }
        return getuiPlugin.isSupportMethod(methodName);
    }
    
    /**
     * Takes an IGetuiR2Listener, not the IGetuiListener used by U8Getui. Like the other calls, it
     * is dropped if init() has not yet loaded a plugin.
     */
    public void setGetuiListener(IGetuiR2Listener _listener) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.setGetuiListener(_listener);
    }

    public void bindAlias(String alias) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.bindAlias(alias);
    }


    public void unBindAlias(String alias) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.unBindAlias(alias);
    }

    public String  getClientId() {
        if(getuiPlugin == null) {
            return "";
        }
        return getuiPlugin.getClientId();
    }

    public String getPayLoad() {
        if(getuiPlugin == null) {
            return "";
        }
        return getuiPlugin.getPayLoad();
    }

    public String getTaskId() {
        if(getuiPlugin == null) {
            return "";
        }
        return getuiPlugin.getTaskId();
    }
}
