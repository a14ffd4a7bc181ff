/*
 * Exposes JavaScript-callable methods to a WebView page and turns each call into a numbered
 * Message for a Handler on the main thread. The Handler logs an analytics event, closes the dialog
 * or reports a code and string to the listener. The bridge is tied to the dialog that was current
 * when it was built, and both close paths act only while that dialog is still on top. Listener
 * codes: 0 for success data, -12 and 106 for the two closes, 109, 110 and 111 for captcha init,
 * captcha check and cancellation.
 */
package com.nd.overseas.mvp.view.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.analy.EventBody;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

/**
 * Js交互桥梁
 */
public class JsBridge {

    private WebView webView;
    /**
     * 结果监听
     */
    private NdCallbackListener<String> listener;
    /**
     * Dialog that was current at construction; the close cases compare it with
     * DialogManager.getCurrent(), so a bridge whose dialog is no longer on top pops nothing.
     */
    private BaseDialog dialog;
    /**
     * JavascriptInterface methods are called on a WebView background thread, so every call passes
     * through this main-looper Handler before it touches dialogs, analytics or the listener.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown what values match no case and are ignored.
            switch (msg.what){
                case 0: // 埋点
                    EventBody body = (EventBody) msg.obj;
                    AnalyticsHelper.customEvent(context, body.getEventCode(), body.getEventName(), body.getExtr(), body.getCategory());
                    break;
                case 1: // 关闭当前SDK
                    if (dialog == DialogManager.getCurrent()) {
                        DialogManager.back();
                        if (listener != null)
                            listener.callback(-12, "");
                    }
                    break;
                case 2: // 成功结果回传
                    // String.valueOf turns a null payload into the text "null", so the listener
                    // never receives a null string here.
                    if (listener != null)
                        listener.callback(0, String.valueOf(msg.obj));
                    break;
                case 3: // 关闭当前SDK
                    if (dialog == DialogManager.getCurrent()) {
                        DialogManager.back();
                        if (listener != null)
                            listener.callback(106, "");
                    }
                    break;
                case 4: // 获取验证码图形初始化数据
                    if (listener != null)
                        listener.callback(109, String.valueOf(msg.obj));
                    break;
                case 5: // 验证码校验回调
                    if (listener != null)
                        listener.callback(110, String.valueOf(msg.obj));
                    break;
                case 6: // 注销成功
                    if (listener != null)
                        listener.callback(111, String.valueOf(msg.obj));
                    break;
            }

        }
    };
    private Context context;

    public JsBridge(WebView webView, NdCallbackListener<String> listener) {
        this.webView = webView;
        // Context is read later by the Handler for analytics and by the logging calls.
        this.context = webView.getContext();
        this.listener = listener;
        // The bridge must be built while its hosting dialog is the current one; otherwise
        // closeSdkDialog and confirmResult never close anything.
        this.dialog = DialogManager.getCurrent();
    }

    /**
     * 获取图形验证码初始化数据
     */
    @JavascriptInterface
    public void getGraphicVerificationCodeInitData(String result) {
        LogDebug.d("", "getGraphicVerificationCodeInitData data:" + result, context);
        Message message = Message.obtain();//获取Message
        message.what = 4;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 验证码校验回调
     */
    @JavascriptInterface
    public void verifyGraphicVerificationCodeCallback(String result) {
        LogDebug.d("", "verifyGraphicVerificationCodeCallback data:" + result, context);
        Message message = Message.obtain();//获取Message
        message.what = 5;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 注销成功
     */
    @JavascriptInterface
    public void cancellationSuccess(String result) {
        LogDebug.d("", "cancellationSuccess data:" + result, context);
        Message message = Message.obtain();//获取Message
        message.what = 6;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * 执行埋点
     */
    @JavascriptInterface
    public void submitEvent(String apk, String eventCode, String eventName, String extr) {
        Message message = Message.obtain();//获取Message
        message.what = 0;
        // The apk argument goes in as the fourth EventBody constructor argument, after code, name
        // and extra.
        message.obj = new EventBody(eventCode, eventName, extr, apk);
        handler.sendMessage(message);
    }

    /**
     * 关闭当前SDK
     */
    @JavascriptInterface
    public void closeSdkDialog() {
        // Needs no payload: the code alone tells the Handler to close and report -12.
        handler.sendEmptyMessage(1);
    }

    /**
     * 成功结果回传
     */
    @JavascriptInterface
    public void successHandle(String data){
        Message message = Message.obtain();//获取Message
        message.what = 2;
        message.obj = data;
        handler.sendMessage(message);
    }

    /**
     * 确认结果并关闭当前弹窗
     */
    @JavascriptInterface
    public void confirmResult() {
        // Takes the same close path as closeSdkDialog, but the listener receives 106 instead of
        // -12, so the two endings can be told apart.
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
    }
}
