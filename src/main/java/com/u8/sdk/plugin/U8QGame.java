/*
 * Keeps the game platform plugin from init() and forwards logout handling, the live support query
 * and live start to it.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IQGame;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the game platform plugin (type 201). Without the plugin live broadcast is not
 * supported and every call returns silently.
 */
public class U8QGame {

    private static U8QGame instance;

    private IQGame qgamePlugin;

    private U8QGame() {
    }

    public static U8QGame getInstance() {
        if (instance == null) {
            instance = new U8QGame();
        }
        return instance;
    }

    public void init() {
        qgamePlugin = (IQGame) PluginFactory.getInstance().initPlugin(IQGame.PLUGIN_TYPE);
    }

    public void doAfterLogOut() {
        if (qgamePlugin == null) {
            return;
        }
        qgamePlugin.doAfterLogOut();
    }

    /**
     * Answers false when no plugin is held, so a caller that checks this first never reaches
     * startLive without a plugin.
     */
    public boolean isLiveBroadcastSupported() {
        if (qgamePlugin == null) {
            return false;
        }
        return qgamePlugin.isLiveBroadcastSupported();
    }

    /**
     * liveName and roleName go to the plugin unchanged, in this order.
     */
    public void startLive(String liveName, String roleName) {
        if (qgamePlugin == null) {
            return;
        }
        qgamePlugin.startLive(liveName, roleName);
    }
}
