package com.u8.sdk.plugin;

import com.u8.sdk.IXfCallback;
import com.u8.sdk.IXfVoice;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the speech plugin (type 30); without the plugin nothing is spoken.
 */
public class U8XfVoice {

    private static U8XfVoice instance;

    private IXfVoice xfPlugin;

    /**
     * Static so plugin code can reach the caller's callback, which IXfVoice.startSpeak does not
     * take; it is only assigned when the plugin is present.
     */
    public static IXfCallback xfCallback;

    private U8XfVoice() {
    }

    public static U8XfVoice getInstance() {
        if (instance == null) {
            instance = new U8XfVoice();
        }
        return instance;
    }

    public void init() {
        xfPlugin = (IXfVoice) PluginFactory.getInstance().initPlugin(IXfVoice.PLUGIN_TYPE);
    }

    public void startSpeak(String text, int enginType, int speed, int accent, IXfCallback callback) {
        if (xfPlugin == null) {
            return;
        }
        U8XfVoice.xfCallback = callback;
        xfPlugin.startSpeak(text, enginType, speed, accent);
    }

    public void stopListening() {
        if (xfPlugin == null) {
            return;
        }
        xfPlugin.stopListening();
    }
}
