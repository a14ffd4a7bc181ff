/*
 * Runs VK's OAuth token login in a WebView when the VK app is not available. It loads the
 * authorize URL with the app id, scopes and a redirect to blank.html, then watches each
 * navigation. When the redirect URL appears, it puts the fragment after '#' into an intent with
 * action com.vk.auth-token. It finishes with RESULT_OK, or RESULT_CANCELED if the fragment carries
 * error or cancel. A main-frame load error shows a dialog that retries or cancels, and a failure
 * to build the URL or show the dialog ends the activity as cancelled.
 */
package com.nd.tool.share.vk.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nd.tool.share.vk.R;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.utils.VKUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * VK网页授权页面
 */
public class VKWebViewAuthActivity extends Activity {
    /**
     * Set while a load error dialog is up, so onPageFinished for the error page keeps the progress
     * bar in place of the WebView; cleared on retry.
     */
    private boolean hasError = false;
    private ProgressBar progress;
    private WebView webView;
    /**
     * Must match the redirect_uri sent in getUrlParams, because handleUrl detects the end of login
     * by this prefix.
     */
    private final String redirectUrl = "https://oauth.vk.com/blank.html";
    private final String VK_RESULT_INTENT_NAME = "com.vk.auth-token";
    private final String VK_EXTRA_TOKEN_DATA = "extra-token-data";
    private final String VK_AUTH_URL = "https://oauth.vk.com/authorize";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nd_vk_webview_auth_dialog);

        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        // The client must be set before loading so the very first navigation is already watched.
        configureWebView();
        loadUrl();
    }

    private void configureWebView() {
        webView.setWebViewClient(new OAuthWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    private void showWebView() {
        progress.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void loadUrl() {
        try {
            Uri.Builder b = Uri.parse(VK_AUTH_URL).buildUpon();
            Map<String, String> params = getUrlParams();
            for (String key : params.keySet()) {
                b.appendQueryParameter(key, params.get(key));
            }
            webView.loadUrl(b.build().toString());
        } catch (Exception e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>();
        // If the resource is missing, getInteger throws, and loadUrl's catch ends the activity
        // with RESULT_CANCELED.
        int id = getResources().getIdentifier("com_vk_sdk_AppId", "integer", getPackageName());
        params.put("client_id", String.valueOf(getResources().getInteger(id)));
        // Same scopes as the SDK login in VKInternalShare. response_type token asks for the token
        // in the URL fragment that handleUrl reads.
        params.put("scope", "wall,photos,offline");
        params.put("redirect_uri", redirectUrl);
        params.put("response_type", "token");
        params.put("display", "mobile");
        params.put("v", VK.getApiVersion());
        params.put("revoke", "1");
        return params;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    class OAuthWebViewClient extends WebViewClient {
        private Activity mActivity;

        public OAuthWebViewClient(Activity activity) {
            this.mActivity = activity;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(request.getUrl().toString());
        }

        /**
         * The String overload serves devices older than Lollipop. Both overloads go through
         * handleUrl, and returning true stops the WebView from loading the redirect page.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(url);
        }

        private boolean handleUrl(String url) {
            if (url != null && url.startsWith(redirectUrl)) {
                Intent intent = new Intent(VK_RESULT_INTENT_NAME);
                String data = url.substring((url.indexOf("#") + 1));
                intent.putExtra(VK_EXTRA_TOKEN_DATA, data);
                Map<String, String> values = VKUtils.explodeQueryString(data);
                // A null map from VKUtils counts as success.
                int result = (values != null)
                        ? (values.containsKey("error") || values.containsKey("cancel")
                        ? RESULT_CANCELED
                        : RESULT_OK)
                        : RESULT_OK;
                mActivity.setResult(result, intent);
                mActivity.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Also checked here because a load can start at the redirect without
            // shouldOverrideUrlLoading being called, as for loads begun by loadUrl.
            handleUrl(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error the page stays hidden until a retry clears the flag.
            if (!hasError) {
                showWebView();
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors in subresources such as images or frames are ignored; only the main page
            // raises the dialog.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            String errorMsg = null;
            // The description is read only on Marshmallow and later; otherwise the dialog shows no
            // message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) {
                errorMsg = String.valueOf(error.getDescription());
            }
            showError(view, errorMsg);
        }

        private void showError(WebView view, String error) {
            hasError = true;
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setMessage(error);
            b.setPositiveButton(R.string.vk_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hasError = false;
                    loadUrl();
                }
            });
            b.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.setResult(Activity.RESULT_CANCELED);
                    mActivity.finish();
                }
            });
            // show can throw when the activity's window is no longer valid, and the login then
            // ends as cancelled.
            try {
                b.show();
            } catch (Exception e) {
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private boolean needValidationResult() {
            return false;
        }
    }
}
