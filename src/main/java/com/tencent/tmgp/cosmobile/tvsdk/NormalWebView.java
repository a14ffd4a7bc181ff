/*
 * A WebView subclass that applies its own settings, keeps the page title, and routes JavaScript
 * prompt() calls to registered SecurityJsBridgeBundle objects. A chrome client built in each
 * constructor stores each received title in the title field, which getTitle returns. The client
 * also passes prompts whose text starts with "local_js_bridge::" to the private onJsPrompt, which
 * looks up a bridge by a "block…-method…" key and calls onCallMethod on it. addJavascriptBridge
 * must register bridges before the page prompts, or no key matches. Only the two-argument
 * constructor installs the client and calls initWebViewSettings.
 */
package com.tencent.tmgp.cosmobile.tvsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class NormalWebView extends WebView {
    public static final int FILE_CHOOSER = 0;
    private WebChromeClient chromeClient;
    RelativeLayout.LayoutParams layoutParams;
    private RelativeLayout refreshRela;
    private WebView smallWebView;
    private String resourceUrl = "";
    private TextView tog;
    /**
     * Maps keys built as "block" + block name + "-method" + method name to bridge objects; created
     * lazily on the first addJavascriptBridge call.
     */
    private Map<String, Object> mJsBridges;
    private boolean isClampedY = false;
    /**
     * Static, so one flag is shared by every instance and set through setSmallWebViewEnabled.
     */
    private static boolean isSmallWebViewDisplayed = false;

    public NormalWebView(Context context) {
        super(context);
        chromeClient = new WebChromeClient() {

            View myVideoView;
            View myNormalView;
            CustomViewCallback callback;


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Kept in the outer field so getTitle returns the last title reported by the page.
                NormalWebView.this.title = title;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returns true without calling confirm or cancel on the result.
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // In this client the prefix test is applied to the page url rather than the prompt
                // text.
                if (((Activity) getContext()).isFinishing() || !isMsgPrompt(url)) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                if (NormalWebView.this.onJsPrompt(message, defaultValue)) {
                    return true;
                }
                return false;
            }
        };
        // The alpha byte is zero, so the view background is fully transparent.
        setBackgroundColor(0x00014E75);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public NormalWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chromeClient = new WebChromeClient() {

            View myVideoView;
            View myNormalView;
            CustomViewCallback callback;


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                NormalWebView.this.title = title;

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming and then returning true suppresses the native alert dialog and lets
                // the script's alert() return at once.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The prefix is tested on the prompt text, which also becomes the method part of
                // the lookup key, so a registered method name must start with "local_js_bridge::"
                // to match.
                if (((Activity) getContext()).isFinishing() || !isMsgPrompt(message)) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                if (NormalWebView.this.onJsPrompt(message, defaultValue)) {
                    result.confirm();
                    return true;
                }
                // Returning false lets the WebView fall back to its default prompt handling.
                return false;
            }
        };
        setWebChromeClient(chromeClient);
        initWebViewSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        // setDisplayZoomControls exists only from API 11, so older devices skip it and keep the
        // on-screen zoom buttons.
        if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends a suffix to the default user agent so the server can tell requests from this
        // view apart.
        webSettings.setUserAgentString(
                webSettings.getUserAgentString() + " cosmobile/1.0");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        int mDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Maps 120 dpi to CLOSE, 160 to MEDIUM and 240 to FAR; any other density, for example 320
        // or 480, keeps the MEDIUM default.
        switch (mDensity) {
            case 120: {
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
            }
            break;
            case 160: {
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            }
            break;
            case 240: {
                zoomDensity = WebSettings.ZoomDensity.FAR;
            }
            break;
        }
        webSettings.setDefaultZoom(zoomDensity);
    }

    public static void setSmallWebViewEnabled(boolean enabled) {
        NormalWebView.isSmallWebViewDisplayed = enabled;
    }

    public void addJavascriptBridge(SecurityJsBridgeBundle jsBridge) {
        if (mJsBridges == null) {
            mJsBridges = new HashMap<String, Object>(5);
        }
        if (jsBridge != null) {
            // For block "pay" and method "open" the key is "blockpay-methodopen"; registering the
            // same pair again replaces the earlier bridge, and a null argument adds nothing.
            String url = "block" + jsBridge.getJsBlockName() + "-method" + jsBridge.getMethodName();
            mJsBridges.put(url, jsBridge);
        }
    }

    private boolean onJsPrompt(String message, String defaultValue) {
        // The prompt's default value supplies the block name and its message supplies the method
        // name, so the key format matches addJavascriptBridge.
        String url = "block" + defaultValue + "-method" + message;
        if (mJsBridges != null && mJsBridges.containsKey(url)) {
            ((SecurityJsBridgeBundle) mJsBridges.get(url)).onCallMethod();
            return true;
        }
        return false;
    }

    private boolean isMsgPrompt(String url) {
        return (url != null && url.startsWith("local_js_bridge::"));
    }

    String title;

    @Override
    public String getTitle() {
        return title;
    }

}
