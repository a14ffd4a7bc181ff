/*
 * Runnable that performs one blocking send on whichever thread runs it, calling sendSync with the
 * sender, context and request captured at construction.
 */
package com.nd.analytics.net.http.request;

import android.content.Context;

import com.nd.analytics.network.response.BaseResponse;

class SendTask implements Runnable {
    final HttpRequestSender sender;
    final Context context;
    final BaseResponse request;

    SendTask(HttpRequestSender sender, Context context,
             BaseResponse request) {
        this.sender = sender;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        sender.sendSync(context, request);
    }
}
