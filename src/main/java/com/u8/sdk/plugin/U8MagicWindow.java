/*
 * Lazily created singleton wrapping the IMagicWindow plugin that init() obtains by passing 16 to
 * PluginFactory; initMC and setMagicWindowListener forward to it. Each method checks mwPlugin
 * first and returns early when it is null.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IMagicWindow;
import com.u8.sdk.IMagicWindowListener;
import com.u8.sdk.PluginFactory;

public class U8MagicWindow {
    private static U8MagicWindow instance = null;

    private IMagicWindow mwPlugin;

    private U8MagicWindow() {
    }

    public static U8MagicWindow getInstance() {
        if (instance == null) {
            instance = new U8MagicWindow();
        }
        return instance;
    }

    public void init() {
        mwPlugin = (IMagicWindow) PluginFactory.getInstance().initPlugin(
                16);
    }

    public boolean isSupport(String methodName) {
        if (mwPlugin == null) {
            return false;
        }
        return mwPlugin.isSupportMethod(methodName);
    }

    public void initMC(String code) {
        if (mwPlugin == null) {
            return;
        }
        mwPlugin.initMC(code);
    }

    /**
     * Registering before init() loses the listener, because nothing is kept while the plugin is
     * null.
     */
    public void setMagicWindowListener(IMagicWindowListener _listener) {
        if (mwPlugin == null) {
            return;
        }
        mwPlugin.setMagicWindowListener(_listener);
    }
}
