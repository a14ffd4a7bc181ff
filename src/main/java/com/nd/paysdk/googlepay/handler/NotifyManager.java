/*
 * Posts a purchase's order numbers, purchase data and signature as a form to a notify endpoint and
 * hands the server's reply to the caller on the main thread. notifyPay builds the parameter map
 * and passes it to HttpUtils.post, which runs on a worker thread. A Handler bound to the main
 * looper turns the success or error result into a NotifyCallback call. setTestMode changes the
 * shared default URL used by later calls that pass no URL.
 */
package com.nd.paysdk.googlepay.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.paysdk.googlepay.utils.DebugLogger;
import com.nd.paysdk.googlepay.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class NotifyManager {

    private static String testUrl = "http://203.0.113.146:8093/Google/GooglePayNotify.aspx";
    private static String prodUrl = "https://notify.paysdk.example/Google/GooglePayNotify.aspx";

    public interface NotifyCallback {
        void onResult(int errorCode, String response, String orderNo);
    }

    /**
     * Starts at the production value and is read on each notifyPay call whose URL is empty, so
     * setTestMode affects only later calls.
     */
    private static String notifyUrl = NotifyManager.prodUrl;

    public static void notifyPay(final Context context, String url, final String orderNo, final String cooOrderSerial, String data, String sign, final NotifyCallback callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("CooOrderSerial", orderNo);
        params.put("OrderSerial", cooOrderSerial);
        params.put("PurchaseData", data);
        params.put("PurchaseSign", sign);
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
        // notifyUrl.
        if (TextUtils.isEmpty(url)) {
            url = notifyUrl;
        }
        // Used only for the debug log. The body actually sent is built by HttpUtils from params,
        // with URL-encoded values and in map iteration order.
        String str = "CooOrderSerial=" + orderNo +
                "&OrderSerial=" + cooOrderSerial +
                "&PurchaseData=" + data +
                "&PurchaseSign=" + sign;
        DebugLogger.log("Request", "notifyPay->url:" + url + ",post:" + str);

        // HttpCallback methods run on the worker thread, so results are posted here to make
        // callback.onResult run on the UI thread.
        final Handler handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // String.valueOf turns a null obj, such as an exception with no message, into the
                // text "null" instead of throwing.
                String response = String.valueOf( msg.obj);
                callback.onResult(msg.what, response, cooOrderSerial);
                DebugLogger.log("Request", "notifyPay->result=" + response + ",cooOrderSerial="+orderNo+",orderSerial="+cooOrderSerial);
            }
        };


        HttpUtils.post(context, url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(byte[] data) {
                String response = new String(data);
                Message msg = new Message();
                // what carries the result code for NotifyCallback: 1 on success, 0 on the error
                // path. The reply bytes are decoded with the platform default charset.
                msg.what = 1;
                msg.obj =response;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String msg) {
                Message message = new Message();
                message.what = 0;
                message.obj =msg;
                handler.sendMessage(message);
            }
        });
    }


    public static void setTestMode(boolean isTest) {
        if (isTest) {
            notifyUrl = testUrl;
        } else {
            notifyUrl = prodUrl;
        }
    }

    public static String getNotifyUrl() {
        return notifyUrl;
    }
}
