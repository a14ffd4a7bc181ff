/*
 * Receives the device SDK's result string, forwarded by DeviceSdkInitializer.
 */
package com.nd.analytics.sdk.core;

public interface ResultCallback2 {
    void onResult(String response);
}
