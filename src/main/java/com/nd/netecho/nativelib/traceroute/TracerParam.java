/*
 * Immutable pair of the host to trace and its result callback; both are fixed at construction and
 * may be null, since nothing checks them.
 */
package com.nd.netecho.nativelib.traceroute;

/**
 * One traceroute request: the host to trace and the callback that gets its result.
 */
public class TracerParam {

    private final String url;

    private final TraceRouteCallback callback;

    public TracerParam(String url, TraceRouteCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public TraceRouteCallback getCallback() {
        return callback;
    }
}
