/*
 * Continues initialization after the device-token request by starting platform SDK setup. It hands
 * itself to PlatformInitCallback, which reads these fields to finish the caller's init callback.
 */
package com.nd.union.impl;

import android.content.Context;
import android.util.Log;

import com.nd.union.UnionCallback;

import org.json.JSONObject;

class DeviceTokenCallback extends UnionCallback<Void> {
    final UnionChannelSdk channelSdk;
    final Context context;
    final JSONObject jsonObject;
    final UnionCallback<Void> initCallback;

    DeviceTokenCallback(UnionChannelSdk channelSdk, Context context, JSONObject jsonObject, UnionCallback<Void> initCallback) {
        this.channelSdk = channelSdk;
        this.context = context;
        this.jsonObject = jsonObject;
        this.initCallback = initCallback;
    }

    @Override
    public void callback(final int code, Void aVoid) {
        Log.d("hwsdk", "initDeviceToken->code=" + code);
        // This runs for every code, so a failed token request is only logged and never stops
        // platform initialization.
        channelSdk.initPlatformSdk(context, jsonObject, new PlatformInitCallback(this));
    }
}
