/*
 * Runs the VK OAuth login inside a WebView and returns the outcome as an activity result. onCreate
 * inflates the layout and sets up the WebView with the inner client. It then loads the authorize
 * URL, built from the app id resource and fixed parameters. The client watches navigations for the
 * blank.html redirect; when it appears, the URL fragment goes into an Intent and the activity
 * finishes with RESULT_OK or RESULT_CANCELED. A main-frame load error sets the shared hasError
 * flag, which keeps the spinner up and offers either a retry that reloads the URL or a cancel.
 */
package com.nd.third.vk.internal;

import android.annotation.SuppressLint;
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

import com.nd.third.vk.R;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.utils.VKUtils;

import java.util.HashMap;
import java.util.Map;

public class VKWebViewAuthActivity extends Activity {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set while an error dialog is pending. onPageFinished checks it so that a page finishing
     * after a failure does not replace the spinner, and only the retry button clears it.
     */
    private boolean hasError = false;

    private void showContent() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nd_vk_webview_auth_dialog);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The client and JavaScript are configured before loadAuthUrl, so the first navigation
        // already goes through the redirect checks.
        setupWebView();
        loadAuthUrl();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        webView.destroy();

        super.onDestroy();
    }

    private Map<String, String> buildAuthParams() {
        Map<String, String> params = new HashMap<>();

        // getIdentifier returns 0 when the integer resource is absent, and getInteger(0) then
        // throws Resources.NotFoundException, which the catch in loadAuthUrl turns into a
        // cancelled result.
        int resourceId = getResources().getIdentifier("com_vk_sdk_AppId", "integer",getPackageName());
        params.put("client_id", String.valueOf(getResources().getInteger(resourceId)));
        params.put("scope", "wall,photos,offline");
        // Must match the prefix that handleRedirectUrl checks, because that check is how the
        // finished login is detected.
        params.put("redirect_uri", "https://oauth.vk.com/blank.html");
        params.put("response_type", "token");
        params.put("display", "mobile");
        params.put("v", VK.getApiVersion());
        params.put("revoke", "1");

        return params;
    }

    private void loadAuthUrl() {
        try {
            Uri.Builder uriBuilder = Uri.parse("https://oauth.vk.com/authorize").buildUpon();
            Map<String, String> params = buildAuthParams();

            // Parameter order follows HashMap iteration and is not fixed.
            for (String key : params.keySet()) {
                uriBuilder.appendQueryParameter(key, params.get(key));
            }

            String url = uriBuilder.build().toString();

            webView.loadUrl(url);
        } catch (Exception ex) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setWebViewClient(new VKWebViewAuthClient(this));
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        WebSettings wvSettings = webView.getSettings();
        wvSettings.setJavaScriptEnabled(true);
    }

    class VKWebViewAuthClient extends WebViewClient {
        private Activity activity;

        public VKWebViewAuthClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // After an error the dialog stays in front and the spinner stays visible, so the page
            // is revealed only for loads without an error.
            if (!hasError) {
                showContent();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // The redirect is also checked on page start, because the override hooks below are not
            // called for every navigation, for example a direct loadUrl.
            handleRedirectUrl(url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Failures of subresources such as images or scripts are ignored, so only a failed
            // main page shows the dialog. A null request counts as the main frame.
            if (request != null && !request.isForMainFrame()) {
                return;
            }

            showErrorDialog(view, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null) ? String.valueOf(error.getDescription()) : null);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the WebView from loading blank.html after the activity has
            // taken the result. Other URLs return false and load normally.
            return handleRedirectUrl(request.getUrl().toString());
        }

        private boolean handleRedirectUrl(String url) {
            boolean handled = false;

            if (url != null && url.startsWith("https://oauth.vk.com/blank.html")) {
                Intent intent = new Intent("com.vk.auth-token");
                String params = url.substring(url.indexOf("#") + 1);

                intent.putExtra("extra-token-data", params);

                Map<String, String> result = VKUtils.explodeQueryString(params);
                // An error or cancel key, as in error=access_denied, gives RESULT_CANCELED.
                // Anything else, including a fragment that explodes to null, gives RESULT_OK, and
                // the raw fragment reaches the caller in extra-token-data either way.
                int resultCode = (result != null && (result.containsKey("error") || result.containsKey("cancel"))) ? RESULT_CANCELED : RESULT_OK;

                activity.setResult(resultCode, intent);
                activity.finish();

                handled = true;
            }

            return handled;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // String-based entry point for older platforms, with the same handling as the
            // request-based overload.
            return handleRedirectUrl(url);
        }

        private void showErrorDialog(WebView view, String message) {
            // Set before showing the dialog so that onPageFinished for the failed page keeps the
            // spinner.
            hasError = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.vk_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    hasError = false;

                    // Reloads the full authorize URL. The flag is cleared first, otherwise the
                    // next good load would stay hidden behind the spinner.
                    loadAuthUrl();
                }
            });
            builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.setResult(RESULT_CANCELED);
                    activity.finish();
                }
            });

            // If the dialog cannot be shown, the activity cancels, because with hasError set it
            // would otherwise stay on the spinner.
            try {
                builder.show();
            } catch (Exception ex) {
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            }
        }
    }
}
