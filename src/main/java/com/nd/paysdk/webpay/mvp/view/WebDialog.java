/*
 * Full-screen payment dialog that shows a web page, tracks its pay result and reports that result
 * through InnerPay.onComplete when closed. A main WebView is built in code and placed in the
 * layout's container. A second view from the layout hosts popup windows and takes the main view's
 * place while one is open. Both views share one WebViewClient, one WebChromeClient and a
 * JavaScript bridge named ndpaysdk. The client hands non-http links to other apps, sends Play
 * Store links to the store app and leaves the rest to PayPresenter. The views exist only after
 * onCreate, so loadUrl called earlier only stores the URL params through the presenter.
 */
package com.nd.paysdk.webpay.mvp.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.paysdk.core.InnerPay;
import com.nd.paysdk.core.utils.BitmapSaveUtils;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.core.utils.WindowUtils;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.webpay.mvp.ivew.PayView;
import com.nd.paysdk.webpay.mvp.presenter.PayPresenter;

import org.json.JSONObject;

import java.util.List;

public class WebDialog extends BaseDialog implements View.OnClickListener, PayView {
    private final static String TAG = "WebDialog";
    private WebView webView;
    private WebView moreWebView;
    private LinearLayout webContainer;
    private View errorLayout;
    private View closeView;
    /**
     * Set only by onPayResult; stays 0 when only the page reports a result.
     */
    private int payCode;
    private TextView errorText;
    private ProgressBar progressBar;
    /**
     * This is what close() reports. It stays Cancel unless the page or the presenter sets another
     * state, so closing early reports a cancellation.
     */
    private PayState payState = PayState.Cancel;
    /**
     * -999 means the page has not sent a result through notifyPayResult. While it holds, the close
     * button asks for confirmation. onPayResult never changes this value.
     */
    private int resultCode = -999;
    /**
     * Starts as the localized cancel text from the constructor and is replaced by the page's msg
     * or by onPayResult.
     */
    private String message;
    private View reloadButton;
    /**
     * First positive height measured for the main WebView. The view never measures shorter than
     * this value afterwards.
     */
    private int webViewHeight = 0;
    private TextView titleView;
    /**
     * Set by notifyPayResult. initViews applies it only when it is non-empty.
     */
    private String pageTitle;
    private PayPresenter presenter;

    public WebDialog(Context context) {
        super(context);
        presenter = new PayPresenter(this);
        message = context.getApplicationContext().getString(Res.string.nd_pay_result_cancel);
    }

