/*
 * Base for dialogs that show a web page in a WebView built in code, with the presenter supplied by
 * the subclass. onCreate inflates getLayoutId, builds and configures the WebView inside
 * nd_union_webview_container, shows loading and asks the presenter to load the stored URL, so
 * setParams must run before the dialog is first shown. The WebView's loadUrl pushes the stored
 * cookies into CookieManager before every load. The presenter drives the view through
 * setWebClient, setWebChromeClient, setPageUrl and finish.
 */
package com.nd.union.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.union.R;
import com.nd.union.mvp.presenter.BaseWebPresenter;
import com.nd.union.mvp.view.iview.IWebView;
import com.nd.union.mvp.view.js.NdJavaScript;

import java.util.Map;

abstract class BaseWebViewDialog extends BaseDialog implements IWebView {
    private String mPageUrl;
    /**
     * Cookies written for the target URL before every loadUrl; null skips cookie syncing.
     */
    private Map<String, String> mCookies;

    /**
     * Called from subclass constructors; both values are read only when initData runs and on each
     * loadUrl.
     */
    void setParams(String url, Map<String, String> cookies) {
        this.mPageUrl = url;
        this.mCookies = cookies;
    }

    protected abstract BaseWebPresenter getPresenter();

    protected int getLayoutId() {
        return R.layout.nd_dialog_webview;
    }

    protected WebView mWebView;

    BaseWebViewDialog(Activity context) {
        super(context);
    }

    /**
     * Hands the result to the presenter after the base no-op hook.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        getPresenter().onActivityResult(context, requestCode, resultCode, data);
    }

    /**
     * Before onCreate this only stores the URL, which initData then passes to the presenter;
     * afterwards it loads immediately.
     */
    @Override
    public void setPageUrl(String url) {
        this.mPageUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Must run after setContentView, because it adds the WebView to a container found in the
     * inflated layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Computed once here, so a later rotation doesn't change the fixed height that onMeasure
        // uses.
        final int contentHeight = getWebViewHeight();
        mWebView = new WebView(this.getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                // Every call, including presenter-driven ones, first clears all cookies and then
                // writes mCookies for that URL.
                if (mCookies != null) {
                    synCookies(getActivityContext(), url, mCookies);
                }
                super.loadUrl(url);
            }

            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                int layoutId = getLayoutId();
                // The large layout takes the size the parent offers; any other layout keeps full
                // width but a fixed height, such as 360 px from getWebViewHeight.
                if (layoutId == R.layout.nd_union_dialog_web_large) {
                    setMeasuredDimension(measuredWidth, measuredHeight);
                } else {
                    setMeasuredDimension(measuredWidth, contentHeight);
                }
            }
        };
        setLayerType(mWebView);
        disallowFileAccess(mWebView);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 9)
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Page scripts can call the NdJavaScript methods through the global name ndsdk.
        mWebView.addJavascriptInterface(new NdJavaScript(mWebView), "ndsdk");
        ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.nd_union_webview_container);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(mWebView, lp);
    }

    /**
     * In landscape the content dimension is capped at the screen height; in portrait it is used as
     * is; twice the padding is then subtracted. Example in landscape: dimension 600 px, screen
     * height 400 px and padding 20 px give 400 - 40 = 360. Any other orientation starts from 0 and
     * returns a negative value.
     */
    private int getWebViewHeight() {

        int fw = 0;
        final Resources resources = getActivityContext().getResources();
        int orientation = resources.getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivityContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(outMetrics);

            int windowHeight = outMetrics.heightPixels;
            int height = resources.getDimensionPixelSize(R.dimen.nd_union_dialog_content_width);
            if (height <= windowHeight) {
                fw = height;
            } else {
                fw = windowHeight;
            }

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fw = resources.getDimensionPixelSize(R.dimen.nd_union_dialog_content_width);
        }

        return fw - resources.getDimensionPixelSize(R.dimen.nd_union_dialog_padding) * 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout first, then the WebView into its container, then the page load
        // request.
        int layoutId = this.getLayoutId();
        this.setContentView(layoutId);
        initView();
        initData();
    }

    private void initData() {
        // Loading is shown before the presenter starts the load.
        showLoading();
        getPresenter().loadPage(mPageUrl);
    }

    @Override
    public void setWebClient(WebViewClient webClient) {
        if (mWebView != null) {
            mWebView.setWebViewClient(webClient);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        if (mWebView != null) {
            mWebView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Presenter-facing close; it goes through closeDialog so subclass overrides run.
     */
    @Override
    public void finish() {
        this.closeDialog();
    }

    /**
     * From Jelly Bean on, stops scripts in file: pages from reading other files or content from
     * any other origin.
     */
    public static void disallowFileAccess(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * Forces software rendering for this WebView from Honeycomb on.
     */
    public static void setLayerType(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Clears all existing cookies, then writes each entry as one cookie string for url, so {a=1}
     * becomes "a=1;", and flushes through CookieSyncManager.
     */
    public static void synCookies(Context context, String url, Map<String, String> mapCookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        for (String key : mapCookies.keySet()) {
            String value = mapCookies.get(key);
            cookieManager.setCookie(url, key + "=" + value + ";");
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Does nothing by default; CustomerServiceDialog overrides it to refresh its navigation
     * buttons.
     */
    @Override
    public void onPageFinish(WebView webView) {

    }
}
