/*
 * Finishes the init chain after platform SDK setup. On code 0 it sends a setFcmParam message with
 * the app and platform IDs. In every case it copies the message and error codes into the init
 * callback and fires it with the same code.
 */
package com.nd.union.impl;

import android.os.Bundle;
import android.util.Log;

import com.nd.union.UnionCallback;

class PlatformInitCallback extends UnionCallback<String> {
    final DeviceTokenCallback owner;

    PlatformInitCallback(DeviceTokenCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(final int code, final String arg) {
        Log.d("hwsdk", "initPlatformSdk->code=" + code + ",msg=" + arg);
        if (code == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("appId", owner.channelSdk.getAppId());
            bundle.putInt("platformId", owner.channelSdk.getChargePlatform());
            owner.channelSdk.sendMessage(owner.context, "setFcmParam", bundle, null);
        }
        owner.initCallback.setMessage(arg);
        owner.initCallback.setErrorCode(getResultCode(), getUnionErrorCode());
        owner.initCallback.callback(code, null);
    }
}
