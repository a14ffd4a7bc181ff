/*
 * Forwards each ThirdLoginCallback event to the callback given at construction, and silently drops
 * the event when that callback is null. GoogleGameInternalLogin reports all of its outcomes
 * through this wrapper, so it never has to check the caller's callback itself.
 */
package com.nd.third.google.game.internal;

import android.content.Context;

import com.nd.overseas.third.login.ThirdLoginCallback;

public class GameLoginCallbackWrapper implements ThirdLoginCallback {
    private Context context;
    private ThirdLoginCallback callback;

    public GameLoginCallbackWrapper(Context context, ThirdLoginCallback loginCallback) {
        this.context = context;
        this.callback = loginCallback;
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onCloseLoadingOnly() {
        if (callback != null) {
            callback.onCloseLoadingOnly();
        }
    }

    @Override
    public void onError(int i, String s, String s1) {
        if (callback != null) {
            // Arguments are passed through unchanged. GoogleGameInternalLogin sends its mapped
            // error code first, then the raw Google status as text or null, then a display
            // message.
            callback.onError(i, s, s1);
        }
    }

    @Override
    public void onSuccess(String s) {
        if (callback != null) {
            callback.onSuccess(s);
        }
    }

    @Override
    public void onTerminate() {
        if (callback != null) {
            callback.onTerminate();
        }
    }
}
