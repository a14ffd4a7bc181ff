/*
 * Lazily created singleton that wraps AppsFlyerLib and logs every event with the U8SDK context.
 * initSDK has an empty body, so the SDK params passed to it are not used here.
 */
package com.u8.sdk;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {

    private static AppsFlyerSDK instance;

    private AppsFlyerSDK() {

    }

    public static AppsFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppsFlyerSDK();
        }
        return instance;
    }

    public void trackPayEvent(String productId, double openingCash, String couponId, String currencyCode) {
        // Despite its name, this map holds the pay event fields. couponId goes under the custom
        // key "UID", and the amount goes under REVENUE as a double.
        Map<String,Object> loginEventMap = new HashMap<>();
        loginEventMap.put(AFInAppEventParameterName.CONTENT_ID, productId);
        loginEventMap.put(AFInAppEventParameterName.REVENUE,openingCash);
        loginEventMap.put("UID", couponId);
        loginEventMap.put(AFInAppEventParameterName.CURRENCY, currencyCode);
        // Logs under the custom event name "af_pay" instead of one of the AFInAppEventType
        // constants.
        AppsFlyerLib.getInstance().logEvent(U8SDK.getInstance().getContext(), "af_pay", loginEventMap);
    }

    public void initSDK(SDKParams sdkParams) {
    }

    public void trackEvent(String event,Map params) {
        AppsFlyerLib.getInstance().logEvent(U8SDK.getInstance().getContext(), event, params);
    }

    public void trackLoginEvent(){
        Map<String,Object> loginEventMap = new HashMap<>();
        // The standard login event is sent with no parameters.
        AppsFlyerLib.getInstance().logEvent(U8SDK.getInstance().getContext(), AFInAppEventType.LOGIN, loginEventMap);
    }

    public void setUserId(String userId){
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
    }

    public String getAppFlyerId(){
       return AppsFlyerLib.getInstance().getAppsFlyerUID(U8SDK.getInstance().getContext());
    }

}
