/*
 * Wires a WebPageView's web view to a WebViewClient and a WebChromeClient. Together they report
 * page start and finish to the view, log load failures to analytics, ask the user before
 * continuing past certificate errors, show JavaScript alert and confirm boxes as native dialogs,
 * and send tel: links to the dialer. File picking works in two halves. The chrome client stores
 * the page's callback in static fields and launches a gallery chooser with request code 118001.
 * The host activity must then forward its onActivityResult here so the chosen image reaches the
 * page. Subclasses can claim navigations by overriding interceptUrl.
 */
package com.nd.overseas.mvp.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.view.iview.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;

public abstract class BaseWebPresenter2 {

    private static final String TAG = "BaseWebPresenter";

    /**
     * 文件选择回调 Android 5.0之前
     */
    private static ValueCallback<Uri> mFilePathCallbackLowSDK;
    /**
     * 文件选择回调 Android 5.0~
     */
    private static ValueCallback<Uri[]> mFilePathCallback;

    /**
     * The view this presenter drives; it supplies the activity context for dialogs, intents and
     * logging, and receives the showLoading, onPageFinish and finish calls.
     */
    protected WebPageView mView;

    /**
     * Both clients are installed at construction, so every instance takes over the view's web
     * callbacks at once; replacing them later would drop file choosing, tel: handling and error
     * reporting.
     */
    public BaseWebPresenter2(WebPageView view) {
        mView = view;
        view.setWebClient(new WebViewClientHandler());
        view.setWebChromeClient(new WebChromeHandler());
    }

    /**
     * 选择相册图片，占时没设置压缩
     */
    private static void selectPicture(Activity context, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> filePathCallbackLowSDK) {
        // Any failure here, for example no activity able to handle the intent, is printed and
        // swallowed.
        try {
            AnalyticsHelper.customEvent(context, "sdk_web_select_picture", "打开相册", "{}", "Web页面");

            // Stored before launching because the result arrives later in onActivityResult; the
            // fields are static, so the most recent request from any instance is the one answered.
            mFilePathCallback = filePathCallback;
            mFilePathCallbackLowSDK = filePathCallbackLowSDK;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // 118001 is the request code onActivityResult checks for; both places must use the
            // same value or picked images are ignored.
            context.startActivityForResult(Intent.createChooser(i, "choose files"), 118001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading is delegated to the view; the URL is also written to the debug log with the activity
     * context.
     */
    public void loadPage(String url) {
        mView.setPageUrl(url);
        LogDebug.d(TAG, "url=" + url, mView.getActivityContext());
    }

    /**
     * 用户需要在activity onActivityResult调用此函数
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        LogDebug.d(TAG, "onActivityResult->requestCode=" + requestCode + ",resultCode=" + resultCode, context);

        // Other request codes are ignored, so the activity can forward all of its results here
        // unchanged.
        if (requestCode == 118001) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    AnalyticsHelper.customEvent(context, "sdk_web_select_picture_confirm", "选择相册", "{}", "Web页面");
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    AnalyticsHelper.customEvent(context, "sdk_web_select_picture_cancel", "取消相册", "{}", "Web页面");
                }
                // On API 21 and later, parseResult turns the result code and intent into the Uri
                // array the page expects, including the cancelled case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                } else {
                    // Below API 21 the URI is read straight from the intent; if data is null the
                    // exception is caught below and no callback is invoked.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});

                    } else if (mFilePathCallbackLowSDK != null) {
                        mFilePathCallbackLowSDK.onReceiveValue(data.getData());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拦截URL
     *
     * @param view
     * @param url
     * @return
     */
    protected boolean interceptUrl(WebView view, String url) {
        // By default every URL that is not tel: falls through to normal WebView loading; a
        // subclass returns true to claim a URL, and the WebView then does not load it.
        return false;
    }

    /**
     * Non-static, so it can reach mView and the enclosing presenter's overridable interceptUrl.
     */
    private class WebViewClientHandler extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mView.onPageFinish(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading indicator shown here is paired with onPageFinish, which is sent when the
            // same page finishes.
            mView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The legacy error callback builds a message in the form
            // "网页加载异常[failingUrl]:errorCode#description".
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception("网页加载异常[" + failingUrl + "]:" + errorCode + "#" + description), 1, "网页加载");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            String msg = "网页加载异常";
            // Builds a message such as "网页加载异常\n/path\n404#Not Found"; each part is added only
            // when its request, URL or response is present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri url = request.getUrl();
                    if (url != null) {
                        msg += "\n" + url.getPath();
                    }
                }
                if (errorResponse != null) {
                    msg += "\n" + errorResponse.getStatusCode() + "#" + errorResponse.getReasonPhrase();
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(msg), 1, "网页加载");
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            try {
                // The handler stays pending until the user presses a button; if the dialog cannot
                // be built or shown, the exception is swallowed and the error is still reported
                // below.
                final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("SSL Certificate Error");

                String message = "SSL Certificate error. Do you want to continue anyway?";

                // Primary errors not listed here keep the generic message.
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
                // The positive button continues the load despite the certificate error and the
                // negative button cancels it; both button labels come from localized resources.
                builder.setPositiveButton(LanguageUtils.getString(view.getContext(), Res.string.nd_alert_default_confirm_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(LanguageUtils.getString(view.getContext(), Res.string.nd_alert_default_cancel_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ex) {
            }
            // Runs right after the dialog is shown, not after the user's choice, so the error is
            // reported whether the user continues or cancels.
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception("网页加载异常:" + (error != null ? error.toString() : "")), 1, "网页加载");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer instead of loading; true is returned even when no context
            // is available to start the intent.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                Context context = mView.getActivityContext();
                if (null != context) {
                    context.startActivity(intent);
                }
                return true;
            }

            // The subclass hook runs only after the tel: check, so it never sees tel: URLs.
            if (interceptUrl(view, url)) {
                return true;
            }

            // The base behaviour lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String msg = "网页加载异常";
            // The request path needs API 21, but WebResourceError's code and description need API
            // 23, so on API 21 and 22 only the path is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri url = request.getUrl();
                    if (url != null) {
                        msg += "\n" + url.getPath();
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error != null) {
                        msg += "\n" + error.getErrorCode() + "#" + error.getDescription();
                    }
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(msg), 1, "网页加载");
        }
    }

    /**
     * Handles window close, JavaScript dialogs and file choosing; onShowFileChooser only exists
     * from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class WebChromeHandler extends WebChromeClient {
        /**
         * Progress is ignored; loading state follows only page start and finish.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A window.close() from the page finishes the view.
            mView.finish();
        }

        /**
         * Returning true means this code shows the dialog and must complete result; because the
         * dialog is not cancelable, OK is the only way out and it always confirms.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(mView.getActivityContext()).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

            return true;
        }

        /**
         * Cancel sits on the neutral button; with back-cancel and outside-touch both disabled,
         * result is always settled by either confirm or cancel.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(mView.getActivityContext()).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).show().setCanceledOnTouchOutside(false);
            return true;
        }

        /**
         * The chooser is always claimed with true; fileChooserParams is ignored, so only images
         * are offered, and the single-Uri callback is passed as null.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogDebug.d(TAG, "onShowFileChooser", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), filePathCallback, null);
            return true;
        }
    }
}
