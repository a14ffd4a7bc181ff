/*
 * Hooks into OkHttp's per-call event stream and stamps the current time into the shared
 * NetworkTraceModel for one request id, so NetWorkUtils can later turn the stamps into phase
 * durations. The factory from get() gives every call it serves a listener bound to the same id,
 * and each callback looks the model up again in the pool.
 */
package com.nd.net.stetho;

import com.nd.net.data.IDataPoolHandleImpl;
import com.nd.net.data.NetworkTraceModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录 okhttp 请求各阶段的时间点到 IDataPoolHandleImpl
 */
public class NetworkListener extends EventListener {

    private static final AtomicInteger nextRequestId = new AtomicInteger(0);

    private final String requestId;

    private NetworkListener(String requestId) {
        this.requestId = requestId;
    }

    public static int getNextRequestId() {
        // Ids run 0, 1, 2 and so on; after Integer.MAX_VALUE the counter wraps to a negative
        // number.
        return nextRequestId.getAndIncrement();
    }

    /**
     * Calls made through one factory all write into one model, so a retry or second call
     * overwrites the first call's stamps.
     */
    public static EventListener.Factory get(final String requestId) {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                return new NetworkListener(requestId);
            }
        };
    }

    private NetworkTraceModel model() {
        // The first callback for an id creates its record in the pool.
        return IDataPoolHandleImpl.getInstance().getNetworkTraceModel(requestId);
    }

    @Override
    public void callStart(Call call) {
        model().url = call.request().url().toString();
        model().callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        model().dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        model().dnsEnd = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        model().connectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        model().secureConnectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        model().secureConnectEnd = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        model().connectEnd = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersStart(Call call) {
        model().requestStart = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        model().requestEnd = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // Writes the same field as requestHeadersEnd, so for a request with a body requestEnd ends
        // at the body's end; without a body it stays at the headers' end.
        model().requestEnd = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersStart(Call call) {
        model().responseStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        model().responseEnd = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Likewise responseEnd moves from the headers' end to the body's end once the body has
        // been read.
        model().responseEnd = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        model().callEnd = System.currentTimeMillis();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failed call still gets callEnd, so totalTime can be computed; the exception's text
        // goes into error.
        model().callEnd = System.currentTimeMillis();
        model().error = String.valueOf(ioe);
    }
}
