/*
 * Contract for a web-page view: on top of the base view calls, it takes a page URL and WebView
 * client objects, and it reports when a page has finished loading.
 */
package com.nd.union.mvp.view.iview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface IWebView extends IBaseView {

    void setWebClient(WebViewClient webViewClient);

    void setWebChromeClient(WebChromeClient webChromeClient);

    void setPageUrl(String url);

    //页面加载完成
    void onPageFinish(WebView webView);

    //完成界面
    void finish();
}
