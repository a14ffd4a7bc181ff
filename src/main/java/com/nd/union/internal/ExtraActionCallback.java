/*
 * Relays the channel SDK's extra-action result to the caller's callback held by the
 * ExtraActionRunnable, copying the message and error codes first. Codes 2 and 1002 are not relayed
 * directly: they start a login access check, and its LoginAccessCallback delivers the final
 * result.
 */
package com.nd.union.internal;

import com.nd.union.UnionCallback;

class ExtraActionCallback extends UnionCallback {

    final ExtraActionRunnable runnable;

    ExtraActionCallback(ExtraActionRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void callback(int resultCode, Object o) {
        if (runnable.callback != null) {
            if (resultCode == 2 || resultCode == 1002) {
                try {
                    // The received code becomes the loginCallbackCode, with fromLogin false. If
                    // the check throws, the caller gets -2 with this callback's message and error
                    // codes.
                    runnable.sdkManager.checkLoginAccess(runnable.context, runnable.sdkManager.getUserInfo(), resultCode, false, new LoginAccessCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (runnable.callback != null) {
                        runnable.callback.setMessage(getMessage());
                        runnable.callback.setErrorCode(getResultCode(),getUnionErrorCode());
                        runnable.callback.callback(-2, null);
                    }
                }
            }
            else {
                runnable.callback.setErrorCode(getResultCode(),getUnionErrorCode());
                runnable.callback.setMessage(getMessage());
                runnable.callback.callback(resultCode, o);
            }
        }
    }
}
