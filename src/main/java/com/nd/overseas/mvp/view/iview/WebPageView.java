/*
 * Contract a web page presenter uses to reach the WebView, load a URL, install its clients, react
 * to page finish and close.
 */
package com.nd.overseas.mvp.view.iview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebPageView extends BaseView {

    public WebView getWebView();

    public void setPageUrl(String pageUrl);

    public void setWebClient(WebViewClient webClient);

    public void setWebChromeClient(WebChromeClient webChromeClient);

    public void onPageFinish(WebView webView);

    public void finish();
}
