/*
 * Does nothing when the wrapped callback is null. Otherwise it copies only the message, not the
 * error codes, before passing on the code and data.
 */
package com.nd.union.request;

import com.nd.union.UnionCallback;

class UiThreadSafeCallbackRunner implements Runnable {

    final UiThreadSafeCallback outer;
    final int code;
    final String data;

    UiThreadSafeCallbackRunner(UiThreadSafeCallback uiThreadSafeCallback, int i, String s) {
        outer = uiThreadSafeCallback;
        code = i;
        data = s;
    }

    @Override
    public void run() {
        UnionCallback callback = outer.callback;
        if (callback != null) {
            callback.setMessage(outer.getMessage());
            outer.callback.callback(code, data);
        }
    }
}
