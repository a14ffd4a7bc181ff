/*
 * Runs on the UI thread for ThreadHopCallback: it copies the wrapper's result code, union error
 * code and message onto the delegate, then passes code and data on.
 */
package com.nd.union.request;

class UiCallbackRunnable implements Runnable {

    private final int code;
    private final String data;
    final ThreadHopCallback owner;

    UiCallbackRunnable(ThreadHopCallback owner, final int code, final String data) {
        this.owner = owner;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        owner.delegate.setErrorCode(owner.getResultCode(), owner.getUnionErrorCode());
        owner.delegate.setMessage(owner.getMessage());
        owner.delegate.callback(code, data);
    }

}
