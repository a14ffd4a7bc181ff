/*
 * Receives an operation's integer result code and its typed result when it completes.
 */
package com.evrania.sdk.twitter.callback;

public interface R2TwitterCallback<T> {
    void onCompleted(int resultCode, T results);
}
