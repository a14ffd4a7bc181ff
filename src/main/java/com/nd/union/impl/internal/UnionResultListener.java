/*
 * Callback that receives a result code with its text, or a plain message.
 */
package com.nd.union.impl.internal;

public interface UnionResultListener {
    void notifyResult(int resultCode, String result);

    void onMessage(String msg);
}
