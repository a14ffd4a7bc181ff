/*
 * Connects an IWebView to private WebViewClient and WebChromeClient subclasses, installed in the
 * constructor. Page start and finish drive the view's loading indicator, tel: links go to the
 * dialer, subclasses may claim other URLs through interceptUrl, and JavaScript alert and confirm
 * become native AlertDialogs. A page's file-chooser request launches an image picker under
 * SELECT_PICTURE_CODE and parks the WebView callback in a static field. The hosting Activity must
 * then pass its result to onActivityResult, which hands the picked Uri back to the page.
 * AnalyHelper events record opening, confirming and cancelling the picker.
 */
package com.nd.union.mvp.presenter;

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
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.presenter.ipresenter.IWebViewPresenter;
import com.nd.union.mvp.view.iview.IWebView;

public abstract class BaseWebPresenter implements IWebViewPresenter {

    /**
     * Set once in the constructor; both inner clients reach the page, the loading indicator and
     * the Activity only through it.
     */
    protected IWebView mView;
    private static final String TAG="BaseWebPresenter";

    /**
     * Page name plus event code and display-name pairs passed to AnalyHelper.customEvent for the
     * picker's open, confirm and cancel events.
     */
    private static String WEB_PAGE="Web页面";
    private static String EVENT_CODE_SDK_WEB_SELECT_PICTURE = "sdk_web_select_picture";
    private static String EVENT_NAME_SDK_WEB_SELECT_PICTURE = "打开相册";
    private static String EVENT_CODE_SDK_WEB_SELECT_PICTURE_CONFIRM = "sdk_web_select_picture_confirm";
    private static String EVENT_NAME_SDK_WEB_SELECT_PICTURE_CONFIRM = "选择相册";
    private static String EVENT_CODE_SDK_WEB_SELECT_PICTURE_CANCEL = "sdk_web_select_picture_cancel";
    private static String EVENT_NAME_SDK_WEB_SELECT_PICTURE_CANCEL = "取消相册";

    /**
     * The hosting Activity's onActivityResult must forward results with this request code, or the
     * stored callbacks never receive a value.
     */
    public static final int SELECT_PICTURE_CODE=1000;

    /**
     * Static, so they are shared by every presenter instance: a new picker request from any page
     * replaces the callbacks of an earlier one.
     */
    private static ValueCallback<Uri> mFilePathCallbackLowSDK;
    private static ValueCallback<Uri[]> mFilePathCallback;

    public BaseWebPresenter(IWebView webView){
        this.mView = webView;
        // The clients are installed during construction, before any subclass fields are set; they
        // only use mView, so this ordering does not affect them.
        this.mView.setWebClient(new WebViewClientPrivate());
        this.mView.setWebChromeClient(new WebChromeClientPrivate());
    }

    // 加载页面
    @Override
    public void loadPage(String url) {
        mView.setPageUrl(url);
    }


