/*
 * Runs in-app payment. pay() chooses one of three routes: show a channel picker, pay straight
 * through one channel, or fall back to the configured channel or google_play. doPayWithChannel()
 * has the server create the order and then hands the returned charge data to Pay.doPay. Results
 * flow back through wrapping PayCallBack objects that hide the loading dialog, log analytics
 * events, show failure toasts and then forward to the caller's callback. When a picker-driven
 * payment ends without success, queryOrderStatus() asks the server for the order's status through
 * QueryOrderCallback before anything is reported. The static payNotifyListener and queryCounter
 * are shared with QueryOrderCallback, and the remaining methods pass lifecycle calls and keyed
 * action bundles to the Pay class.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.PaymentDialog;
import com.nd.overseas.mvp.view.PaymentLandScreenDialog;
import com.nd.overseas.mvp.view.PaymentNewDialog;
import com.nd.overseas.mvp.view.PaymentVertScreenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.PaymentChannelInfo;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.Pay;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.lang.reflect.Type;
import java.util.Locale;

import org.json.JSONObject;

public class PaymentManager {

    /**
     * Set by setPayNotifyListener and read by the picker flow in pay() and by QueryOrderCallback,
     * which report success or failure with the JSON from buildPayInfoJson; null means those paths
     * send no notification.
     */
    static OnPayNotifyListener payNotifyListener;
    /**
     * Order-status queries made in the current picker-driven payment: reset to 0 when the dialog
     * callback fires, raised by queryOrderStatus, and read by QueryOrderCallback to choose between
     * retrying and giving a final result.
     */
    static int queryCounter = 0;

    /**
     * Passes the debug flag to Pay in a Bundle under isDebug and calls Pay.closeReport() before
     * Pay.initSdk; the init callback ignores its success flag, so a failed init is not reported
     * anywhere.
     */
    public static void init(Context context, boolean isDebug) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", isDebug);
        Pay.closeReport();
        Pay.initSdk(context, new CallBack() {
            @Override
            public void callback(boolean success) {

            }
        }, bundle);
    }

    /**
     * Without app info it pays through google_play. When app info hides channel selection it pays
     * with the configured channel. Otherwise it fetches the available channels from the server and
     * then shows a picker, pays with the first channel, or falls back to the configured channel.
     */
    public static void pay(final Context context, final NdPayInfo payInfo,
            final PayCallBack callBack) {
        final NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
        if (appInfo != null) {
            Log.d("HW_NdSDK", "showPaymentChannel=" + appInfo.isShowPaymentChannel());
            if (!appInfo.isShowPaymentChannel()) {
                doPayWithChannel(context, appInfo.getPayChannel(), "", payInfo, callBack, null);
            } else {
                // Wraps the caller's callBack for the server-channel path: a non-success result
                // that carries both a channel and an nd order serial is checked against the server
                // through queryOrderStatus instead of being reported at once.
                PayCallBack dialogCallback = new PayCallBack() {
                    @Override
                    public void onComplete(ChargeInfo chargeInfo, PayState payState, int i,
                            String s) {
                        // Each new result starts a fresh query round, so queryOrderStatus shows
                        // its tip dialog again and the counter QueryOrderCallback reads starts
                        // from this result.
                        queryCounter = 0;
                        if (payState != PayState.Success && chargeInfo != null
                                && !TextUtils.isEmpty(chargeInfo.getChannel()) && payInfo != null
                                && !TextUtils.isEmpty(payInfo.getNdOrderSerial())) {
                            queryOrderStatus(context, callBack, chargeInfo, payInfo, payState,
                                    i, s);
                            return;
                        }
                        if (callBack != null) {
                            callBack.onComplete(chargeInfo, payState, i, s);
                        }
                        // Notify rule: Success calls onSuccess, Cancel sends nothing, and every
                        // other state, such as Fail or Unpay, calls onFail; each call carries the
                        // payment details as JSON, with an empty channel when chargeInfo is null.
                        if (payNotifyListener != null) {
                            String channel = "";
                            if (chargeInfo != null) {
                                channel = chargeInfo.getChannel();
                            }
                            if (payState == PayState.Success) {
                                payNotifyListener.onSuccess(buildPayInfoJson(channel, payInfo));
                            } else if (payState != PayState.Cancel) {
                                payNotifyListener.onFail(buildPayInfoJson(channel, payInfo));
                            }
                        }
                    }
                };
                // Only an Activity can host the loading dialog; for any other context the channel
                // request runs without one.
                if (context instanceof Activity) {
                    DialogManager.showLoadingDialog((Activity) context);
                }
                // The 1/0 flag tells the server whether this payment carries a product list; a
                // null or empty list sends 0.
                boolean hasProductList = !TextUtils.isEmpty(payInfo.getProductList());
                RequestDispatcher.fetchSubscription(context, payInfo.getProductId(),
                        payInfo.getCurrency(), hasProductList ?
                                1 : 0,
                        new NdCallbackListener<PaymentChannelInfo>() {
                            @Override
                            public void callback(int responseCode,
                                    PaymentChannelInfo paySubscriptRet) {
                                DialogManager.hideLoadingDialog();
                                // A non-zero responseCode means the channel request failed: a
                                // common error toast is shown and Fail is reported through
                                // dialogCallback using this listener's own result text.
                                if (responseCode == 0) {
                                    if (paySubscriptRet != null) {
                                        // Status 1 with at least one channel shows a picker, and
                                        // status 0 with at least one channel pays through the
                                        // first channel without asking. Any other status, or a
                                        // null body, falls back to the configured channel with the
                                        // plain caller callback, which skips the order query and
                                        // the notify listener.
                                        if (paySubscriptRet.getStatus() == 1
                                                && paySubscriptRet.getChannels() != null
                                                && paySubscriptRet.getChannels().size() > 0) {
                                            // With the new payment UI enabled, the theme picks the
                                            // dialog: cop gets the landscape one, cop_u3d the
                                            // vertical one, and any other theme the generic new
                                            // one. Otherwise the older PaymentDialog is used;
                                            // every one of them casts context to Activity.
                                            if (NdSdkCore.getInstance().getAppInfo()
                                                    .isUseSDKPaymentNew()) {
                                                if ("cop".equals(
                                                        NdSdkCore.getInstance().getAppInfo()
                                                                .getTheme())) {
                                                    new PaymentLandScreenDialog((Activity) context,
                                                            paySubscriptRet.getChannels(), payInfo,
                                                            dialogCallback).show();
                                                } else if ("cop_u3d".equals(NdSdkCore.getInstance()
                                                        .getAppInfo().getTheme())) {
                                                    new PaymentVertScreenDialog(
                                                            (Activity) context,
                                                            paySubscriptRet.getChannels(), payInfo,
                                                            dialogCallback).show();
                                                } else {
                                                    new PaymentNewDialog((Activity) context,
                                                            paySubscriptRet.getChannels(), payInfo,
                                                            dialogCallback).show();
                                                }
                                            } else {
                                                new PaymentDialog((Activity) context,
                                                        paySubscriptRet.getChannels(), payInfo,
                                                        dialogCallback).show();
                                            }
                                        } else if (paySubscriptRet.getStatus() == 0
                                                && paySubscriptRet.getChannels() != null
                                                && paySubscriptRet.getChannels().size() > 0) {

                                            // Only the first channel's code is used, even when the
                                            // server returns several.
                                            String channel = paySubscriptRet.getChannels().get(0)
                                                    .getChannelCode();
                                            doPayWithChannel(context, channel, "", payInfo,
                                                    dialogCallback, null);
                                        } else { //依从默认支付方式的配置
                                            doPayWithChannel(context, appInfo.getPayChannel(), "",
                                                    payInfo, callBack, null);
                                        }
                                    } else {//依从默认支付方式的配置
                                        doPayWithChannel(context, appInfo.getPayChannel(), "",
                                                payInfo, callBack, null);
                                    }
                                } else {
                                    NdToast.httpToast(context, this, Res.string.nd_error_common);
                                    // The null ChargeInfo makes dialogCallback skip the order
                                    // query, so the caller gets Fail at once and the notify
                                    // listener's onFail gets an empty channel.
                                    if (dialogCallback != null) {
                                        dialogCallback
                                                .onComplete(null, PayState.Fail, responseCode,
                                                        getResult());
                                    }
                                }
                            }
                        });
            }
        } else { //默认使用google支付
            // Without app info there is neither a configured channel nor a picker setting, so
            // google_play is used directly.
            doPayWithChannel(context, "google_play", "", payInfo, callBack, null);
        }
    }

    /**
     * Builds the JSON string sent to the notify listener and stored as the charge data's extra
     * info; a null payInfo writes only channel. amount is productAmount when positive, otherwise
     * price times count: amount 0, price 5, count 3 gives 15. If put throws, the stack trace is
     * printed and the keys added so far are still returned.
     */
    static String buildPayInfoJson(String payChannel, NdPayInfo payInfo) {
        JSONObject payInfoJson = new JSONObject();
        try {
            payInfoJson.put("channel", payChannel);
            if (payInfo != null) {
                payInfoJson.put("serverId", payInfo.getServerId());
                payInfoJson.put("roleId", payInfo.getRoleId());
                payInfoJson.put("orderId", payInfo.getCooOrderSerial());
                payInfoJson.put("productId", payInfo.getProductId());
                payInfoJson.put("productList", payInfo.getProductList());
                payInfoJson.put("productName", payInfo.getProductName());
                payInfoJson.put("description", payInfo.getPayDescription());
                payInfoJson.put("region", payInfo.getRegion());
                payInfoJson.put("currency", payInfo.getCurrency());
                payInfoJson.put("price", payInfo.getProductPrice());
                payInfoJson.put("amount",
                        payInfo.getProductAmount() > 0 ? payInfo.getProductAmount()
                                : payInfo.getProductPrice() * payInfo.getProductCount());
                payInfoJson.put("count", payInfo.getProductCount());
                payInfoJson.put("extra", payInfo.getCustomData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payInfoJson.toString();
    }

    /**
     * Hides the loading dialog through DialogManager's pause-specific path; the context is not
     * used.
     */
    public static void hideLoadingOnPause(final Context context) {
        DialogManager.hideLoadingDialogOnPause();
    }

    /**
     * Sends the setLogPath action through Pay.extraAction; the reply Bundle is ignored.
     */
    public static void setLogPath(Context context, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "setLogPath");
        Pay.extraAction(context, bundle, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * Asks the server for the order's status by its nd order serial and leaves QueryOrderCallback
     * to settle the result. The tip dialog appears only when the counter is 0, so repeated queries
     * in one round do not stack dialogs; context is cast to Activity, so it must be one.
     */
    static void queryOrderStatus(final Context context, final PayCallBack callBack,
            final ChargeInfo chargeInfo, final NdPayInfo payInfo, final PayState payState,
            final int resultCode, final String result) {
        if (queryCounter == 0) {
            DialogManager.showLoadingDialog((Activity) context,
                    Res.string.nd_pay_query_order_tips);
        }
        // Counted before the request goes out, so the first answer sees a count of 1.
        queryCounter++;
        Log.d("pay", "queryOrderStatusCounter=" + queryCounter);
        RequestDispatcher.queryVersionCode(context, payInfo.getNdOrderSerial(),
                new QueryOrderCallback(callBack, chargeInfo, context, payInfo, resultCode,
                        payState));
    }

    /**
     * Has the server create an order for one channel and then starts the payment with Pay.doPay.
     * roleId goes to startPayment as given, the optional listener gets the raw server reply first,
     * and callBack gets the final result through payCallBack.
     */
    public static void doPayWithChannel(final Context context, String payChannel, String roleId,
            final NdPayInfo payInfo, final PayCallBack callBack,
            final NdCallbackListener<String> listener) {
        Log.d("pay", "payChannel=" + payChannel);
        // A null or empty channel defaults to google_play, the same default pay() uses when there
        // is no app info.
        if (TextUtils.isEmpty(payChannel)) {
            payChannel = "google_play";
            Log.d("pay", "payChannel default=" + payChannel);
        }
        // Wraps callBack for every outcome on this channel. It hides the loading dialog and stamps
        // the computed amount on chargeInfo, then logs RECHARGE on Success or FAIL on Fail; other
        // states log nothing. The result is then forwarded unchanged apart from the amount.
        final PayCallBack payCallBack = new PayCallBack() {
            @Override
            public void onComplete(ChargeInfo chargeInfo, PayState payState, int code,
                    String result) {
                DialogManager.hideLoadingDialog();
                // With no logged-in user the uin is empty, so analytics still get a string.
                String uin = null;
                if (NdSdkCore.getInstance().getUserInfo() != null) {
                    uin = NdSdkCore.getInstance().getUserInfo().getUin();
                } else {
                    uin = "";
                }
                // Same amount rule as buildPayInfoJson, as a string: amount 0, count 2, price 6
                // gives "12".
                String amount = String.valueOf(
                        payInfo.getProductAmount() > 0 ? payInfo.getProductAmount()
                                : payInfo.getProductCount() * payInfo.getProductPrice());
                if (chargeInfo != null) {
                    chargeInfo.setAmount(amount);
                }
                if (PayState.Success.equals(payState)) {
                    AnalyticsHelper
                            .purchaseEvent(context, payInfo.getCooOrderSerial(), uin, amount,
                                    "RECHARGE",
                                    "", payInfo.getServerId(),
                                    payInfo.getRoleId());
                } else if (PayState.Fail.equals(payState)) {
                    // The failure toast waits 1000 ms, and a null result shows nothing. A message
                    // already ending in ) or the full-width ） is shown as it is; any other message
                    // gets the localized error-code text for code appended.
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                return;
                            }
                            if (result.trim().endsWith(")") || result.trim().endsWith("）")) {
                                NdToast.showToast(context, result);
                            } else {
                                NdToast.showToast(context, result + LanguageUtils
                                        .getString(context, Res.string.nd_error_code, code));
                            }
                        }
                    }, 1000);
                    AnalyticsHelper
                            .purchaseEvent(context, payInfo.getCooOrderSerial(), uin, amount,
                                    "FAIL",
                                    "", payInfo.getServerId(),
                                    payInfo.getRoleId());
                }
                if (callBack != null) {
                    callBack.onComplete(chargeInfo, payState, code, result);
                }
            }
        };
        // The loading dialog covers the order request; payCallBack hides it when it fires.
        if (context instanceof Activity) {
            DialogManager.showLoadingDialog((Activity) context);
        }
        // Final copy of the possibly defaulted channel, needed inside the anonymous listener.
        final String payChannel1 = payChannel;
        RequestDispatcher.startPayment(context, payInfo, payChannel, context.getPackageName(),
                roleId, new NdCallbackListener<String>() {
                    @Override
                    public void callback(int code, String result) {
                        // The listener runs before any parsing, so it sees the server's unmodified
                        // code and result.
                        if (listener != null) {
                            listener.callback(code, result);
                        }
                        int amount =
                                payInfo.getProductAmount() > 0 ? payInfo.getProductAmount()
                                        : payInfo.getProductCount() * payInfo.getProductPrice();
                        // Code 0 means the order was created: the reply is parsed as ChargeData,
                        // its extra info is set to this payment's JSON, and it is re-serialized
                        // for Pay.doPay. If parsing or serializing throws, the stack trace is
                        // printed and the original reply goes to Pay.doPay unchanged.
                        if (code == 0) {
                            Type type = new TypeToken<ChargeData>() {
                            }.getType();
                            Gson gson = new Gson();
                            try {
                                ChargeData chargeData = gson
                                        .fromJson(result, type);

                                chargeData.setExtraInfo(
                                        buildPayInfoJson(payChannel1, payInfo));

                                result = gson.toJson(chargeData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Pay.doPay(context, result, payCallBack);
                            String uin = null;
                            if (NdSdkCore.getInstance().getUserInfo() != null) {
                                uin = NdSdkCore.getInstance().getUserInfo().getUin();
                            } else {
                                uin = "";
                            }
                            // PAY is logged right after Pay.doPay is called, with the amount as a
                            // string.
                            AnalyticsHelper
                                    .purchaseEvent(context, payInfo.getCooOrderSerial(), uin,
                                            String.valueOf(amount),
                                            "PAY", "",
                                            payInfo.getServerId(), payInfo.getRoleId());
                        } else {
                            // A failed order request becomes a Fail result through payCallBack, so
                            // the caller gets the same dialog hiding, toast and FAIL event as for
                            // a failed payment; the ChargeInfo is built here from the channel,
                            // amount, product name, description and raw server code.
                            if (payCallBack != null) {
                                ChargeInfo chargeInfo = new ChargeInfo();
                                chargeInfo.setChannel(payChannel1);
                                chargeInfo.setAmount(String.valueOf(amount));
                                chargeInfo.setSubject(payInfo.getProductName());
                                chargeInfo.setBody(payInfo.getPayDescription());
                                chargeInfo.setChannelErrorCode(String.valueOf(code));
                                // The reported code becomes getCommonErrorCode() when that is a
                                // non-empty all-digit string, e.g. "42" replaces it; otherwise the
                                // server's code stays. The raw code remains in channelErrorCode
                                // either way.
                                int errorCode = code;
                                if (!TextUtils.isEmpty(getCommonErrorCode()) && TextUtils
                                        .isDigitsOnly(getCommonErrorCode())) {
                                    errorCode = Integer.parseInt(getCommonErrorCode());
                                }
                                payCallBack.onComplete(chargeInfo, PayState.Fail, errorCode,
                                        getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Passes destruction on to Pay; the context is not used.
     */
    public static void destroy(Context context) {
        Pay.onDestroy();
    }

    public static void resume(Activity activity) {
        Pay.onResume(activity);
    }

    /**
     * Casts context to Activity before handing the result to Pay.onActivityResult.
     */
    public static void handleActivityResult(Context context, int requestCode, int resultCode,
            Intent data) {
        Pay.onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    /**
     * Sends postLocalPayOrder with the given channel through Pay.extraAction; the reply is
     * ignored.
     */
    public static void postLocalPayOrder(Context context, String payChannel) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "postLocalPayOrder");
        bundle.putString("payChannel", payChannel);
        Pay.extraAction(context, bundle, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * Stores the listener for this class's picker and order-query paths and also registers a relay
     * with Pay under setOnPayNotifyListener. In the relay, the Bundle's success flag picks
     * onSuccess or onFail, and the data string is passed along. A null Bundle or a null listener
     * makes the relay drop the reply.
     */
    public static void setPayNotifyListener(Context context, final OnPayNotifyListener listener) {
        PaymentManager.payNotifyListener = listener;
        IExtraActionCallBack callBack = new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    boolean success = bundle.getBoolean("success");
                    String payInfoJson = bundle.getString("data");
                    if (listener != null) {
                        if (success) {
                            listener.onSuccess(payInfoJson);
                        } else {
                            listener.onFail(payInfoJson);
                        }
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("action", "setOnPayNotifyListener");
        Pay.extraAction(context, bundle, callBack);
    }

    /**
     * The caller's callback gets Pay's reply to querySkuDetail; skuId is sent under the skus key.
     */
    public static void querySkuDetail(Context context, String skuId, IExtraActionCallBack callBack) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "querySkuDetail");
        bundle.putString("skus", skuId);
        Pay.extraAction(context, bundle, callBack);
    }

    /**
     * A null locale sends nothing; otherwise the language and country codes are sent, e.g.
     * Locale.US sends en and US.
     */
    public static void setLanguage(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", "setLanguage");
        bundle.putString("language", locale.getLanguage());
        bundle.putString("country", locale.getCountry());
        Pay.extraAction(context, bundle, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * Both overloads send the OperationMode key, this one as a String and the next as an int; the
     * reply is ignored in each.
     */
    public static void setOperationMode(Context context, String operationMode) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "setOperationMode");
        bundle.putString("OperationMode", operationMode);
        Pay.extraAction(context, bundle, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

    /**
     * int form of the same setOperationMode action.
     */
    public static void setOperationMode(Context context, int operationMode) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "setOperationMode");
        bundle.putInt("OperationMode", operationMode);
        Pay.extraAction(context, bundle, new IExtraActionCallBack() {
            @Override
            public void onResult(Bundle bundle) {

            }
        });
    }

}
