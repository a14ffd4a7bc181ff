/*
 * Runs network probes for urls and reports each result to a ProbeCallback. The probes are an HTTP
 * request done in native code, the system ping and a traceroute. For every requested option, probe
 * submits one task to the TaskSerialQueue singleton. Each task builds a text result, gzips and
 * Base64-encodes it if asked, then posts success or failure through a Handler bound to the main
 * looper. HTTP is queued before the host is extracted, so a url without a host still gets its HTTP
 * probe while PING and TRACEROUTE fail at once on the calling thread. initSSL hands certificate
 * and key paths to the native library.
 */
package com.nd.netecho.nativelib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.netecho.nativelib.http.HttpResponse;
import com.nd.netecho.nativelib.ping.Ping;
import com.nd.netecho.nativelib.traceroute.TraceRoute;
import com.nd.netecho.nativelib.traceroute.TraceRouteCallback;
import com.nd.netecho.nativelib.traceroute.TraceRouteResult;
import com.nd.netecho.nativelib.traceroute.TracerParam;
import com.nd.netecho.nativelib.utils.GZipUtil;
import com.nd.netecho.nativelib.utils.TaskSerialQueue;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetEcho {

    static {
        // Loads the native library behind probeHTTP and initSSL when the class initializes, before
        // any native method can be called.
        System.loadLibrary("netecho_android");
    }

    /**
     * Static-only holder; the constructor throws even if reached through reflection.
     */
    private NetEcho() {
        throw new AssertionError("No instances allowed");
    }

    /**
     * Chooses whether a result is delivered as plain text or gzipped and Base64-encoded by
     * compress.
     */
    public enum CompressionFlag {
        NONE,
        GZIP
    }

    /**
     * Probes each url in turn with the same options; every url reports separately through the
     * shared callback.
     */
    public static void probe(List<String> urls
            , EnumSet<NetEchoProbeOption> options, CompressionFlag compressionFlag, ProbeCallback callback) {
        for (String url : urls) {
            probe(url, options, compressionFlag, callback);
        }
    }

    public static void probe(final String url
            , final EnumSet<NetEchoProbeOption> options, final CompressionFlag compressionFlag, final ProbeCallback callback) {
        // Without a callback there is nowhere to report, so nothing is probed.
        if (callback == null) {
            return;
        }
        // An empty url fails every requested option synchronously on the caller's thread, not
        // through the main-thread handler.
        if (url.isEmpty()) {
            for (NetEchoProbeOption item : options) {
                callback.onFailed(url, item, "url is empty");
            }
            return;
        }
        final TaskSerialQueue queue = TaskSerialQueue.getInstance();
        // Queued tasks post their results here, so success and queued failures reach the callback
        // on the main thread; each probe call creates its own Handler.
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        if (options.contains(NetEchoProbeOption.HTTP)) {
            queue.submitTask(() -> {
                // Native request with no extra headers; its codes, timings and client address are
                // copied into a JSON summary below.
                final HttpResponse response = probeHTTP(url, new HashMap<>());
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("curlCode", response.getCurlCode());
                    jsonObject.put("httpCode", response.getHttpCode());
                    // Timings are divided by 1000 and stored as strings with an ms suffix, so
                    // 12345 becomes "12.345ms".
                    jsonObject.put("namelookupTime", response.getNamelookupTime() / 1000.0 + "ms");
                    jsonObject.put("connectTime", response.getConnectTime() / 1000.0 + "ms");
                    jsonObject.put("appconnectTime", response.getAppconnectTime() / 1000.0 + "ms");
                    jsonObject.put("redirectTime", response.getRedirectTime() / 1000.0 + "ms");
                    jsonObject.put("redirectCount", response.getRedirectCount());
                    jsonObject.put("pretransferTime", response.getPretransferTime() / 1000.0 + "ms");
                    jsonObject.put("starttransferTime", response.getStarttransferTime() / 1000.0 + "ms");
                    jsonObject.put("totalTime", response.getTotalTime() / 1000.0 + "ms");
                    // clientIp is added only when the response reports a non-empty address.
                    if (!response.getRealIp().isEmpty()) {
                        jsonObject.put("clientIp", response.getRealIp());
                    }
                    final String jsonStr = jsonObject.toString();
                    String tmpJsonStr = jsonStr;
                    boolean hasCompress = false;
                    // With GZIP, jsonStr keeps the plain JSON for the raw argument and the encoded
                    // copy becomes the message to post.
                    if (compressionFlag == CompressionFlag.GZIP) {
                        tmpJsonStr = compress(jsonStr);
                        hasCompress = true;
                    }
                    final String finalJsonStr = tmpJsonStr;
                    final boolean finalHasCompress = hasCompress;
                    mainThreadHandler.post(() -> {
                        // Only curlCode 0 counts as success; httpCode is not checked, so a 404
                        // with curlCode 0 still goes to onSuccessWithRawData. On failure, the full
                        // uncompressed JSON is the message, so timings still reach the caller.
                        if (response.getCurlCode() == 0) {
                            callback.onSuccessWithRawData(url, NetEchoProbeOption.HTTP, jsonStr, finalJsonStr, finalHasCompress);
                        } else {
                            callback.onFailed(url, NetEchoProbeOption.HTTP, jsonStr);
                        }
                    });
                } catch (Exception e) {
                    // Errors while building or compressing the JSON are reported as HTTP failures
                    // with the exception message.
                    mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.HTTP, e.getMessage()));
                }
            }, new TaskSerialQueue.Callback() {
                // Errors the queue reports for this task are also posted to the main thread as
                // HTTP failures.
                @Override
                public void onError(Exception e) {
                    mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.HTTP, e.getMessage()));
                }
            });
        }
        String host = "";
        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
            // A url without a host (for example a bare path) fails PING and TRACEROUTE without
            // probing them.
            if (host == null) {
                for (NetEchoProbeOption item : options) {
                    // HTTP is left out because its task was already queued above and reports on
                    // its own.
                    if (item != NetEchoProbeOption.HTTP) {
                        callback.onFailed(url, item, "url has no host");
                    }
                }
                return;
            }
        } catch (Exception e) {
            // Any exception while parsing fails every requested option synchronously with the same
            // message.
            for (NetEchoProbeOption item : options) {
                callback.onFailed(url, item, "parse url error");
            }
            return;
        }
        if (options.contains(NetEchoProbeOption.PING)) {
            final String finalHost = host;
            queue.submitTask(() -> {
                try {
                    StringBuilder info = new StringBuilder();
                    // Sends 10 echo requests; the exit status decides success, and info collects
                    // the output or an error text.
                    int code = Ping.launchPing(finalHost, 10, info);
                    String message = info.toString();
                    // An empty capture is replaced, so neither ping callback receives an empty
                    // message.
                    if (TextUtils.isEmpty(message)) {
                        message = "ping failed, no result.";
                    }
                    String tmpStr = message;
                    boolean hasCompress = false;
                    if (compressionFlag == CompressionFlag.GZIP) {
                        tmpStr = compress(message);
                        hasCompress = true;
                    }
                    final String finalJsonStr = tmpStr;
                    final String noCompress = message;
                    final boolean finalHasCompress = hasCompress;
                    // Failures pass the uncompressed text even when GZIP was requested; only
                    // success carries the encoded form.
                    if (code == 0) {
                        mainThreadHandler.post(() -> callback.onSuccessWithRawData(url, NetEchoProbeOption.PING, noCompress, finalJsonStr, finalHasCompress));
                    } else {
                        mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.PING, noCompress));
                    }
                } catch (Exception e) {
                    mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.PING, e.getMessage()));
                }
            }, new TaskSerialQueue.Callback() {
                @Override
                public void onError(Exception e) {
                    mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.PING, e.getMessage()));
                }
            });
        }
        if (options.contains(NetEchoProbeOption.TRACEROUTE)) {
            final String finalHost = host;
            queue.submitTask(() -> {
                // Traceroute reports through this callback; progress updates and cancellation are
                // ignored, so only onSuccess and onFailed reach the caller.
                TracerParam traceParam = new TracerParam(finalHost, new TraceRouteCallback() {
                    @Override
                    public void onUpdate(String s) {

                    }

                    @Override
                    public void onSuccess(TraceRouteResult traceRouteResult) {
                        final String traceRouteResultStr = traceRouteResult.getData();
                        try {
                            String tmpStr = traceRouteResultStr;

                            boolean hasCompress = false;
                            if (compressionFlag == CompressionFlag.GZIP) {
                                tmpStr = compress(traceRouteResultStr);
                                hasCompress = true;
                            }
                            final String compressedStr = tmpStr;
                            final boolean finalHasCompress = hasCompress;
                            // Posting moves the result to the main thread, whatever thread
                            // TraceRoute calls back on.
                            mainThreadHandler.post(() -> callback.onSuccessWithRawData(url, NetEchoProbeOption.TRACEROUTE, traceRouteResultStr, compressedStr, finalHasCompress));
                        } catch (Exception e) {
                            mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.TRACEROUTE, e.getLocalizedMessage()));
                        }
                    }

                    @Override
                    public void onFailed(int i, String s) {
                        // Joins the text and the code, so s "timeout" with i 3 gives "timeout
                        // code: 3".
                        mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.TRACEROUTE, s + " code: " + i));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // Starts the trace through the TraceRoute singleton; the outcome arrives only
                // through traceParam's callback.
                TraceRoute.getInstance().trace(traceParam);
            }, new TaskSerialQueue.Callback() {
                @Override
                public void onError(Exception e) {
                    mainThreadHandler.post(() -> callback.onFailed(url, NetEchoProbeOption.TRACEROUTE, e.getMessage()));
                }
            });
        }
    }

    /**
     * Gzips the text with GZipUtil and Base64-encodes the bytes with NO_WRAP, so the result has no
     * line breaks.
     */
    private static String compress(String raw) throws IOException {
        byte[] gzipData = GZipUtil.compressToBytes(raw);
        return Base64.encodeToString(gzipData, Base64.NO_WRAP);
    }

    /**
     * Probe kinds a caller selects in the options set passed to probe.
     */
    public enum NetEchoProbeOption {
        HTTP,
        PING,
        TRACEROUTE,
    }

    /**
     * Receives results per url and option; an implementation only has to provide onSuccess and
     * onFailed.
     */
    public interface ProbeCallback {

        void onSuccess(String url, NetEchoProbeOption option, String message);

        /**
         * By default onSuccess gets the encoded text when compressed and the raw text otherwise;
         * override this to receive both forms.
         */
        default void onSuccessWithRawData(String url, NetEchoProbeOption option, String rawMessage, String toPostMessage, boolean hasCompress) {
            onSuccess(url, option, hasCompress ? toPostMessage : rawMessage);
        }

        void onFailed(String url, NetEchoProbeOption option, String message);
    }

    /**
     * Performs the HTTP request in native code and returns its status codes and timings as an
     * HttpResponse.
     */
    private static native HttpResponse probeHTTP(String url, Map<String, String> headers);

    //SSL
    public static native void initSSL(String caPath, String clientKeyPath, String clientKeyP12Path, String clientKeyP12Pwd);
}
