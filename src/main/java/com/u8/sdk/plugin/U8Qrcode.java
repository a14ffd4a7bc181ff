/*
 * Keeps the QR code plugin from init() and forwards startCaptureActivity() to it. Before init(),
 * or with no plugin, the call returns, no capture screen opens and the caller gets no error.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IQrcode;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the QR code plugin (type 1001). Every method returns silently when init() has not run or
 * has yielded null.
 */
public class U8Qrcode {

    private static U8Qrcode instance;

    private IQrcode qrcodePlugin;

    private U8Qrcode() {
    }

    public static U8Qrcode getInstance() {
        if (instance == null) {
            instance = new U8Qrcode();
        }
        return instance;
    }

    public void init() {
        qrcodePlugin = (IQrcode) PluginFactory.getInstance().initPlugin(IQrcode.PLUGIN_TYPE);
    }

    public void startCaptureActivity() {
        if (qrcodePlugin == null) {
            return;
        }
        qrcodePlugin.startCaptureActivity();
    }
}
