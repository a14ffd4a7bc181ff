/*
 * Singleton front for the IJPush plugin that init() fetches by passing 22 to PluginFactory. It
 * forwards listener registration, the client, payload and task id queries, and adding and removing
 * local notifications. With no plugin loaded, the void methods return at once and the string
 * getters return "", so an empty id does not by itself show that a plugin answered.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IJPush;
import com.u8.sdk.IJPushListener;
import com.u8.sdk.PluginFactory;

public class U8JPush {

    private static U8JPush instance = null;

    /**
     * Holds the IJPush plugin and stays null until init() receives a non-null result.
     */
    private IJPush getuiPlugin;

    private U8JPush(){}

    public static U8JPush getInstance() {
        if (instance == null) {
            instance = new U8JPush();
        }
        return instance;
    }

    public void init() {
        getuiPlugin = (IJPush) PluginFactory.getInstance().initPlugin(22);
    }

    public boolean isSupport(String methodName) {
        if(getuiPlugin == null) {
            return false;
        }
        return getuiPlugin.isSupportMethod(methodName);
    }
    
    public void setIJPushListener(IJPushListener _listener) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.setIJPushListener(_listener);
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

    /**
     * The notification is described by a single string, which is forwarded without being parsed or
     * checked. removeLocalNotification later takes a message id string.
     */
    public void addLocalNotification(String _data) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.addLocalNotification(_data);
    }

    public void  removeLocalNotification(String messageID) {
        if(getuiPlugin == null) {
            return;
        }
        getuiPlugin.removeLocalNotification(messageID);
    }
}
