/*
 * Keeps the Umeng plugin from init() and forwards login, registration, role creation, payment and
 * level reports to it. Each report is dropped when no plugin is held.
 */
package com.u8.sdk.plugin;

import java.util.Map;

import com.u8.sdk.IUmeng;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the Umeng plugin (type 8). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Umeng {

    private static U8Umeng instance;

    private IUmeng umengPlugin;

    private U8Umeng() {
    }

    public static U8Umeng getInstance() {
        if (instance == null) {
            instance = new U8Umeng();
        }
        return instance;
    }

    public void init() {
        umengPlugin = (IUmeng) PluginFactory.getInstance().initPlugin(IUmeng.PLUGIN_TYPE);
    }

    public void login(String playerId) {
        if (umengPlugin == null) {
            return;
        }
        umengPlugin.login(playerId);
    }

    public void regist(String playerId) {
        if (umengPlugin == null) {
            return;
        }
        umengPlugin.regist(playerId);
    }

    /**
     * The map is passed on as the same reference and is not copied here, so changes the caller
     * makes afterwards may be seen by the plugin.
     */
    public void createRole(Map<String, String> map) {
        if (umengPlugin == null) {
            return;
        }
        umengPlugin.createRole(map);
    }

    public void submitPayment(Map<String, String> map) {
        if (umengPlugin == null) {
            return;
        }
        umengPlugin.submitPayment(map);
    }

    /**
     * level is forwarded as an int with no range check.
     */
    public void setPlayerLevel(int level) {
        if (umengPlugin == null) {
            return;
        }
        umengPlugin.setPlayerLevel(level);
    }
}
