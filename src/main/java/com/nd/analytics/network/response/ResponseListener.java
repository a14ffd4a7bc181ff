/*
 * Receives a request's outcome: status and message on success, or an error code with its
 * exception.
 */
package com.nd.analytics.network.response;

public interface ResponseListener {
    void onSuccess(String status, String message);
    void onError(int code, Exception e);
}
