/*
 * Keeps the Gdt plugin from init() and forwards login, registration, role creation and checkout
 * reports to it with their arguments unchanged; without the plugin each report is dropped.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IGdt;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the Gdt plugin (type 10001). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Gdt {

    private static U8Gdt instance;

    private IGdt gdtPlugin;

    private U8Gdt() {
    }

    public static U8Gdt getInstance() {
        if (instance == null) {
            instance = new U8Gdt();
        }
        return instance;
    }

    public void init() {
        gdtPlugin = (IGdt) PluginFactory.getInstance().initPlugin(IGdt.PLUGIN_TYPE);
    }

    /**
     * bl is passed through as given; its meaning is left to the plugin.
     */
    public void onLogin(String uid, boolean bl) {
        if (gdtPlugin == null) {
            return;
        }
        gdtPlugin.onLogin(uid, bl);
    }

    public void onRegister(String uid, boolean bl) {
        if (gdtPlugin == null) {
            return;
        }
        gdtPlugin.onRegister(uid, bl);
    }

    public void onCreateRole(String rolename) {
        if (gdtPlugin == null) {
            return;
        }
        gdtPlugin.onCreateRole(rolename);
    }

    /**
     * All eight arguments go through in this order; amount stays a String and pay an int, with no
     * conversion between them here.
     */
    public void onCheckout(String pid, String bankNo, String bankName, int pay, boolean bl, String payType, String amount, boolean bl2) {
        if (gdtPlugin == null) {
            return;
        }
        gdtPlugin.onCheckout(pid, bankNo, bankName, pay, bl, payType, amount, bl2);
    }
}
