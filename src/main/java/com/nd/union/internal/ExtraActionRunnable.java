/*
 * Carries the arguments of SdkManager.extraAction onto the UI thread and starts the channel SDK's
 * extra action there. ExtraActionCallback reads these fields later to reach the manager, the
 * context and the caller's callback.
 */
package com.nd.union.internal;

import android.content.Context;
import android.content.Intent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;

class ExtraActionRunnable implements Runnable {
    final SdkManager sdkManager;
    final Intent intent;
    final UnionCallback callback;
    final Context context;

    ExtraActionRunnable(SdkManager sdkManager, Intent intent, UnionCallback callback, Context context) {
        this.sdkManager = sdkManager;
        this.intent = intent;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        intent.getAction();

        UnionCallback extraActionCallback=new ExtraActionCallback(this);
        IGameSDK impl = sdkManager.getChannelSdk(context);

        // A missing channel gives -2 through ExtraActionCallback, which forwards it unchanged
        // because only codes 2 and 1002 are diverted.
        if(impl==null){
            extraActionCallback.setMessage("sdk channel implementation not found");
            extraActionCallback.callback(-2,null);
        }
        else{
            impl.extraAction(context, intent, extraActionCallback);
        }
    }
}
