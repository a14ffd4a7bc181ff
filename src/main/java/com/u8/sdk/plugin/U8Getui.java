/*
 * Forwards alias binding, listener registration and the client, payload and task id queries to the
 * IGetui plugin that init() obtains by passing 18 to PluginFactory. Until init() runs, or if the
 * factory yields null, the void methods return at once and the string getters return an empty
 * string. Callers should therefore use isSupport or test for "" rather than for null.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGetui;
import com.u8.sdk.IGetuiListener;
import com.u8.sdk.PluginFactory;

public class U8Getui {

    private static U8Getui instance = null;

    private IGetui getuiPlugin;

    private U8Getui(){}

    public static U8Getui getInstance() {
        if (instance == null) {
            instance = new U8Getui();
        }
        return instance;
    }

    public void init() {
        getuiPlugin = (IGetui) PluginFactory.getInstance().initPlugin(18);
    }

    public boolean isSupport(String methodName) {
        if(getuiPlugin == null) {
            return false;
        }
        return getuiPlugin.isSupportMethod(methodName);
    }
    
    /**
     * A listener passed before init() is discarded, not kept, so it has to be registered after
     * init().
     */
    public void setGetuiListener(IGetuiListener _listener) {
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

    /**
     * The same empty string comes back whether or not a plugin is loaded, so an empty result does
     * not show which case applies; isSupport does.
     */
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
