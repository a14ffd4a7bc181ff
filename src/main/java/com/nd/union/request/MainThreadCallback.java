/*
 * Wraps a callback so its result is delivered on the UI thread, through a runner that carries the
 * code and result.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class MainThreadCallback extends UnionCallback<String> {

    final UnionCallback callback;

    MainThreadCallback(UnionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void callback(int code, String result) {
        ThreadUtils.runOnUiThread(new MainThreadCallbackRunner(this, code, result));
    }
}
