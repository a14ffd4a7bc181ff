/*
 * Web view whose every constructor installs an SdkWebViewClient built from the given context.
 */
package com.xiaomi.billingclient.web;

import android.content.Context;
import android.util.AttributeSet;

import com.xiaomi.billingclient.webview.BaseWebView;
import com.xiaomi.billingclient.webview.SdkWebViewClient;

public class SdkWebView extends BaseWebView {
    public SdkWebView(Context context) {
        // Chains with null attributes so the two-argument constructor installs the client.
        this(context, null);
    }

    public SdkWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setViewClient(new SdkWebViewClient(context));
    }

    public SdkWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Not chained to the others, so it installs its own client.
        setViewClient(new SdkWebViewClient(context));
    }
}
