/*
 * Receives traceroute progress text and the final outcome, delivered by TraceRoute.
 */
package com.nd.netecho.nativelib.traceroute;

public interface TraceRouteCallback {
    void onUpdate(String res);
    void onSuccess(TraceRouteResult result);
    void onFailed(int code, String result);
    void onCancel();
}