    private WebView createWebView() {
        return new WebView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Only the first positive height is remembered; zero-height passes are ignored.
                if (webViewHeight == 0 && height > 0) {
                    webViewHeight = height;
                }
                Log.d("payDialog", "mWebViewHeight=" + webViewHeight + ",height=" + height);
                // Example: a first pass of 800 stores 800. A later pass offering 600 still
                // measures 800, while a pass offering 900 measures 900 without changing the stored
                // value.
                setMeasuredDimension(width, webViewHeight > height ? webViewHeight : height);
            }
        };
    }

    /**
     * The error layout is always hidden, but only the visible view reloads. If neither view is
     * visible, nothing reloads.
     */
    private void reloadPage() {
        hideErrorView();
        if (webView.getVisibility() == View.VISIBLE) {
            webView.reload();
        } else if (moreWebView.getVisibility() == View.VISIBLE) {
            moreWebView.reload();
        }
    }

    /**
     * Both views share the same client instances, so every callback below must work out which view
     * it is handling.
     */
    private void bindClients() {
        webView.setWebViewClient(webViewClient);
        moreWebView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        moreWebView.setWebChromeClient(chromeClient);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            Logger.d("dontResend:" + dontResend.obj);
            Logger.d("resend:" + resend.obj);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap facIcon) {
            Log.d("payWebDialog", "onPageStarted:" + url);
            // If the presenter returns a different URL, the current load is stopped and the
            // rewritten URL is loaded in the same view. The progress bar is shown in both cases
            // and hidden by onProgressChanged at 100 or by the page's hideLoading.
            String redirectUrl = presenter.handleRedirect(url);
            if (redirectUrl.equals(url)) {
                super.onPageStarted(view, url, facIcon);
            } else {
                view.stopLoading();
                view.loadUrl(redirectUrl);
            }
            showProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows the error layout. It stays visible until reloadPage hides it.
            showError(errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The error layout is shown first. The alert then leaves the proceed-or-cancel choice
            // to the user, with a message chosen by the primary error code and the generic text
            // for any other code.
            showError(error.getPrimaryError(), "sll error:\ncertificate:" + error.getCertificate() + " on URL: " + error.getUrl());
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("SSL Certificate Error");
                String message = "SSL Certificate error. Do you want to continue anyway?";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid. Do you want to continue anyway?";
                        break;
                }
                builder.setMessage(message);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }


                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
            }
        }

        // Queries the activities that resolve the intent and returns the first one whose
        // application package equals pkgName. Returns null when none matches or the query throws;
        // callers then leave the intent unpinned.
        private ComponentName findComponentName(Intent intent, String pkgName) {
            ComponentName componentName = null;
            Log.d("payWebDialog", "getComopnentName:" + pkgName);
            try {
                PackageManager packageManager = getContext().getPackageManager();
                List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
                int size = resolves.size();
                for (int i = 0; i < size; i++) {
                    ResolveInfo resolveInfo = resolves.get(i);
                    String componentPkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                    if (pkgName.equals(componentPkgName)) {
                        String className = resolveInfo.activityInfo.name;
                        componentName = new ComponentName(componentPkgName, className);
                        Log.d("payWebDialog", "componentName:" + componentName);
                        return componentName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return componentName;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any non-empty URL whose scheme is not http or https (checked in lower case) goes to
            // another app and never loads here. True is returned even when starting the activity
            // fails.
            if (!TextUtils.isEmpty(url) && (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (url.toLowerCase().startsWith("intent://")) {
                        String[] arrays = url.split(";");
                        for (String arrTemp : arrays) {
                            if (arrTemp.startsWith("scheme=")) {
                                url = url.replace("intent://", arrTemp.replace("scheme=", "") + "://");
                                break;
                            }
                        }
                        intent.setData(Uri.parse(url));

                        // Only the first package= part is used. The intent is pinned to it only
                        // when findComponentName finds an activity of that package for the
                        // converted URL; otherwise the system picks the handler.
                        for (String arrTemp : arrays) {
                            if (arrTemp.startsWith("package=")) {
                                String pkgName = arrTemp.replace("package=", "");
                                ComponentName componentName = findComponentName(intent, pkgName);
                                if (componentName != null) {
                                    intent.setPackage(pkgName);
                                    intent.setComponent(componentName);
                                }
                                break;
                            }
                        }
                    } else {
                        intent.setData(Uri.parse(url));
                    }
                    getContext().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("payWebDialog", "shouldOverrideUrlLoading return true;url=" + url);
                return true;
            }
            Logger.d("shouldOverrideUrlLoading:" + url);
            if (!TextUtils.isEmpty(url) &&
                    url.toLowerCase().startsWith("https://play.google.com/store/apps/details")) {
                try {
                    Uri uri = Uri.parse(url);
                    String packageName = uri.getQueryParameter("id");
                    Log.d("payWebDialog", "open app:" + packageName);
                    if (!TextUtils.isEmpty(packageName)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.android.vending");
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        ComponentName componentName = findComponentName(intent, "com.android.vending");
                        if (componentName != null) {
                            intent.setComponent(componentName);
                            getContext().startActivity(intent);
                        }
                        Log.d("payWebDialog", "shouldOverrideUrlLoading return true;url=" + url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // For every remaining http or https URL, the presenter's boolean decides: true keeps
            // the WebView from loading it, false lets it load.
            return presenter.launchAlipay(url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            Log.d("payWebDialog", "onCloseWindow->window=" + window);
            // Closing the popup view brings back the main view. Closing any other window closes
            // the whole dialog and reports the current result.
            if (window == moreWebView) {
                moreWebView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                super.onCloseWindow(window);
                close();
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            try {
                Log.d("payWebDialog", "onCreateWindow->view=" + view + ",msg=" + resultMsg.obj);
                // A WebView that has loaded a page cannot host a new popup, so each popup gets a
                // fresh view in moreWebView's place, set up like it.
                WebView newWebView = new WebView(view.getContext());
                // The new view takes moreWebView's slot in the same parent with the same layout
                // params before the old view is removed. The old view is destroyed unless it is
                // the view that opened this popup.
                ViewGroup parent = (ViewGroup) moreWebView.getParent();
                parent.addView(newWebView, parent.indexOfChild(moreWebView), moreWebView.getLayoutParams());
                parent.removeView(moreWebView);
                if (moreWebView != view) {
                    moreWebView.destroy();
                }
                moreWebView = newWebView;
                setupWebSettings(newWebView);
                newWebView.setWebViewClient(webViewClient);
                newWebView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.setWebChromeClient(this);
                newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Passing the new view through the transport and sending resultMsg completes the
                // popup. Returning true tells WebView that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress hides the bar. Lower values never show it; onPageStarted and
            // showLoading do that.
            if (newProgress == 100) {
                hideProgress();
            }
        }
    };

    /**
     * 显示loading
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The confirmation appears only while no page result has arrived. Its negative button just
        // dismisses the alert. Once the page has reported any code, the dialog closes at once.
        if (id == Res.id.nd_pay_dialog_close) {
            if (resultCode == -999) {
                new AlertDialog.Builder(getContext())
                        .setMessage(LanguageUtils.getString(getContext(), Res.string.nd_pay_cancel_pay_tips))
                        .setPositiveButton(LanguageUtils.getString(getContext(), Res.string.nd_pay_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                close();
                            }
                        }).setNegativeButton(LanguageUtils.getString(getContext(), Res.string.nd_pay_cancel), null)
                        .show();
            } else {
                close();
            }

        } else if (id == Res.id.nd_pay_btn_webview_reload) {
            reloadPage();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setColor(getWindow(), Color.WHITE);
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_pay_web_dialog);

        Window window = getWindow();
        if (window != null) {
            // The dialog fills the whole screen width and height.
            window.setGravity(Gravity.FILL_HORIZONTAL
                    | Gravity.TOP
                    | Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Views are looked up only after setContentView, since findViewById needs the inflated
        // layout.
        initViews();
    }

    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        webContainer = (LinearLayout) findViewById(Res.id.nd_pay_webview_container);
        closeView = findViewById(Res.id.nd_pay_dialog_close);
        titleView = (TextView) findViewById(Res.id.nd_pay_dialog_title);

        // The main view is created in code so it gets the measuring rule in createWebView. The
        // popup view comes from the layout and starts hidden.
        webView = createWebView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, lp);

        moreWebView = (WebView) findViewById(Res.id.nd_pay_webview_more);
        progressBar = (ProgressBar) findViewById(Res.id.nd_pay_dialog_loading);

        errorLayout = findViewById(Res.id.nd_pay_layout_webview_error);
        errorText = (TextView) findViewById(Res.id.nd_pay_tv_webview_error);
        reloadButton = findViewById(Res.id.nd_pay_btn_webview_reload);
        moreWebView.setVisibility(View.GONE);
        // Scrollbar, overscroll, background and layer settings apply only to the main view.
        configureWebView(webView);
        applyLayerType(webView);

        // Both views get the same settings, JavaScript bridge and download handler.
        setupWebSettings(webView);
        setupWebSettings(moreWebView);

        bindClients();

        closeView.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        // Applies a title that the page sent before the views existed.
        if (!TextUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
    }

    /**
     * Both views are destroyed before dismissing. Every call reports to InnerPay.onComplete, so
     * the close button, the JS closeDialog and closing the main window all end the pay flow with
     * the current payState, payCode and message.
     */
    public void close() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }

        if (moreWebView != null) {
            moreWebView.stopLoading();
            moreWebView.destroy();
        }

        dismiss();
        InnerPay.onComplete(payState, payCode, "", message);
    }

    /**
     * 隐藏loading
     */
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void loadUrl(String url) {
        // The presenter sees the URL params even when no WebView exists yet.
        presenter.saveUrlParams(url);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void applyLayerType(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drawing uses a software layer on API 11 and above.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void configureWebView(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // With a transparent background, the dialog's window color shows behind pages that set
        // none.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows the progress bar on the UI thread, then decodes and saves on a background thread. On
     * Android Q and above it tries MediaStore first. It falls back to saveQrImage when that path
     * is empty, which is always the case on older versions. The success alert appears only for a
     * non-empty path. The progress bar is hidden afterwards, also when decoding gives null.
     */
    void saveImage(final String base64Url) {


        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });

        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapSaveUtils.decodeBase64Image(base64Url);
                if (bitmap != null) {
                    String path = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = BitmapSaveUtils.saveBitmapToMediaStore(getContext(), bitmap);
                    }
                    if (TextUtils.isEmpty(path)) {
                        path = BitmapSaveUtils.saveQrImage(getContext(), bitmap);
                    }
                    Log.d("payWebDialog", "onDownloadStart->path=" + path);
                    if (!TextUtils.isEmpty(path)) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialog.Builder(getContext())
                                        .setMessage(Res.string.nd_sava_qrcode_success_tips)
                                        .setPositiveButton(Res.string.nd_pay_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            }
                        });
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * True only when both the app's target SDK and the device are at API 30 (R) or above. For
     * example, target 29 on a device at 30 gives false, so SaveQrImageTask checks manager status
     * or asks for permission instead.
     */
    boolean isScopedStorageEnforced(Context context) {
        boolean enforceScopedStorage = false;
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            enforceScopedStorage = true;
        }
        return enforceScopedStorage;
    }

    private void setupWebSettings(WebView view) {
        WebSettings settings = view.getSettings();
        webView.getSettings().setUseWideViewPort(true);

        // Pages always load without the cache, and pages loaded from file URLs get no access to
        // other file or universal origins.
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted per view on Lollipop and above.
            CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple-window support, together with window.open allowed from scripts, is what makes
        // WebView call onCreateWindow for popups.
        settings.setSupportMultipleWindows(true);

        // Page scripts reach these methods as ndpaysdk. WebView calls them off the UI thread, so
        // each one posts its work to the UI thread.
        view.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void notifyPayResult(final String json) {
                Log.d("payWebDialog", "notifyPayResult(" + json + ")");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // A missing code reads as 0, which maps to Fail. -1 maps to Cancel
                                // and 1 to Success. Any other code leaves payState unchanged but
                                // still replaces resultCode, so the close button stops asking for
                                // confirmation. Invalid JSON changes nothing.
                                resultCode = jsonObject.optInt("code", 0);
                                message = jsonObject.optString("msg", "");
                                pageTitle = jsonObject.optString("title", "");
                                // The title is applied even when empty, which clears the title
                                // view.
                                titleView.setText(pageTitle);
                                switch (resultCode) {
                                    case -1:
                                        payState = PayState.Cancel;
                                        break;
                                    case 0:
                                        payState = PayState.Fail;
                                        break;
                                    case 1:
                                        payState = PayState.Success;
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @JavascriptInterface
            public void hideLoading() {
                Log.d("payWebDialog", "hideLoading()");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }

            @JavascriptInterface
            public void showLoading() {
                Log.d("payWebDialog", "showLoading()");
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }

            @JavascriptInterface
            public void closeDialog() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }, "ndpaysdk");

        // Each view gets its own DownloadHandler that points back to this dialog.
        view.setDownloadListener(new DownloadHandler(this));

        view.requestFocusFromTouch();
    }

    /**
     * Example: errorCode 3 with description x shows 3#x. When the presenter reports no network, a
     * fixed network message replaces the code and description.
     */
    public void showError(int errorCode, String description) {
        Log.w("payWebDialog", errorCode + "#" + description);
        errorLayout.setVisibility(View.VISIBLE);
        if (!presenter.isNetworkAvailable(getContext())) {
            errorText.setText(Res.string.nd_pay_network_disabled);
        } else {
            errorText.setText(errorCode + "#" + description);
        }
    }

    @Override
    public void onPayResult(PayState payState, int payCode, String message) {
        // Overwrites the page's state and message but leaves resultCode alone, so the close
        // confirmation still depends only on notifyPayResult.
        this.payState = payState;
        this.payCode = payCode;
        this.message = message;
    }


}
