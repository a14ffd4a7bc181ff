/*
 * Parses a JSON config string into a lazily created singleton guarded by double-checked locking.
 * Two version switches go into static fields read by static checks. Three login-display flags go
 * into instance fields. parseConfig only ever sets those flags to true, so repeated parses
 * accumulate them.
 */
package com.nd.union.config;

import android.text.TextUtils;

import org.json.JSONObject;

public class SdkConfig {

    private static String orderV3 = "";
    private static String apiV3 = "";

    private static SdkConfig sdkConfig;

    public boolean mShowGoogle = false;
    public boolean mShowFacebook = false;
    public boolean mShowGuest = false;

    public static SdkConfig getInstance() {
        if (sdkConfig == null) {
            synchronized (SdkConfig.class) {
                if (sdkConfig == null) {
                    sdkConfig = new SdkConfig();
                }
            }
        }
        return sdkConfig;
    }


    /**
     * Malformed JSON is swallowed and earlier values are kept. Flag matching is a case-insensitive
     * substring test, so "Google,Guest" sets both the google and guest flags. A missing or empty
     * showThirdLoginType returns after the version fields are already stored.
     */
    public void parseConfig(String data) {
        try {
            JSONObject job = new JSONObject(data);
            orderV3 = job.optString("orderV3", "");
            apiV3 = job.optString("v3", "");
            String thirdLogin = job.optString("showThirdLoginType");
            if (TextUtils.isEmpty(thirdLogin)) {
                return;
            }
            String thrid = thirdLogin.toLowerCase();
            if (thrid.contains("google")) {
                mShowGoogle = true;
            }
            if (thrid.contains("facebook")) {
                mShowFacebook = true;
            }

            if (thrid.contains("guest")){
                mShowGuest = true;
            }
        } catch (Exception e) {

        }

    }


    /**
     * True only for the exact string "1"; "true" or " 1" give false.
     */
    public static boolean isOrderV3() {
        return "1".equals(orderV3);
    }

    public static boolean isV3Api() {
        return "1".equals(apiV3);
    }
}
