/*
 * Holds the recording plugin fetched by init() and forwards csRecord with its activity, parameters
 * and callback untouched. When the plugin is missing nothing is called, so the callback never
 * fires.
 */
package com.u8.sdk.plugin;

import android.app.Activity;

import com.u8.sdk.CsParams;
import com.u8.sdk.ICsRecordCallback;
import com.u8.sdk.ICsSDK;
import com.u8.sdk.PluginFactory;

/**
 * Facade over the recording and live plugin (type 210). Every method returns silently when init()
 * has not run or has yielded null.
 */
public class U8Cs {

    private static U8Cs instance;

    private ICsSDK csPlugin;

    private U8Cs() {
    }

    public static U8Cs getInstance() {
        if (instance == null) {
            instance = new U8Cs();
        }
        return instance;
    }

    public void init() {
        csPlugin = (ICsSDK) PluginFactory.getInstance().initPlugin(ICsSDK.PLUGIN_TYPE);
    }

    public void csRecord(Activity activity, CsParams params, ICsRecordCallback callback) {
        if (csPlugin == null) {
            return;
        }
        // The callback is handed to the plugin; this facade never invokes it itself.
        csPlugin.csRecord(activity, params, callback);
    }
}
