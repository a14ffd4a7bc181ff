/*
 * Carries the outcome of an extra action as a result code plus optional text.
 */
package com.nd.overseas.third.extra;

public interface ExtraCallback {
    void onResult(int code, String info);
}
