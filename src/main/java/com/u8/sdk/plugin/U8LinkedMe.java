/*
 * Holds the ILinkedMe plugin that init() gets by passing 21 to PluginFactory and forwards initMC
 * to it. Before init(), or when no plugin is loaded, initMC does nothing and isSupport returns
 * false.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.ILinkedMe;
import com.u8.sdk.PluginFactory;

public class U8LinkedMe {
    private static U8LinkedMe instance = null;

    private ILinkedMe mwPlugin;

    private U8LinkedMe(){}

    public static U8LinkedMe getInstance() {
        if (instance == null) {
            instance = new U8LinkedMe();
        }
        return instance;
    }

    public void init() {
        mwPlugin = (ILinkedMe) PluginFactory.getInstance().initPlugin(
                21);
    }

    public boolean isSupport(String methodName) {
        if (mwPlugin == null) {
            return false;
        }
        return mwPlugin.isSupportMethod(methodName);
    }

    /**
     * The code string is forwarded unchanged, and it is dropped without any notice if the plugin
     * is missing.
     */
    public void initMC(String code ){
        if (mwPlugin ==null){
            return;
        }
        mwPlugin.initMC(code);
    }
}
