/*
 * Web-token dialog for phone binding. Once the base view is set up, it attaches a JsBridge to the
 * web view under the JavaScript name "ndsdk", built from the web view and the listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.overseas.mvp.view.js.JsBridge;
import com.nd.overseas.sdk.NdCallbackListener;

public class BindPhoneWebTokenDialog extends WebTokenDialog {

    private NdCallbackListener<String> listener;

    public BindPhoneWebTokenDialog(Activity context, String url, String title, NdCallbackListener<String> listener) {
        super(context, url, title, false, true);

        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(){
        // The base initView runs first so that mWebView is set before the interface is added.
        super.initView();

        WebView webView = this.mWebView;
        webView.addJavascriptInterface(new JsBridge(webView, listener), "ndsdk");
    }

}
