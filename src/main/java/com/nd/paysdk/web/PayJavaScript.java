/*
 * Bridges a WebView page to the payment SDK. The page calls callPay with Base64-encoded charge
 * data, which is decoded as UTF-8 and checked against the subclass's sign key through PayEngine.
 * Only data that passes the check is handed to Pay.doPay. Every outcome, including early failures,
 * goes through payCallBack, which moves to the main thread, calls the page's ndwebpay.payCallback
 * function with channel, state, code and message, and then runs the overridable onPayComplete
 * hook. Subclasses supply getSignKey and may turn on debug logging.
 */
package com.nd.paysdk.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.internal.PayEngine;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;

import java.util.Locale;

/**
 * 支付相关的JavaScript接口
 * 请确保js与该接口的适配兼容
 */
public abstract class PayJavaScript implements IJavaScript {
    /**
     * JS端调用该接口类的接口别名
     */
    public static final String JS_INTERFACE_OBJECT = "ndpaysdk";

    private WebView webView;

    private Context context;
    /**
     * Bound to the main looper because JavaScript interface methods run off the UI thread, while
     * WebView.loadUrl must be called on the WebView's own thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean showDebugLog = false;

    public PayJavaScript(WebView webView) {
        this.webView = webView;
        context = webView.getContext();
    }

    /**
     * 控制是否在日志中显示调试信息，true为显示
     */
    protected void setShowDebugLog(boolean showDebugLog) {
        this.showDebugLog = showDebugLog;
    }

    /**
     * @return data的签名密钥, 该接口方法将与js端的签名算法共用，请确保双方算法一致且签名密钥一致
     */
    protected abstract String getSignKey();

    protected PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void onComplete(final ChargeInfo chargeInfo, final PayState payState, final int errCode, final String errMsg) {
            // Posting instead of running inline lets onComplete be called from callPay's
            // JavaScript thread or from Pay's result path; the page callback and the hook always
            // run later, on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null chargeInfo, as in callPay's early failures, gives an empty channel so
                    // the JavaScript call still receives four arguments.
                    String chargeChannel = chargeInfo != null ? chargeInfo.getChannel() : "";
                    // Each string sits inside single quotes, so escaping keeps a quote or newline
                    // in the message from ending the literal early; for example, it's becomes
                    // 'it\'s'.
                    String jsParam = String.format(Locale.getDefault(), "'%s','%s',%d,'%s'", escapeJs(chargeChannel), payState.toString(),
                            errCode, escapeJs(errMsg));
                    String jsCmd = "javascript:ndwebpay.payCallback(" + jsParam + ")";
                    debugLog(jsCmd);
                    webView.loadUrl(jsCmd);

                    // Wrapped so that an exception thrown by a subclass hook does not escape the
                    // posted Runnable into the main looper.
                    try {
                        onPayComplete(chargeInfo, payState, errCode, errMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * 转义js单引号字符串中的特殊字符
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are replaced first; replacing them later would double the backslashes just
        // added before quotes and newlines.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 支付完成后的回调函数，供开发者进行支付完成后的其他操作
     *
     * @param chargeInfo 当前支付信息
     * @param payState   支付状态
     * @param errorCode  错误码
     * @param message    提示信息
     */
    protected void onPayComplete(ChargeInfo chargeInfo, PayState payState, int errorCode, String message) {

    }

    /**
     * 验证data的完整性和合法性，防止被错误修改或者篡改，需与js算法一致
     */
    private boolean checkSign(String data) {
        // Passes only when getSignKey matches the key the page's own signing code uses.
        return PayEngine.getInstance().checkSign(data, getSignKey(), showDebugLog);
    }

    /**
     * log输出打印
     */
    private void debugLog(String msg) {
        if (showDebugLog) {
            Logger.d(msg);
        }
    }

    /**
     * 调用支付，供js调用，Android 17及以上版本需要加@JavascriptInterface注解
     *
     * @param chargeData 支付凭证数据，将由Pay的doPay()执行
     */
    @JavascriptInterface
    public void callPay(final String chargeData) {
        debugLog("callPay->chargeData:" + chargeData);
        // Null or empty input fails with code -1 before any decoding.
        if (TextUtils.isEmpty(chargeData)) {
            payCallBack.onComplete(null, PayState.Fail, -1, "支付凭证为空");
            return;
        }
        // 对传入的chargeData内容进行Base64解码效验
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which lands in the
            // catch below.
            byte[] toBytes = Base64.decode(chargeData, Base64.DEFAULT);
            String chargeDataOrigin = new String(toBytes, "utf-8");
            debugLog("callPay->chargeDataOrigin:" + chargeDataOrigin);
            // The signature is checked over the decoded text, not over the Base64 form.
            boolean isSignCorrect = checkSign(chargeDataOrigin);
            if (isSignCorrect) {
                Pay.doPay(context, chargeDataOrigin, payCallBack);
            } else {
                payCallBack.onComplete(null, PayState.Fail, -1, context.getApplicationContext().getString(Res.string.nd_pay_result_failed_sign_invalid));
            }

        } catch (Exception e) {
            // Any exception here, from decoding through Pay.doPay, is reported as invalid charge
            // data with code -1.
            payCallBack.onComplete(null, PayState.Fail, -1, context.getApplicationContext().getString(Res.string.nd_pay_charge_data_invalid));
            e.printStackTrace();
        }
    }

    /**
     * 获取sdk版本
     *
     * @return sdkVersion
     */
    @JavascriptInterface
    public String getSdkVersion() {
        return Pay.getSdkVersion();
    }
}
