/*
 * Adapts the plugin analytics interface to the AppsFlyerSDK singleton. The constructor reads the
 * SDK params and passes them to initSDK, and each tracking method then forwards to that singleton.
 * trackEvent turns a JSON object string into a map of string values first. isSupportMethod answers
 * true for any name, so the supportedMethods list is never consulted.
 */
package com.u8.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer implements IAppFlyer {

    private String[] supportedMethods = new String[]{
            "trackPayEvent",
            "trackEvent",
            "trackLoginEvent",
    };

    public AppsFlyer(Activity activity){
        SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        AppsFlyerSDK.getInstance().initSDK(sdkParams);
    }

    @Override
    public void trackPayEvent(String productId, double openingCash, String couponId, String currencyCode) {
        AppsFlyerSDK.getInstance().trackPayEvent(productId, openingCash, couponId, currencyCode);
    }

    @Override
    public void trackEvent(String event, String params) {
        // A null params string, or one that is not a JSON object, still logs the event, just with
        // an empty map.
        if (params != null) {
            try {
                Map<String,Object> map = new HashMap<>();
                JSONObject paramsJson = new JSONObject(params);
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // getString turns non-string values into text, so {"level":5} is sent as
                    // "level" → "5".
                    String value = paramsJson.getString(key);
                    map.put(key, value);
                }
                AppsFlyerSDK.getInstance().trackEvent(event, map);
            } catch (JSONException e) {
                e.printStackTrace();
                AppsFlyerSDK.getInstance().trackEvent(event, new HashMap<>());
            }
        } else {
            AppsFlyerSDK.getInstance().trackEvent(event, new HashMap<>());
        }
    }

    @Override
    public void trackLoginEvent() {
        AppsFlyerSDK.getInstance().trackLoginEvent();
    }

    @Override
    public void setUserId(String userId) {
        AppsFlyerSDK.getInstance().setUserId(userId);
    }

    @Override
    public String getAppflyerId() {
        return AppsFlyerSDK.getInstance().getAppFlyerId();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

}
