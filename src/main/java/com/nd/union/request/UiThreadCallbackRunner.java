/*
 * On the UI thread, copies the wrapper's error codes and message, read at run time, into the
 * wrapped callback, then calls it with the stored code and data.
 */
package com.nd.union.request;

class UiThreadCallbackRunner implements Runnable {

    final UiThreadCallback outer;
    final int code;
    final String data;

    UiThreadCallbackRunner(UiThreadCallback uiThreadCallback, int code, String data) {
        outer = uiThreadCallback;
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
