/*
 * Posts a callback's result to the UI thread through a runner. Unlike the other wrappers, its
 * runner tolerates a null callback.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class UiThreadSafeCallback extends UnionCallback<String> {

    final UnionCallback callback;

    UiThreadSafeCallback(UnionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(int code, String result) {
        ThreadUtils.runOnUiThread(new UiThreadSafeCallbackRunner(this, code, result));
    }
}
