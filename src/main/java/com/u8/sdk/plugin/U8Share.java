/*
 * Keeps the share plugin fetched by init() and hands each ShareParams to it unchanged. Without the
 * plugin share() returns at once, so the caller gets no success or failure signal from this
 * facade.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IShare;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ShareParams;

/**
 * Facade over the share plugin (type 4). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Share {

    private static U8Share instance;

    private IShare sharePlugin;

    private U8Share() {
    }

    public static U8Share getInstance() {
        if (instance == null) {
            instance = new U8Share();
        }
        return instance;
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(IShare.PLUGIN_TYPE);
    }

    public void share(ShareParams params) {
        if (sharePlugin == null) {
            return;
        }
        sharePlugin.share(params);
    }
}
