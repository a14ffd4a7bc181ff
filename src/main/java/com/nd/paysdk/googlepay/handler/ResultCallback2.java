/*
 * Listener with separate success and error messages, registered through
 * PayManager.setResultListener.
 */
package com.nd.paysdk.googlepay.handler;

public interface ResultCallback2 {
    void onSuccess(String message);

    void onError(String message);
}
