/*
 * Delivers a callback's result on the UI thread through a runner holding the code and result; it
 * behaves the same as MainThreadCallback.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class UiThreadCallback extends UnionCallback<String> {

    final UnionCallback callback;

    UiThreadCallback(UnionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(int code, String result) {
        ThreadUtils.runOnUiThread(new UiThreadCallbackRunner(this, code, result));
    }
}
