/*
 * Builds a web page screen on top of BaseDialog: onCreate inflates the layout, optionally shrinks
 * the window, creates and inserts the WebView, then asks the presenter to load the url given to
 * setParams. The WebView wrapper sets the stored cookies before every one-argument loadUrl, and
 * the WebPageView methods let the presenter swap clients and urls.
 */
package com.nd.overseas.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.mvp.presenter.BaseWebPresenter2;
import com.nd.overseas.mvp.view.iview.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.WebCookieHelper;

import java.util.Map;

/**
 * A screen that shows one web page in a WebView placed in the layout's nd_webview_container; the
 * cookies given with the url are set before each load.
 */
public abstract class BaseWebViewDialog extends BaseDialog implements WebPageView {
    private String mPageUrl;
    protected Map<String, String> mCookies;
    protected WebView mWebView;

    public BaseWebViewDialog(Activity activity) {
        super(activity);
    }

    /**
     * Must be called before the dialog is created, because onCreate hands mPageUrl to the
     * presenter.
     */
    protected void setParams(String url, Map<String, String> cookies) {
        this.mPageUrl = url;
        this.mCookies = cookies;
    }

    protected abstract BaseWebPresenter2 getPresenter();

    protected int getLayoutId() {
        return Res.layout.nd_dialog_web_large;
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseDialog.setContentView sizes the window to match parent, so the wrap-content resize
        // below has to come after it to take effect.
        setContentView(getLayoutId());
        if (!isFullScreen()) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        // initView must run before loadPage, since setPageUrl, setWebClient and setWebChromeClient
        // do nothing while mWebView is null.
        initView();
        getPresenter().loadPage(mPageUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        mWebView = new WebView(getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                // Only loadUrl(String) is overridden, so loads through other WebView methods do
                // not set the cookies first.
                if (mCookies != null) {
                    WebCookieHelper.setCookies(getActivityContext(), url, mCookies);
                }
                super.loadUrl(url);
            }
        };
        WebCookieHelper.disableFileUrlAccess(mWebView);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The layout must contain a ViewGroup with id nd_webview_container.
        ViewGroup container = (ViewGroup) findViewById(Res.id.nd_webview_container);
        container.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        getPresenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setPageUrl(String url) {
        this.mPageUrl = url;
        // The url is remembered even when the WebView does not exist yet, but it is only loaded
        // once there is one.
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void setWebClient(WebViewClient webClient) {
        if (mWebView != null) {
            mWebView.setWebViewClient(webClient);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(webChromeClient);
        }
    }

    @Override
    public void onPageFinish(WebView webView) {
        // Clears BaseDialog's loading overlay whenever the presenter reports a finished page.
        hideLoading();
    }

    @Override
    public void finish() {
        // finish closes the dialog the same way as closeDialog, including leaving the
        // DialogManager pool.
        closeDialog();
    }
}
