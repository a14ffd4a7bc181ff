/*
 * Keeps the Toutiao plugin from init() and forwards purchase and registration reports to it;
 * reports made before init() are dropped, not kept for later.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IToutiao;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the Toutiao plugin (type 40). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Toutiao {

    private static U8Toutiao instance;

    private IToutiao toutiaoPlugin;

    private U8Toutiao() {
    }

    public static U8Toutiao getInstance() {
        if (instance == null) {
            instance = new U8Toutiao();
        }
        return instance;
    }

    public void init() {
        toutiaoPlugin = (IToutiao) PluginFactory.getInstance().initPlugin(IToutiao.PLUGIN_TYPE);
    }

    /**
     * All eight values pass through unchanged in this order, so a caller that swaps productIndex
     * and chapterIndex, both ints, gets no compile error.
     */
    public void setPurchase(String transactionId, String userId, String productID, int productIndex, String productType, String dailytaskName, boolean isChapter, int chapterIndex) {
        if (toutiaoPlugin == null) {
            return;
        }
        toutiaoPlugin.setPurchase(transactionId, userId, productID, productIndex, productType, dailytaskName, isChapter, chapterIndex);
    }

    /**
     * Failed registrations are reported too; isSuccess is passed on unchanged.
     */
    public void setRegister(String registerType, boolean isSuccess) {
        if (toutiaoPlugin == null) {
            return;
        }
        toutiaoPlugin.setRegister(registerType, isSuccess);
    }
}
