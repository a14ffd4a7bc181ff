/*
 * Connects string commands from the component manager to the AppsFlyer SDK: SDK setup, customer
 * user id, custom event tracking and FCM uninstall token updates. sendMessage dispatches on the
 * command name. init configures and starts the SDK singleton, sets isInit, then fires any init
 * callback that onComponentInit registered, so a caller may register before or after
 * initialization. Conversion results, tracked custom events and accepted tokens are echoed to
 * other components as "onLogEvent" messages with category "Appsflyer". Apart from the SDK
 * singleton, the only state is the registered callback and the init flag.
 */
package com.nd.union.component.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.nd.union.UnionCallback;
import com.nd.union.component.ComponentManager;
import com.nd.union.component.IComponent;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppsflyerComponent implements IComponent {
    /**
     * Set by "onComponentInit" and replaced by each later registration. Invoked with code 0 and a
     * null payload once isInit is true.
     */
    private UnionCallback<String> onInitCallback;
    /**
     * Becomes true only at the end of init, after the SDK start call returns. Nothing in this
     * class resets it.
     */
    private boolean isInit;

    @Override
    public <T> boolean sendMessage(Context context, String msg, Bundle reqBundle, UnionCallback<T> callback) {
        // A null or empty command is rejected here, before the switch, because a switch on a null
        // String throws NullPointerException.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        switch (msg) {
            case "onComponentInit":
                onComponentInit(callback);
                break;
            case "initAppsflyer":
                init(context, reqBundle);
                break;
            case "setCustomerUserId":
                setCustomerUserId(context, reqBundle);
                break;
            case "trackEvent":
                trackEvent(context, reqBundle);
                break;
            case "receiveTokenFromFcm":
                receiveTokenFromFcm(context,reqBundle);
                break;
            // Unknown commands are ignored.
            default:
                break;
        }
        // Returns false on every path, including handled commands, so the return value carries no
        // outcome.
        return false;
    }

    private void onComponentInit(UnionCallback onInitCallback) {
        this.onInitCallback = onInitCallback;
        // This is checked immediately so that a callback registered after init has already run
        // still fires.
        doInitCallback();
    }

    /**
     * Fires only when init has finished and a callback is registered. Both init and
     * onComponentInit call this, so whichever of the two happens second triggers the callback. It
     * fires again if either one is repeated.
     */
    private synchronized void doInitCallback() {
        if (isInit && onInitCallback != null) {
            onInitCallback.callback(0, null);
        }
    }

    private void setCustomerUserId(Context context, Bundle bundle) {
        try {
            // A missing key gives an empty string, which is passed to the SDK unchanged. A null
            // bundle throws, and the exception is only printed.
            String customerUserId = bundle.getString("customerUserId", "");
            LogUtils.d("setCustomerUserId->customerUserId=" + customerUserId);
            AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appsflyer初始化
     */
    private void init(Context context, Bundle initBundle) {

        // The Application check comes first because start below casts context to Application. Any
        // other context type throws RuntimeException before any SDK call.
        if (!(context instanceof Application)) {
            throw new RuntimeException("Appsflyer初始化上下文必须是Application");
        }
        //AF后台的用户id
        String userId = initBundle.getString("appsflyerUserId", "");
        // The id is applied only when non-empty. An empty value leaves any customer id set earlier
        // untouched.
        if (!TextUtils.isEmpty(userId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(userId);
        }
        String appsflyerDevKey = initBundle.getString("appsflyerKey", "");
        // A non-empty "appsflyerKey" in the bundle wins. Otherwise the key is looked up through
        // UnionTool.getStringMeta under the name "appsflyer_key".
        if (TextUtils.isEmpty(appsflyerDevKey)) {
            appsflyerDevKey = UnionTool.getStringMeta(context, "appsflyer_key");
        }
        LogUtils.d("userId:" + userId + ";appsflyerDevKey:" + appsflyerDevKey);
        // The listener captures context so it can forward log events through ComponentManager when
        // the SDK reports conversion results.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(final Map<String, Object> conversionData) {
                LogUtils.d("AppsflyerComponent onConversionDataSuccess...");
                // The success event is fixed: eventCode af_init_success with an empty JSON extra.
                // The conversion data is only written to the debug log below.
                final Bundle logEventBundle = new Bundle();
                logEventBundle.putString("category", "Appsflyer");
                logEventBundle.putString("eventCode", "af_init_success");
                logEventBundle.putString("eventName", "AF初始化成功");
                logEventBundle.putString("extra", "{}");
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logEventBundle);
                for (String attrName : conversionData.keySet()) {
                    LogUtils.d("onConversionDataSuccess attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d("AppsflyerComponent onConversionDataFail errorMessage>>" + errorMessage);
                final Bundle logEventBundle = new Bundle();
                logEventBundle.putString("category", "Appsflyer");
                logEventBundle.putString("eventCode", "af_init_fail");
                logEventBundle.putString("eventName", "AF初始化失败");
                // Here extra becomes {"errorMsg": message}. If building the JSON fails, extra is
                // left unset and the event is still sent.
                try {
                    JSONObject extraJson = new JSONObject();
                    extraJson.put("errorMsg", errorMessage);
                    logEventBundle.putString("extra", extraJson.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logEventBundle);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // App-open attribution and attribution failures are only logged, never forwarded
                // as log events.
                for (String attrName : conversionData.keySet()) {
                    LogUtils.d("onAppOpenAttribution attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d("AppsflyerComponent onAttributionFailure errorMessage>>" + errorMessage);
            }
        };
        // init takes the application context, while start needs the Application itself. Both act
        // on the same SDK singleton, and init runs before start.
        AppsFlyerLib.getInstance().init(appsflyerDevKey, conversionDataListener, context.getApplicationContext());
        AppsFlyerLib.getInstance().start((Application) context);
        LogUtils.d("AppsflyerComponent init success...");
        LogUtils.d("AppsflyerComponent version:" + AppsFlyerLib.getInstance().getSdkVersion());
        // The flag is set only after start returns. If init or start throws, isInit stays false
        // and the registered callback does not fire.
        isInit = true;
        doInitCallback();
    }

    private void loginEvent(Context context, Bundle bundle) {
        // With a null bundle, af_login is sent with a null value map. Otherwise the map holds only
        // "uin".
        Map<String, Object> eventValue = null;
        if (bundle != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("uin", bundle.getString("uin"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);
    }

    /**
     * The purchase helpers build the same map: uin, af_currency from the string array list
     * "currency", amount via Bundle.getFloat (0 when the key is missing), and orderId. They differ
     * only in event name: purchase_start, purchase_cancel, af_purchase and purchase_failed.
     */
    private void purchaseEvent(Context context, Bundle bundle) {
        Map<String, Object> eventValue = null;
        if (bundle != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("uin", bundle.getString("uin"));
            eventValue.put("af_currency", bundle.getStringArrayList("currency"));
            eventValue.put("amount", bundle.getFloat("amount"));
            eventValue.put("orderId", bundle.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_start", eventValue);
    }

    private void purchaseCancelEvent(Context context, Bundle bundle) {
        Map<String, Object> eventValue = null;
        if (bundle != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("uin", bundle.getString("uin"));
            eventValue.put("af_currency", bundle.getStringArrayList("currency"));
            eventValue.put("amount", bundle.getFloat("amount"));
            eventValue.put("orderId", bundle.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_cancel", eventValue);
    }

    private void purchaseSuccessEvent(Context context, Bundle bundle) {
        Map<String, Object> eventValue = null;
        if (bundle != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("uin", bundle.getString("uin"));
            eventValue.put("af_currency", bundle.getStringArrayList("currency"));
            // Success reports the amount under af_revenue; the other purchase helpers use the key
            // "amount".
            eventValue.put("af_revenue", bundle.getFloat("amount"));
            eventValue.put("orderId", bundle.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }

    private void purchaseFailedEvent(Context context, Bundle bundle) {
        Map<String, Object> eventValue = null;
        if (bundle != null) {
            eventValue = new HashMap<String, Object>();
            eventValue.put("uin", bundle.getString("uin"));
            eventValue.put("af_currency", bundle.getStringArrayList("currency"));
            eventValue.put("amount", bundle.getFloat("amount"));
            eventValue.put("orderId", bundle.getString("orderId"));
        }
        AppsFlyerLib.getInstance().logEvent(context, "purchase_failed", eventValue);
    }

    /**
     * 自定义事件统计
     */
    private void trackEvent(Context context, Bundle trackBundle) {
        // A null context or bundle returns silently, with no log line.
        if (context == null || trackBundle == null) {
            return;
        }
        String eventType = trackBundle.getString("eventType");
        if (!TextUtils.isEmpty(eventType)) {
            Bundle eventParams = trackBundle.getBundle("eventParams");
            // A bundle that has eventType but no eventParams is tracked with empty parameters.
            if (eventParams == null) {
                eventParams = new Bundle();
            }
            // The scope filter is read from inside eventParams as a comma-separated list. For
            // example, "Other,AppsFlyer" uploads because one token matches, while "Other" alone
            // returns early. Tokens are compared exactly and case-sensitively, so " AppsFlyer"
            // with a leading space does not match.
            String trackEventScope = eventParams.getString("trackEventScope", "");
            String[] trackEventScopes = null;
            if (!TextUtils.isEmpty(trackEventScope)) {
                trackEventScopes = trackEventScope.split(",");
            }
            // A missing or empty scope means no filter, so the event is uploaded.
            if (trackEventScopes != null && trackEventScopes.length > 0) {
                boolean uploadEvent = false;
                for (String eventScope : trackEventScopes) {
                    if ("AppsFlyer".equals(eventScope)
                            || "All".equals(eventScope)) {
                        uploadEvent = true;
                        break;
                    }
                }
                if (!uploadEvent) {
                    LogUtils.d("AppsflyerCommponent don't upload trackEvent:" + eventType);
                    return;
                }
            }
            // eventParams becomes the SDK value map. The same bundle is then serialized as the
            // JSON extra of the onLogEvent echo, with eventType as its eventCode.
            Map<String, Object> eventValue = UnionTool.bundleToMap(eventParams);
            AppsFlyerLib.getInstance().logEvent(context, eventType, eventValue);
            final Bundle logEventBundle = new Bundle();
            logEventBundle.putString("category", "Appsflyer");
            logEventBundle.putString("eventCode", eventType);
            logEventBundle.putString("eventName", "AF自定义事件");
            logEventBundle.putString("extra", UnionTool.bundleToJson(eventParams).toString());
            ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logEventBundle);
            LogUtils.d("AppsflyerCommponent upload success trackEvent:" + eventType);
        } else {
            LogUtils.d("AppsflyerCommponent eventType is null");
        }
    }

    private void receiveTokenFromFcm(Context context,Bundle bundle){
        // A null bundle returns silently, before the token is logged.
        if(bundle==null){
            return;
        }
        String token = bundle.getString("token");
        LogUtils.d("AppsflyerComponent fcmToken:"+token);
        // A missing or empty token is only logged. Otherwise it goes to updateServerUninstallToken
        // and is reported as an fcm_token log event with an empty JSON extra.
        if(!TextUtils.isEmpty(token)) {
            AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
            final Bundle logEventBundle = new Bundle();
            logEventBundle.putString("category", "Appsflyer");
            logEventBundle.putString("eventCode", "fcm_token");
            logEventBundle.putString("eventName", "FCM推送Token");
            logEventBundle.putString("extra", "{}");
            ComponentManager.getInstance().sendComponentMessage(context, "onLogEvent", logEventBundle);
        }
    }
}
