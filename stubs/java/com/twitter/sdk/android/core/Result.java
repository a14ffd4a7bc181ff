// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Result (not on Maven Central).
package com.twitter.sdk.android.core;

public class Result<T> {

    /**
     * The data is dropped; Twitter Kit's Result keeps it in its data field.
     */
    public Result(T data) {
    }
}
