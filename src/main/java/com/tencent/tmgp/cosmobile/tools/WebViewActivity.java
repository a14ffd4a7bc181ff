/*
 * Shows a full-screen WebView for the URL passed in the "url" extra, with a toolbar whose back,
 * forward, stop and refresh buttons follow the WebView's history and loading state through the
 * WebViewClient callbacks. Page script reaches the app through CosBoxJSObject, registered as
 * "Cos". Its token, user id, authorization and cookie getters answer only while the host of the
 * loading page (mPageHost, set in onPageStarted) matches the host of the starting URL (mHomeHost,
 * set in onCreate). Long-pressing an image offers to save it; a background thread decodes or
 * downloads the image and writes it to the media store or DCIM. The close button, closeThisWeb and
 * onBackPressed each post GL2JNILib.onWebViewClose to COSActivity.mActivity's UI thread around
 * finishing.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.just.agentweb.WebChromeClient;
import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.GL2JNILib;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.tvsdk.TvSdkTools;
import com.tencent.tmgp.cosmobile.widget.ShareDialogFragment;
import com.tencent.tmgp.cosmobile.widget.ShareParams;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the shared click listener for the back, forward, refresh and stop buttons; the close
 * and share buttons get their own listeners in onCreate.
 */
public class WebViewActivity extends FragmentActivity implements View.OnClickListener{
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout mToolbar;
    private ImageButton back;
    private ImageView close;
    private ImageButton forward;
    private ImageButton mBackUnclickableBtn;
    private ImageButton mForwardUnclickableBtn;
    private ImageButton mStopBtn;
    private ImageButton mRefreshBtn;
    private ImageButton share;
    private ArrayList<String> mHistoryURLs = new ArrayList<String>();
    /**
     * Starts as the intent's "url" extra and is replaced by each finished page URL in
     * onPageFinished; the share button and goBack's "#" check read it.
     */
    String mCurrentUrl;
    /**
     * Pending file-chooser callbacks: the single-Uri form is set by the openFileChooser overloads
     * and the array form by onShowFileChooser; onActivityResult delivers a value and clears them.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * Button labels for the save-image dialog, loaded from resources in onCreate before any long
     * press can show the dialog.
     */
    String confirm="";
    String cancel="";
    /**
     * Host of the starting URL; it stays null when there is no "url" extra, and then isHomePage is
     * always false.
     */
    private String mHomeHost;
    /**
     * Written on the UI thread in onPageStarted and read by the bridge methods, which WebView
     * calls off the UI thread; volatile makes the latest host visible to those reads.
     */
    private volatile String mPageHost;
    ShareDialogFragment dialog;


