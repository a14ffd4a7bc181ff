/*
 * Shows a large web page in a dialog and passes an access token to it as a cookie before every
 * load. Each constructor logs the URL and a masked token, then either puts the token in a cookie
 * map under getCookieTokenKey or keeps it for a single-cookie fallback, and hands the URL and map
 * to setParams. initView builds a WebView whose loadUrl writes those cookies first, and onCreate
 * binds back, forward and refresh buttons that onPageFinish enables from the page history. Closing
 * shows again the dialog that DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.BaseWebPresenter2;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.WebCookieHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开URL Dialog
 *
 */
public class WebTokenDialog extends BaseWebViewDialog implements View.OnClickListener {

    private Button mUrlBack;
    private Button mUrlForward;
    private Button mRefresh;
    private View pbView;
    /**
     * A null value selects the default key in getCookieTokenKey, and only the four-argument
     * constructor sets this field.
     */
    private String cookieKey = null;
    /**
     * The token is kept here only when the cookie-key branch is skipped, for the single-cookie
     * path in loadUrl.
     */
    private String mCookieAccessToken;

    //    是否在webView 上显示 nd_iv_webview_bottom
    private boolean isWithBottom = true;
    //webview的透明背景
    private boolean isWebTrans = false;
    private View bottomView;
    private View webContent;

    private BaseWebPresenter2 presenter;

    public WebTokenDialog(Activity activity, String url, String accessToken) {
        super(activity);

        LogDebug.d("WebTokenDialog", "url:" + url, activity);
        LogDebug.d("WebTokenDialog", "accessToken:" + maskToken(accessToken), activity);

        // ND91CommonPassportLogin
        if (!TextUtils.isEmpty(getCookieTokenKey())) {
            Map<String, String> cookies = new HashMap<>();
            cookies.put(getCookieTokenKey(), accessToken);
            setParams(url, cookies);
        } else {
            mCookieAccessToken = accessToken;
            setParams(url, null);
        }

    }


    public WebTokenDialog(Activity activity, String url, String accessToken, String key) {
        super(activity);

        LogDebug.d("WebTokenDialog", "url:" + url, activity);
        LogDebug.d("WebTokenDialog", "accessToken:" + maskToken(accessToken), activity);

        // The key must be set before the check below: an empty string sends the token down the
        // single-cookie path, while null falls back to the default key.
        cookieKey = key;
        // ND91CommonPassportLogin
        if (!TextUtils.isEmpty(getCookieTokenKey())) {
            Map<String, String> cookies = new HashMap<>();
            cookies.put(getCookieTokenKey(), accessToken);
            setParams(url, cookies);
        } else {
            mCookieAccessToken = accessToken;
            setParams(url, null);
        }

    }

    public WebTokenDialog(Activity activity, String url, String accessToken, boolean isWithBottom, boolean isWebTrans) {
        super(activity);

        LogDebug.d("WebTokenDialog", "url:" + url, activity);
        LogDebug.d("WebTokenDialog", "accessToken:" + maskToken(accessToken), activity);
        // ND91CommonPassportLogin
        if (!TextUtils.isEmpty(getCookieTokenKey())) {
            Map<String, String> cookies = new HashMap<>();
            cookies.put(getCookieTokenKey(), accessToken);
            setParams(url, cookies);
        } else {
            mCookieAccessToken = accessToken;
        }

        // These assignments run after the field initializers, so they replace the defaults of true
        // and false.
        this.isWithBottom = isWithBottom;
        this.isWebTrans = isWebTrans;

    }

    // 日志中不输出token明文
    private static String maskToken(String token) {
        // Null and empty tokens both log as an empty string and any other value as three
        // asterisks, so the log shows only whether a token was given.
        return TextUtils.isEmpty(token) ? "" : "***";
    }

    public String getCookieTokenKey() {

        if (this.cookieKey == null) {
            return "ND91CommonPassportLogin";
        }
        return cookieKey;
    }

    @Override
    protected BaseWebPresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new BaseWebPresenter2(this) {
            };
        }
        return presenter;
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        BaseDialog current = DialogManager.getCurrent();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.layout.nd_dialog_web_large;
    }

    @Override
    public void showLoading() {
        // The progress view is looked up lazily, so loading can be shown or hidden from onCreate
        // or from later page callbacks alike.
        if (pbView == null) {
            pbView = findViewById(Res.id.nd_pb_layout);
        }
        pbView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (pbView == null) {
            pbView = findViewById(Res.id.nd_pb_layout);
        }
        pbView.setVisibility(View.GONE);
    }


    @Override
    protected void initView() {
        mWebView = new WebView(getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                //cookie为空的时候不加cookie
                if (mCookies != null) {
                    // Cookies are written before super.loadUrl so the first request already
                    // carries them; a map from setParams takes precedence over the single token,
                    // and with neither the page loads with no cookie added. Only loadUrl(String)
                    // goes through this override.
                    WebCookieHelper.setCookies(getActivityContext(), url, mCookies);
                } else if (!TextUtils.isEmpty(mCookieAccessToken)) {
                    //通过Cookie方式的token
                    WebCookieHelper.setCookie(getActivityContext(), url, mCookieAccessToken);
                }
                super.loadUrl(url);
            }
        };

        // 根据系统版本设置webview的渲染模式
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // File access is turned off both through the helper and through the settings, while DOM
        // storage, databases and JavaScript stay on for the page.
        WebCookieHelper.disableFileUrlAccess(mWebView);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);


        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 9) {
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // A transparent WebView lets the container background show through, and onCreate also
        // makes that container transparent when isWebTrans is set.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is added in code to this container, so the container must already exist in
        // the layout when initView runs.
        ViewGroup webViewContainer = (ViewGroup) findViewById(Res.id.nd_webview_container);
        webViewContainer.addView(mWebView, layoutParams);


        ViewTreeObserver viewTreeObserver = mWebView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                mWebView.getWindowVisibleDisplayFrame(r);
                mWebView.getRootView().getHeight();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == Res.id.nd_webview_back) {
            mWebView.goBack();
        } else if (view.getId() == Res.id.nd_webview_go) {
            mWebView.goForward();
        } else if (view.getId() == Res.id.nd_webview_refresh) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomView = findViewById(Res.id.nd_iv_webview_bottom);
        if (!isWithBottom) {
            bottomView.setVisibility(View.GONE);
        }
        webContent = findViewById(Res.id.nd_webview_container);
        if (isWebTrans) {
            webContent.setBackgroundColor(Color.TRANSPARENT);
        }
        // back&forward
        mUrlBack = (Button) findViewById(Res.id.nd_webview_back);
        mUrlForward = (Button) findViewById(Res.id.nd_webview_go);
        mRefresh = (Button) findViewById(Res.id.nd_webview_refresh);
        // Back and forward start disabled until onPageFinish can check the WebView history.
        mUrlBack.setEnabled(false);
        mUrlForward.setEnabled(false);

        mUrlBack.setOnClickListener(this);
        mUrlForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        // The loading view stays up until onPageFinish hides it.
        showLoading();
    }

    @Override
    public void onPageFinish(WebView view) {
        hideLoading();
        // Each finished page rereads canGoBack and canGoForward; for example, after going back
        // from a second page, forward becomes enabled and back may turn off.
        if (view.canGoBack()) {
            mUrlBack.setEnabled(true);
        } else {
            mUrlBack.setEnabled(false);
        }
        if (view.canGoForward()) {
            mUrlForward.setEnabled(true);
        } else {
            mUrlForward.setEnabled(false);
        }
    }
}
