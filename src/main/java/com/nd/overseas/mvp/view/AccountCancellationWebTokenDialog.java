/*
 * Shows the account-cancellation web page in a WebTokenDialog and exposes a JsBridge to the page's
 * scripts, passing the caller's listener to it so the page can report a result back.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.overseas.mvp.view.js.JsBridge;
import com.nd.overseas.sdk.NdCallbackListener;

/**
 * 注销账号弹窗
 *
 */
public class AccountCancellationWebTokenDialog extends WebTokenDialog {

    private NdCallbackListener<String> listener;

    public AccountCancellationWebTokenDialog(Activity activity, String mPageUrl, String mNdToken, NdCallbackListener<String> listener) {
        super(activity, mPageUrl, mNdToken,true,false);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        super.initView();
        // Added after the parent's initView has run; scripts in the loaded page reach the bridge
        // as window.ndsdk.
        mWebView.addJavascriptInterface(new JsBridge(mWebView, listener), "ndsdk");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
