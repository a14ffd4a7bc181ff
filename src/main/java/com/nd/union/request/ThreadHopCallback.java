/*
 * Wraps a UnionCallback so that each result, produced on any thread, is handed on to the wrapped
 * callback on the UI thread.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class ThreadHopCallback extends UnionCallback<String> {

    final UnionCallback delegate;

    ThreadHopCallback(final UnionCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void callback(final int code, final String data) {
        ThreadUtils.runOnUiThread(new UiCallbackRunnable(this, code, data));
    }
}
