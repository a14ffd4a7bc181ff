/*
 * Reports either a success with a url or a failure with a code and message.
 */
package com.nd.analytics.sdk;

public interface NdAnalyticsListener {
    void onSuccess(String url);

    void onFailure(int errorCode, String errorMessage);
}