    // 处理页面请求
    protected boolean interceptUrl(WebView view, String url) {

        // Returning false lets shouldOverrideUrlLoading fall through to WebView's default;
        // subclasses return true to consume a URL.
        return false;
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

        // The confirm or cancel event is logged for any request code with RESULT_OK or
        // RESULT_CANCELED, before the request code is checked.
        Log.d(TAG, "onActivityResult->requestCode="+requestCode+",resultCode="+resultCode);
        try{
            if(resultCode==Activity.RESULT_OK){
                AnalyHelper.customEvent(activity,WEB_PAGE, EVENT_CODE_SDK_WEB_SELECT_PICTURE_CONFIRM,EVENT_NAME_SDK_WEB_SELECT_PICTURE_CONFIRM,"{}");
            }else if(resultCode==Activity.RESULT_CANCELED){
                AnalyHelper.customEvent(activity,WEB_PAGE, EVENT_CODE_SDK_WEB_SELECT_PICTURE_CANCEL,EVENT_NAME_SDK_WEB_SELECT_PICTURE_CANCEL,"{}");
            }
            if(requestCode==SELECT_PICTURE_CODE) {
                if (Build.VERSION.SDK_INT >= 21) {
                    if (mFilePathCallback != null) {
                        // FileChooserParams.parseResult builds the Uri array from the result,
                        // giving null on cancel; delivering it ends the pending chooser on the
                        // WebView side. The fields are not cleared afterwards.
                        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                } else {
                    // Below API 21 the array callback is preferred when set; otherwise the
                    // single-Uri callback receives the Intent's data Uri.
                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                    } else if(mFilePathCallbackLowSDK != null) {
                        mFilePathCallbackLowSDK.onReceiveValue(data.getData());
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * The array callback comes from onShowFileChooser and the single-Uri one from openFileChooser;
     * whichever was not supplied is null. Both are stored before the chooser starts, because the
     * result arrives later through the Activity. If starting the picker throws, the error is
     * printed and the callbacks stay stored.
     */
    private static void selectPicture(final Activity activity, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> filePathCallbackLowSdk){
        try{
            AnalyHelper.customEvent(activity,WEB_PAGE, EVENT_CODE_SDK_WEB_SELECT_PICTURE,EVENT_NAME_SDK_WEB_SELECT_PICTURE,"{}");
            mFilePathCallback = filePathCallback;
            mFilePathCallbackLowSDK = filePathCallbackLowSdk;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);

            activity.startActivityForResult(Intent.createChooser(i, "choose files"), SELECT_PICTURE_CODE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 页面处理类
     */
    private class WebViewClientPrivate extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Paired with hideLoading in onPageFinished.
            mView.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden before onPageFinish, so the view's finish handler sees the indicator already
            // gone.
            mView.hideLoading();
            mView.onPageFinish(view);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                if(request!=null){
                    Uri url = request.getUrl();
                    if(url!=null){
                        url.getPath();
                    }
                }

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(error!=null){
                        error.getErrorCode();
                        error.getDescription();
                    }
                }

            }

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                if(request!=null){
                    Uri url = request.getUrl();
                    if(url!=null){
                        url.getPath();
                    }
                }

                if(errorResponse!=null){
                    errorResponse.getStatusCode();
                    errorResponse.getReasonPhrase();
                }

            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            try{
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("SSL Certificate Error");
                String message = "SSL Certificate error. Do you want to continue anyway?";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted. Do you want to continue anyway?";
                        break;
                }

                builder.setMessage(message);

                builder.setPositiveButton(view.getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(view.getContext().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
            }catch (Exception e){
            }


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: URLs always return true, even when no Activity context is available, so the
            // WebView never tries to load them as pages. DIAL only opens the dialer with the
            // number filled in.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent("android.intent.action.DIAL", android.net.Uri.parse(url));
                Context activity = mView.getActivityContext();
                if(activity!=null) {
                    activity.startActivity(intent);
                }
                return true;
            }

            // Subclass hook runs after tel: handling; true stops the WebView from loading the URL.
            if(interceptUrl(view, url)){

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * 页面辅助处理类
     */
    private class WebChromeClientPrivate extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A script calling window.close finishes the hosting view.
            mView.finish();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Non-cancelable with a single OK button, so result.confirm is the only way out. The
            // script stays blocked until it is pressed; returning true tells WebView the app shows
            // the dialog.
            new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();

            return true;

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            // OK confirms and the neutral button cancels. With back and outside touches disabled,
            // exactly one of confirm or cancel is reported to the script.
            new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).show().setCanceledOnTouchOutside(false);

            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.d(TAG, "openFileChooser->3.x");
            // The single-Uri variants pass null for the array callback, so onActivityResult
            // answers through mFilePathCallbackLowSDK unless an array callback is still stored.
            BaseWebPresenter.selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        // For Android 3.x
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.d(TAG, "openFileChooser->3.x");
            BaseWebPresenter.selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        //Android 4.x
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser->4.x");
            BaseWebPresenter.selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser");
            // Returning true claims the request, so the stored callback must later get a value, a
            // null on cancel included, through onActivityResult.
            BaseWebPresenter.selectPicture(mView.getActivityContext(), filePathCallback, null);
            return true;
        }

    }
}
