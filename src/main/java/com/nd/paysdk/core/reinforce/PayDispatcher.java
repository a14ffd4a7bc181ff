/*
 * Routes payment calls to the IPayment implementation configured for a channel. A channel id maps
 * to a component name through channelMap, and a component name maps to a PaymentConfig through
 * componentMap; both maps are loaded lazily from ConfigLoader. Implementations are created by
 * reflection and cached per component in payments. pay() stores the callback, moves to a worker
 * thread, records the current channelId and componentName, and calls doPay. notifyResult then
 * reports back on the UI thread using the stored callback and chargeInfo. All state is static and
 * shared.
 */
package com.nd.paysdk.core.reinforce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nd.paysdk.IExtraActionCallBack;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.core.IPayment;
import com.nd.paysdk.core.utils.ConfigLoader;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.log.Logger;
import com.nd.paysdk.model.ChargeData;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;
import com.nd.paysdk.r.Res;
import com.nd.paysdk.utils.ThreadUtils;
import com.nd.paysdk.webpay.WebPayment;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PayDispatcher {
    /**
     * Cache from component name to instance; channels that map to the same component share one
     * instance.
     */
    private static Map<String, IPayment> payments = new HashMap<>();
    /**
     * Channel id to component name; reloaded whenever it is null or empty.
     */
    private static Map<String, String> channelMap;
    private static Map<String, PaymentConfig> componentMap;

    /**
     * Assigned only in doPay once an implementation accepts the payment, and cleared only by
     * destroy.
     */
    private static ChargeInfo chargeInfo;
    private static String componentName;
    private static String channelId;
    private static PayCallBack payCallBack;

    public static ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public static boolean isSupported(Context context, String channelId) {
        IPayment payment = getPayment(context, channelId);

		return payment != null && payment.isSupported(context, channelId);
    }

    /**
     * With no recorded component, compares against the component mapped to the current channel,
     * e.g. map {c1→webpay}, channelId c1: the argument "webpay" gives true; otherwise compares
     * against the recorded component.
     */
    public static boolean isCurrentComponent(Context context, String componentName) {
        if (TextUtils.isEmpty(PayDispatcher.componentName)) {
            if (channelMap == null || channelMap.size() == 0) {
                channelMap = ConfigLoader.loadChannelComponents(context);
            }

            return TextUtils.equals(componentName, channelMap.get(PayDispatcher.channelId));
        }
        return TextUtils.equals(PayDispatcher.componentName, componentName);
    }

    private static IPayment findPayment(Context context, String componentName) {
        // A cached null entry is removed and resolution continues as a cache miss.
        if (payments.containsKey(componentName)) {
            IPayment payment = payments.get(componentName);
            if (payment != null) {
                return payment;
            }
            payments.remove(componentName);
        }

        if (componentMap == null || componentMap.size() == 0) {
            componentMap = ConfigLoader.loadChannelConfigs(context);
        }

        // Only successful creations are cached, so a failed creation is retried on the next
        // lookup; an unknown component logs and returns null.
        if (componentMap.containsKey(componentName)) {
            IPayment payment = createPayment(context, componentMap.get(componentName));
            if (payment != null) {
                payments.put(componentName, payment);
            }
            return payment;
        }

        Logger.e("invalid channel id");
        return null;
    }

    /**
     * Calls onDestroy on every cached instance and clears per-payment state; channelMap and
     * componentMap are kept, so they are not reloaded afterwards.
     */
    public static void destroy() {
        for (Map.Entry<String, IPayment> entry : payments.entrySet()) {
            IPayment iPayment = entry.getValue();
            if (iPayment != null) {
                iPayment.onDestroy();
            }
        }

        payments.clear();
        componentName = null;
        channelId = null;
        payCallBack = null;
        chargeInfo = null;
    }

    /**
     * Prefers the recorded component name and falls back to resolving the current channel id.
     */
    private static IPayment getCurrentPayment(Context context) {
        if (TextUtils.isEmpty(componentName)) {
            return getPayment(context, channelId);
        }
        return findPayment(context, componentName);
    }

    public static IPayment getPayment(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            Logger.e("empty channel id");
            return null;
        }

        if (channelMap == null || channelMap.size() == 0) {
            channelMap = ConfigLoader.loadChannelComponents(context);
        }

        // An unmapped channel returns null without logging.
        String componentName = channelMap.get(channelId);
        if (TextUtils.isEmpty(componentName)) {
            return null;
        }

        // Records the resolved component of the current channel, which later getCurrentPayment calls reuse.
        if (TextUtils.isEmpty(PayDispatcher.componentName) && TextUtils.equals(channelId, PayDispatcher.channelId)) {
            // Only a lookup for the current channel sets this, and a component already taken from
            // the charge info is never overwritten.
            PayDispatcher.componentName = componentName;
        }
        return findPayment(context, componentName);
    }

    private static Class<?> loadPaymentClass(Context context, PaymentConfig config) throws ClassNotFoundException {
        // A webpay component with no payment class name uses the built-in WebPayment; any other
        // config needs a loadable, fully qualified class name.
        if (TextUtils.isEmpty(config.getPayment()) && "webpay".equals(config.getComponent())) {
            return WebPayment.class;
        }

        return context.getApplicationContext().getClassLoader().loadClass(config.getPayment());
    }

    /**
     * Any failure returns null, including a missing class, no public no-arg constructor, or a
     * class that is not an IPayment.
     */
    private static IPayment createPayment(Context context, PaymentConfig config) {
        try {
            Class<?> cls = loadPaymentClass(context, config);
            Constructor constructor = cls.getConstructor();
            Object payment = constructor.newInstance();
            return (IPayment) payment;
        } catch (Exception e) {
            return null;
        }
    }

    public static void pay(final Context context, final ChargeData chargeData, final PayCallBack callBack) {
        Logger.d("发起支付");
        // The callback is stored on the calling thread, before the worker runs, so failures
        // reported from the worker reach it.
        payCallBack = callBack;
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (null != chargeData) {
                    // Requires error code 0 and non-null charge info; otherwise reports Fail with
                    // -1 and the data's message, or a default resource string.
                    if (chargeData.getErrorCode() == 0 && chargeData.getChargeInfo() != null) {
                        channelId = chargeData.getChargeInfo().getChannel();
                        // Overwritten for each payment; an empty component means it is resolved
                        // later through channelMap.
                        componentName = chargeData.getChargeInfo().getComponent();
                        doPay(context, chargeData);
                    } else {
                        String msg = chargeData.getMsg();
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getApplicationContext().getString(Res.string.nd_pay_charge_data_invalid);
                        }
                        notifyResult(PayState.Fail, -1, "", msg);
                    }
                } else {
                    notifyResult(PayState.Fail, -1, "", context.getApplicationContext().getString(Res.string.nd_pay_charge_data_invalid));
                }
            }
        });
    }

    /**
     * Posts to the UI thread and reads payCallBack and chargeInfo when the runnable runs, not when
     * it is called; with no callback the result is dropped.
     */
    public static void notifyResult(final PayState payState, final int errorCode, final String channelErrCode, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payCallBack != null) {
                    Log.d("ndpaysdk", "支付结果回调:payState=" + payState + ",errorCode=" + errorCode + ",msg=" + msg);
                    // The channel error code is copied only when it is non-empty and charge info
                    // exists.
                    if (chargeInfo != null && !TextUtils.isEmpty(channelErrCode)) {
                        chargeInfo.setChannelErrorCode(channelErrCode);
                    }
                    payCallBack.onComplete(chargeInfo, payState, errorCode, msg);
                }
            }
        });
    }

    public static void onResume(Activity activity) {
        IPayment payment = getCurrentPayment(activity);
        // Forwards only when the current payment also supports the current channel id.
        if (payment != null && payment.isSupported(activity, channelId)) {
            payment.onResume(activity);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IPayment payment = getCurrentPayment(activity);
        if (payment != null && payment.isSupported(activity, channelId)) {
            // Done before forwarding so the implementation reads the extras through the
            // application class loader.
            fixIntentClassLoader(activity, data);
            payment.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    private static void fixIntentClassLoader(Context context, Intent intent) {
        // Android 8.0 及以上，将extras的ClassLoader统一为应用的ClassLoader
        if (Build.VERSION.SDK_INT >= 26 && intent != null && intent.getExtras() != null) {
            ClassLoader cl1 = intent.getExtras().getClassLoader();
            ClassLoader cl2 = context.getApplicationContext().getClassLoader();
            // The loader is replaced only when it differs.
            if (cl1 != cl2) {
                intent.setExtrasClassLoader(context.getApplicationContext().getClassLoader());
            }
        }
    }

    /**
     * The language is applied first and the data is then sent to every mapped channel whose
     * implementation supports it. If two channels map to one supporting component, that instance
     * receives the call twice with the same callback.
     */
    public static void extraAction(Context context, Bundle data, IExtraActionCallBack callBack) {
        // Null data skips the language change but is still passed to each implementation.
        if (data != null && "setLanguage".equals(data.getString("action", ""))) {
            String language = data.getString("language", "");
            String country = data.getString("country", "");
            LanguageUtils.setLanguage(language, country);
        }

        if (channelMap == null || channelMap.size() == 0) {
            channelMap = ConfigLoader.loadChannelComponents(context);
        }

        if (channelMap != null) {
            for (Map.Entry<String, String> entry : channelMap.entrySet()) {
                String channel = entry.getKey();
                String componentName = entry.getValue();
                IPayment payment = findPayment(context, componentName);
                if (payment != null && payment.isSupported(context, channel)) {
                    payment.extraAction(context, data, callBack);
                }
            }
        }
    }

    private static void doPay(final Context context, ChargeData chargeData) {
        // Runs on the worker thread; getCurrentPayment resolves through getPayment, which by now
        // has recorded componentName for the current channel.
        IPayment iPayment = getCurrentPayment(context);
        if (iPayment != null && iPayment.isSupported(context, channelId)) {
            chargeInfo = chargeData.getChargeInfo();
            // An empty component in the charge info is filled with that resolved name before the
            // payment starts.
            if (TextUtils.isEmpty(chargeInfo.getComponent())) {
                chargeInfo.setComponent(componentName);
            }

            iPayment.doPay(context, chargeData);
        } else {
            // Error code -8 means no implementation exists for the channel or it declined the
            // channel.
            notifyResult(PayState.Fail, -8, "", context.getApplicationContext().getString(Res.string.nd_pay_not_support_payment));
        }
    }
}
