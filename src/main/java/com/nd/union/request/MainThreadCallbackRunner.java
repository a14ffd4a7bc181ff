/*
 * Copies the wrapper's error codes and message into the wrapped callback, then calls it. The
 * getters are read when the runner runs, not when it is posted.
 */
package com.nd.union.request;

class MainThreadCallbackRunner implements Runnable {

    final MainThreadCallback outer;
    final int code;
    final String data;

    MainThreadCallbackRunner(MainThreadCallback mainThreadCallback, int code, String data) {
        outer = mainThreadCallback;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        outer.callback.setErrorCode(outer.getResultCode(), outer.getUnionErrorCode());
        outer.callback.setMessage(outer.getMessage());
        outer.callback.callback(code, data);
    }
}
