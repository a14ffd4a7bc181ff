/*
 * Callback that hands back one result string.
 */
package com.nd.analytics.request;

public interface ResultCallback2 {
    void onResult(String result);
}