    @Override
    public void onBackPressed() {
        // COSActivity.mActivity may be null, in which case the native close notification is
        // skipped and only the default back handling runs.
        if(COSActivity.mActivity!=null) {
            COSActivity.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Catching Throwable, including UnsatisfiedLinkError, keeps a missing native
                    // method from crashing the game's UI thread.
                    try {
                        GL2JNILib.onWebViewClose();
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if(mWebView != null){
            // Pauses the WebView together with the activity so the page stops extra processing
            // while hidden.
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView != null){
            mWebView.onResume();
        }
        // Reapplies Utils.hideBottomUIMenu every time the activity returns to the foreground.
        Utils.hideBottomUIMenu(this);
    }

    /**
     * Remove a list of parameters from a URL.
     *
     * @param url          The original URL.
     * @param parameterName The name of the parameters to be deleted (e.g., "uid").
     * @return The modified URL with the specified parameters removed.
     */
    public static String removeParams(String url, String[] parameterName) {
        String pattern;
        for(int i = 0;i<parameterName.length;i++ ) {
            // The lookbehind keeps the preceding ? or & and removes name=value plus one following
            // &; names are inserted unescaped, so they are read as regex. Example with "uid":
            // "a?uid=5&x=1" becomes "a?x=1", while "a?x=1&uid=5" becomes "a?x=1&".
            pattern = "(?<=[\\?&])"+parameterName[i]+"=[^&]*&?";
            url = url.replaceAll(pattern, "");
        }
        // Strips the trailing & left when the removed parameter was last, so "a?x=1&" ends as
        // "a?x=1"; a lone "a?uid=5" ends as "a?".
        url = url.replaceAll("&+$", "");
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.cos_webview);
        LinearLayout l = (LinearLayout)findViewById(R.id.webview_framelayout);
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        share = (ImageButton) findViewById(R.id.share_ib);
        confirm =getResources().getString(R.string.ok);
        cancel =getResources().getString(R.string.cancel);
        // The share button is hidden unless the intent sets "isShowShare" to true.
        if (getIntent() != null) {
            mCurrentUrl = getIntent().getStringExtra("url");
            if (mCurrentUrl != null) {
                mHomeHost = Uri.parse(mCurrentUrl).getHost();
            }
            if (!getIntent().getBooleanExtra("isShowShare", false))
                share.setVisibility(View.GONE);
        }
        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebViewChromeClient);
        // Page script sees this object as window.Cos; only methods annotated @JavascriptInterface
        // are callable.
        mWebView.addJavascriptInterface(new CosBoxJSObject(),"Cos");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only plain images and linked images get the save dialog; returning false for
                // anything else lets WebView do its default long-press handling.
                final WebView.HitTestResult hitTestResult = mWebView.getHitTestResult();
                if(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ){
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
                    builder.setTitle(" ");
                    builder.setMessage("Save to local");
                    builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // getExtra holds the image source, either a data: URI or a URL; saving
                            // runs on a new thread because webData2bitmap may open a network
                            // stream, which Android forbids on the main thread.
                            final String pic = hitTestResult.getExtra();
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    saveImage(pic);

                                }
                            });
                            thread.start();

                        }
                    });
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return true;
                }else{
                    return false;
                }
            }
        });
        // Settings are applied before loadUrl so the first page already loads with JavaScript, DOM
        // storage and the extended user agent.
        initWebViewSettings(mWebView);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        try {
            mWebView.loadUrl(mCurrentUrl);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        close = (ImageView) findViewById(R.id.stop);
        back = (ImageButton) findViewById(R.id.back);
        forward = (ImageButton) findViewById(R.id.forward);
        mBackUnclickableBtn = (ImageButton) findViewById(R.id.backUnclickable);
        mForwardUnclickableBtn = (ImageButton) findViewById(R.id.forwardUnclickable);
        back.setOnClickListener(this);
        forward.setOnClickListener(this);
        mStopBtn = (ImageButton) findViewById(R.id.stop_bi);
        mStopBtn.setOnClickListener(this);
        mRefreshBtn = (ImageButton) findViewById(R.id.refresh);
        mRefreshBtn.setOnClickListener(this);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    dialog = new ShareDialogFragment();
                    String[] param = {"uid"};
                    // The shared link has any uid parameter removed, and the page title is passed
                    // as both title and content.
                    String url = removeParams(mCurrentUrl,param);
                    dialog.share(WebViewActivity.this,mWebView.getTitle(),mWebView.getTitle(),url);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the native notification posted next still
                // runs on COSActivity's UI thread.
                WebViewActivity.this.finish();
                if(COSActivity.mActivity!=null) {
                    COSActivity.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                GL2JNILib.onWebViewClose();
                            } catch (UnsatisfiedLinkError e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        });
        // Sets the initial button state before any page finishes: with empty history, the
        // unclickable placeholders show.
        changeBackForwordBtnState();
    }

    private void initWebViewSettings(WebView mWebView) {
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportMultipleWindows(false);
            // Pages receive the default user agent followed by " cosmobile/1.0".
            webSettings.setUserAgentString(webSettings.getUserAgentString().concat(" cosmobile/1.0"));
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
    }

    /**
     * On each finished page, refreshes the back and forward buttons, swaps stop for refresh and
     * records the final URL.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            changeBackForwordBtnState();
            doAfterStop();
            mCurrentUrl = url;
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The host is captured when loading starts, before the new page's script runs, so
            // bridge calls from that page are checked against its own host.
            mPageHost = Uri.parse(url).getHost();
            doAfterStartLoading();
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load; there is no path that proceeds past it.
            sslErrorHandler.cancel();
        };
    };
    /**
     * The two openFileChooser overloads override methods of this base class; onShowFileChooser is
     * the platform callback that supplies multiple Uris.
     */
    protected WebChromeClient mWebViewChromeClient = new WebChromeClient() {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> arg0, android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + arg0.toString());
            uploadFiles = arg0;
            openFileChooseProcess();
            // Returning true tells WebView the app will answer through the stored callback.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i("test", "openFileChooser 2");
            uploadFile = uploadMsg;
            openFileChooseProcess();
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
            // The bar hides only at exactly 100 and reappears for any lower value, such as on the
            // next navigation.
            if(newProgress == 100){
                mProgressBar.setVisibility(View.GONE);
            }else{
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Every annotated method is callable as Cos.methodName(...) and runs on WebView's bridge
     * thread, not on the UI thread.
     */
    public class CosBoxJSObject {
        // The token, user id, authorization and cookie go only to pages on the home host.
        private boolean isHomePage() {
            // equalsIgnoreCase returns false for a null mPageHost, so the gated getters return ""
            // before any page has started.
            return mHomeHost != null && mHomeHost.equalsIgnoreCase(mPageHost);
        }
        @JavascriptInterface
        public void getShareParams(String getPath, String getContent, String getTitlename, String getTitlePath, String getImgurl, int ipcMsgType) {
            // Each call replaces the static ShareParams.shareParams with a fresh object, so the
            // last page to call wins for whatever code reads it.
            ShareParams.shareParams = new ShareParams();
            ShareParams.shareParams.setContent(getContent);
            ShareParams.shareParams.setFlag(ipcMsgType);
            ShareParams.shareParams.setImgurl(getImgurl);
            ShareParams.shareParams.setPath(getPath);
            ShareParams.shareParams.setTitlename(getTitlename);
            ShareParams.shareParams.setTitlePath(getTitlePath);
        }
        @JavascriptInterface
        public void startCsRec() {
        }
        @JavascriptInterface
        public String getCsToken() {
            return isHomePage() ? TvUtil.getmToken() : "";
        }
        @JavascriptInterface
        public String getChannelId() {
            // Not host-gated: any page can read the current channel id, returned as a decimal
            // string.
            return String.valueOf(U8SDK.getInstance().getCurrChannel());
        }
        @JavascriptInterface
        public void showToolbar(final boolean flag) {
            // View changes are posted to the UI thread because the bridge thread must not touch
            // views.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(flag) {
                        mToolbar.setVisibility(View.VISIBLE);
                    } else {
                        mToolbar.setVisibility(View.GONE);
                    }
                }
            });
        }
        @JavascriptInterface
        public void closeTv() {
            closeThisWeb();
        }
        @JavascriptInterface
        public String getCosUserId() {
            return isHomePage() ? TvUtil.getmUid() : "";
        }
        @JavascriptInterface
        public void towardWeb(String uri) {
            // Opens the given URI in whichever external activity handles ACTION_VIEW for it; no
            // host check applies here.
            Uri url = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            startActivity(intent);
        }
        @JavascriptInterface
        public void sendMsgToClient(String result){
            GL2JNILib.sendMsgToClient(result);
        }

        @JavascriptInterface
        public void toCsVideoDetail(String selectId, final boolean isCreater) {
            // A null id is ignored; otherwise the room screen opens over this activity.
            if(selectId != null) {
                TvSdkTools.startTvRoom(WebViewActivity.this,selectId, isCreater);
            }
        }
        @JavascriptInterface
        public String createAuthorization(String strMethod, String strCanonicalURI, String strQuery){
           return isHomePage() ? TvSdkTools.createAuthorization(strMethod, strCanonicalURI, strQuery) : "";
        }
        @JavascriptInterface
        public String getCookie(String url, String key){
            return isHomePage() ? TvSdkTools.getCookie(key) : "";
        }
    }

    public void saveImage(String base64Data) {
        try {
            Bitmap bitmap = webData2bitmap(base64Data);
            if(bitmap!=null) {
                // The name is a second-resolution timestamp with a .jpg suffix; a null bitmap,
                // meaning decoding failed, saves nothing and shows no message.
                String fileName = new SimpleDateFormat("SXS_yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
                save2Album(bitmap, fileName);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将base64格式字符串转换为bitmap图片，从而实现图片的保存；普通图片地址则读取该地址
    public Bitmap webData2bitmap(String data) throws IOException {
        // Anything not starting with "data:" is treated as a URL and downloaded; decodeStream
        // returns null if the content is not an image.
        if (!data.startsWith("data:")) {
            try (InputStream in = new URL(data).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        // Only the text after the first comma is decoded as Base64, which fits the
        // "data:<type>;base64,<payload>" form; input without a comma throws and is caught in
        // saveImage.
        String[] d = data.split(",");
        byte[] bytes = Base64.decode(d[1], Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    // 将bitmap图片保存进系统相册
    private void save2Album(Bitmap bitmap, String fileName) {
        // API 29 and above write through MediaStore into Pictures/game; older versions write the
        // JPEG file directly into the public DCIM directory.
        if (Build.VERSION.SDK_INT >= 29) {
            if(saveImageWithAndroidQ(this,bitmap,fileName,"game")) {
                // save2Album runs on the background save thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebViewActivity.this, "Saved successfully", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File destFile = new File(dcim, fileName);

            // 写文件到 ./DCIM 目录
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(destFile);
                // Quality 100 gives the largest JPEG; compress writes the whole image before flush
                // and close.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // 显示
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WebViewActivity.this, "Saved in ./DCIM successfully", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }


        }
    }

    /**
     * Inserts a media-store row under Pictures/<albumName>, then streams the bitmap as JPEG into
     * the returned Uri. The result is true only when compress, flush and close all finish without
     * an IOException.
     */
    public static boolean saveImageWithAndroidQ(Context context, Bitmap bitmap, String title, String albumName) {
        final String description = "heroes image";

        final ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, "Image.png");
        String relativePath = Environment.DIRECTORY_PICTURES + "/" + albumName;
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        final Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        final Uri insertUri = resolver.insert(external, contentValues);
        OutputStream outputStream = null;
        boolean success = false;
        try {
            if (insertUri != null) {
                outputStream = resolver.openOutputStream(insertUri);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            success = true;
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                outputStream.close();
            } catch (Exception ignore) {
            }
        }
        return success;
    }

    /**
     * Posts the native close notification, then finishes; closeTv reaches this from the bridge
     * thread, and onKeyDown reaches it through goBack.
     */
    public void closeThisWeb() {
        if(COSActivity.mActivity!=null) {
            COSActivity.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GL2JNILib.onWebViewClose();
                    } catch (UnsatisfiedLinkError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        finish();
    }

    private String stripUidForUrl(String url) {
        String resUrl = url;
        if (resUrl.contains("&")) {
            resUrl = resUrl.replaceAll("uid=.*&", "");
            resUrl = resUrl.replaceAll("&uid=.*", "");
        } else {
            resUrl = resUrl.replaceAll("\\?uid=.*", "");
        }
        return resUrl;
    }

    /**
     * Accepts any openable content type; request code 0 is the one onActivityResult matches.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "test"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent date) {
        super.onActivityResult(requestCode, resultCode, date);
        Log.i("Test", "onActivityResult: " + resultCode);
        // On success each pending callback gets the returned data Uri, or null when no Intent came
        // back; the array callback gets it as a one-element array.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (null != uploadFile) {
                    Uri result = date == null || resultCode != RESULT_OK ? null : date.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (null != uploadFiles) {

                    Uri result = date == null || resultCode != RESULT_OK ? null : date.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (null != uploadFile) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (null != uploadFiles) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }

    /**
     * Each direction has two buttons in one spot, the active one and an unclickable placeholder,
     * and exactly one of each pair is visible.
     */
    private void changeBackForwordBtnState() {
        if(this.mWebView != null){
            if(this.mWebView.canGoForward()){
                forward.setVisibility(View.VISIBLE);
                mForwardUnclickableBtn.setVisibility(View.GONE);
            }else{
                forward.setVisibility(View.GONE);
                mForwardUnclickableBtn.setVisibility(View.VISIBLE);
            }
            if(this.mWebView.canGoBack()){
                back.setVisibility(View.VISIBLE);
                mBackUnclickableBtn.setVisibility(View.GONE);
            }else{
                back.setVisibility(View.GONE);
                mBackUnclickableBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 覆盖默认的后退功能
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null) {
            this.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack(){
        // Any "#" in the last finished URL closes the page outright, for example "page#top", even
        // when history exists; otherwise it steps back through history and closes only when
        // history is empty.
        if (mCurrentUrl != null && mCurrentUrl.contains("#")) {
            closeThisWeb();
        } else if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeThisWeb();
        }
    }

    /**
     * Back and forward do nothing when the WebView cannot move that way; button visibility is
     * corrected later in onPageFinished.
     */
    @Override
    public void onClick(View v) {
        if(mWebView != null){
            if(v.getId()==R.id.forward){
                if(mWebView.canGoForward()){
                    mWebView.goForward();
                }
            }else if(v.getId() == R.id.back){
                if(mWebView.canGoBack()){
                    mWebView.goBack();
                }
            }else if(v.getId() == R.id.refresh){
                if(mWebView != null){
                    mWebView.reload();
                }
            }else if(v.getId() == R.id.stop_bi){
                mWebView.stopLoading();
            }
        }
    }

    /**
     * Stop and refresh share one slot: a load in progress shows stop, and doAfterStop swaps them
     * back when the page finishes.
     */
    private void doAfterStartLoading(){
        if(mStopBtn.getVisibility() != View.VISIBLE){
            mStopBtn.setVisibility(View.VISIBLE);
        }
        if(mRefreshBtn.getVisibility() != View.GONE){
            mRefreshBtn.setVisibility(View.GONE);
        }
    }

    private void doAfterStop(){
        if(mStopBtn.getVisibility() != View.GONE){
            mStopBtn.setVisibility(View.GONE);
        }
        if(mRefreshBtn.getVisibility() != View.VISIBLE){
            mRefreshBtn.setVisibility(View.VISIBLE);
        }
    }
}
