/*
 * Runs a traceroute through the native netecho_android library and relays its text output to a
 * TraceRouteCallback on the main thread. appendResult collects each piece of output into one
 * shared StringBuilder and posts it to onUpdate. trace stores the callback, sets a busy flag and
 * calls traceRoute on the caller's thread. traceRoute runs execute with the arguments
 * {"traceroute", url}, records the return code and posts onSuccess or onFailed. The busy flag is
 * cleared only inside those posted runnables, so it stays set until the main looper runs them.
 */
package com.nd.netecho.nativelib.traceroute;

import android.os.Handler;
import android.os.Looper;

public class TraceRoute {
    /**
     * Created lazily by getInstance and then reused.
     */
    private static TraceRoute instance = null;
    /**
     * Bound to the main looper, so every callback method runs on the UI thread whatever thread
     * calls into this class.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TraceRouteCallback callback;
    /**
     * Output shared across runs; it is null until the first appendResult and after clearResult,
     * and it keeps growing between those points.
     */
    private StringBuilder result;
    private boolean isTrace = false;

    public static TraceRoute getInstance() {
        if (instance == null) {
            synchronized (TraceRoute.class) {
                instance = new TraceRoute();
            }
        }
        return instance;
    }

    public final native int execute(String[] args);

    public final void clearResult() {
        result = null;
    }

    /**
     * The builder is created on the first call. The callback is checked again inside the runnable
     * because the field can change between posting and running.
     */
    public final void appendResult(final String text) {
        if (result == null)
            result = new StringBuilder();
        if (result != null)
            result.append(text);

        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onUpdate(text);
                }
            });
        }
    }

    public final void trace(TracerParam params) {
        // A call made while a run is pending returns at once and triggers no callback at all.
        if (isTrace) return;

        isTrace = true;
        this.callback = params.getCallback();
        this.traceRoute(params);
    }

    public final TraceRouteResult traceRoute(TracerParam params) {
        String[] argv = {"traceroute", params.getUrl()};
        final TraceRouteResult traceRouteResult = new TraceRouteResult();
        // Return code 0 counts as success; any other value takes the failure branch and is passed
        // to onFailed.
        traceRouteResult.setCode(this.execute(argv));
        if (traceRouteResult.getCode() == 0) {
            appendResult("traceroute finish\n");
            // The appendResult just above has created the builder, so data holds all the
            // accumulated text, ending with the finish line.
            traceRouteResult.setData(String.valueOf(this.result));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onSuccess(traceRouteResult);
                    isTrace = false;
                }
            });
        } else {
            traceRouteResult.setMessage("execute traceroute failed.");

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null)
                        callback.onFailed(traceRouteResult.getCode(), traceRouteResult.getMessage());
                    isTrace = false;
                }
            });
        }

        return traceRouteResult;
    }

    private TraceRoute() {
    }


    static {
        // Loaded in the static initializer, so the native execute method is bound before any
        // instance exists.
        System.loadLibrary("netecho_android");
    }
}
