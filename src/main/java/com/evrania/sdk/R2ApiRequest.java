/*
 * Base of every R2 server call: a subclass supplies the body, URL, try count and reply parser, and
 * this class runs the exchange and maps the outcome onto an R2Callback. executeSync does the
 * network call and the parsing on the calling thread. executeAsync wraps it in a new thread and
 * posts deliver to the main looper, so callbacks always run on the main thread.
 */
package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Checker;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.network.NetworkImpl;

/**
 * One request to the R2 server: requestData() is posted to requestUrl() up to requestTime()
 * times, and the reply is read by handleResponse(). executeSync blocks and returns null when no
 * reply came; executeAsync runs on a worker thread and calls the callback on the main thread.
 */
public abstract class R2ApiRequest<Q extends RequestData, S extends ResponseData> {

    protected Context mContext;
    private R2Callback<S> mCallback;

    public R2ApiRequest(Context context, R2Callback<S> callback) {
        mContext = context;
        mCallback = callback;
    }

    public abstract S handleResponse(String response);

    public abstract Q requestData();

    public abstract String requestUrl();

    public abstract int requestTime();

    /**
     * A null or empty reply string never reaches handleResponse, so subclasses only ever parse
     * non-empty text.
     */
    public S executeSync() {
        String response = NetworkImpl.request_with_times(requestData(), requestUrl(), requestTime());
        if (R2Checker.isStringNullOrEmpty(response)) {
            return null;
        }
        return handleResponse(response);
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final S result = executeSync();
                // Each executeAsync call starts its own thread, so two calls send two requests and
                // fire the callback twice.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(S result) {
        if (mCallback == null) {
            return;
        }
        // Null means no reply came and is reported as code "-404". A parsed reply succeeds only
        // when its code is exactly the string "0". Any other code goes to onError, including null
        // from a reply without a code or with unparsable JSON, which becomes "". onCancel is never
        // called from here.
        if (result == null) {
            mCallback.onError(new R2Error("-404", "network problems"));
        } else if ("0".equals(result.getCode())) {
            mCallback.onSuccess(result);
        } else {
            mCallback.onError(new R2Error(result.getCode() == null ? "" : result.getCode(), result.getMsg()));
        }
    }
}
