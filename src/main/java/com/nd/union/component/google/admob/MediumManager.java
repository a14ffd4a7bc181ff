/*
 * Lets the AdMob integration use optional mediation adapters without depending on them at compile
 * time. It looks for adapter classes with Class.forName and builds their extras Bundles and
 * privacy options through ReflectUtils. It also maps the adapter class name reported by a loaded
 * rewarded ad's ResponseInfo to a small integer source code. All members are static and hold no
 * state, so the methods can be called in any order. The extras and options builders rely on the
 * matching adapter classes being packaged.
 */
package com.nd.union.component.google.admob;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nd.union.util.LogUtils;
import com.nd.union.util.ReflectUtils;

/**
 * 描述：mediation 管理类
 */
public class MediumManager {

    /**
     * These are the source codes returned by parseAdSource. AD_SOURCE_ADMOB is also the fallback
     * for a null ad, a missing ResponseInfo or an unrecognised adapter name.
     */
    private static final int AD_SOURCE_ADMOB = 0;
    private static final int AD_SOURCE_FACEBOOK = 1;
    private static final int AD_SOURCE_IRON_SOURCE = 2;
    private static final int AD_SOURCE_AD_COLONY = 3;

    /**
     * parseAdSource treats either Facebook name as a Facebook source. isExistFbAdapter and
     * getFacebookAdapterClass look up only FACEBOOK_ADAPTER_CLASS_NAME.
     */
    private static final String FACEBOOK_ADAPTER_CLASS_NAME = "com.google.ads.mediation.facebook.FacebookAdapter";
    private static final String FACEBOOK_ADAPTER_CLASS_NAME_NEW = "com.google.ads.mediation.facebook.FacebookMediationAdapter";
    private static final String FACEBOOK_EXTRAS_CLASS_NAME = "com.google.ads.mediation.facebook.FacebookExtras";

    private static final String IRON_SOURCE_ADAPTER_CLASS_NAME = "com.google.ads.mediation.ironsource.IronSourceRewardedAdapter";
    private static final String IRON_SOURCE_CLASS_NAME = "com.ironsource.mediationsdk.IronSource";

    /**
     * AD_COLONY_ADAPTER_CLASS_NAME is used for the presence check and the class lookup, and
     * AD_COLONY_MEDIATION_ADAPTER_CLASS_NAME for the app options. parseAdSource counts both as an
     * AdColony source.
     */
    private static final String AD_COLONY_ADAPTER_CLASS_NAME = "com.jirbo.adcolony.AdColonyAdapter";
    private static final String AD_COLONY_MEDIATION_ADAPTER_CLASS_NAME = "com.google.ads.mediation.adcolony.AdColonyMediationAdapter";
    private static final String AD_COLONY_BUNDLE_BUILDER_CLASS_NAME = "com.jirbo.adcolony.AdColonyBundleBuilder";

    /**
     * 是否存在FaceBook的 mediation 集成包
     */
    public static boolean isExistFbAdapter() {
        // Loading the class is the whole check: a ClassNotFoundException means the adapter is not
        // packaged. Other errors thrown while loading or initialising the class are not caught
        // here.
        try {
            Class.forName(FACEBOOK_ADAPTER_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException ignore) {
        }
        return false;
    }

    /**
     * Unlike isExistFbAdapter, this lets ClassNotFoundException propagate, so callers either check
     * presence first or handle the exception.
     */
    public static Class getFacebookAdapterClass() throws ClassNotFoundException{
        return Class.forName(FACEBOOK_ADAPTER_CLASS_NAME);
    }

    public static Bundle getFacebookBundle() {
        // The extras are built in three reflective steps on one builder object: construct it with
        // no arguments, enable native banner, then call build.
        Object builder = ReflectUtils.constructReflectObject(FACEBOOK_EXTRAS_CLASS_NAME, null);
        ReflectUtils.callReflectMethod(builder, "setNativeBanner", new Class[]{boolean.class}, true);
        Object bundle = ReflectUtils.callReflectMethod(builder, "build", null);
        // The instanceof check rejects any build result that is not a Bundle, and null is returned
        // instead, so callers must handle a null result.
        if (bundle != null && bundle instanceof Bundle) {
            return (Bundle) bundle;
        }
        return null;
    }

    /**
     * 是否存在AdColony 的 mediation 集成包
     */
    public static boolean isExistAdColonyAdapter() {
        try {
            Class.forName(AD_COLONY_ADAPTER_CLASS_NAME);
            return true;
        } catch (ClassNotFoundException ignore) {
        }
        return false;
    }

    public static Class getAdColonyAdapterClass() throws ClassNotFoundException{
        return Class.forName(AD_COLONY_ADAPTER_CLASS_NAME);
    }

    public static Bundle getAdColonyBundle(){
        // Both popup flags are set through static calls on the bundle builder class, and they run
        // before build so that the built result carries them.
        ReflectUtils.callStaticReflectMethod(AD_COLONY_BUNDLE_BUILDER_CLASS_NAME,"setShowPrePopup",new Class[]{boolean.class},false);
        ReflectUtils.callStaticReflectMethod(AD_COLONY_BUNDLE_BUILDER_CLASS_NAME,"setShowPostPopup",new Class[]{boolean.class},false);
        Object bundle = ReflectUtils.callStaticReflectMethod(AD_COLONY_BUNDLE_BUILDER_CLASS_NAME, "build", null);
        if (bundle != null && bundle instanceof Bundle) {
            return (Bundle) bundle;
        }
        return null;
    }

    /**
     * Mediation 的设置ADCOLONY 在GDPR策略的设置
     */
    public static void setAdColonyOption() {
        // The options object comes from the mediation adapter's static getAppOptions. The
        // framework flag and the consent string are then both set on that same object under the
        // key "GDPR".
        Object options = ReflectUtils.callStaticReflectMethod(AD_COLONY_MEDIATION_ADAPTER_CLASS_NAME, "getAppOptions", null);
        ReflectUtils.callReflectMethod(options, "setPrivacyFrameworkRequired", new Class[]{String.class, boolean.class}, "GDPR", true);
        ReflectUtils.callReflectMethod(options, "setPrivacyConsentString", new Class[]{String.class, String.class}, "GDPR", "1");
    }

    /**
     * 解析当前请求成功的广告来源类型 Admob, FaceBook, IronSource, AdColony
     */
    public static int parseAdSource(RewardedAd mRewardedAd) {
        // A null ad is reported as AD_SOURCE_ADMOB rather than treated as an error.
        if (mRewardedAd == null) {
            return AD_SOURCE_ADMOB;
        }
        ResponseInfo responseInfo = mRewardedAd.getResponseInfo();
        if (responseInfo != null) {
            String mediationClassName = responseInfo.getMediationAdapterClassName();
            LogUtils.d("mediationClassName:" + mediationClassName);
            // Example: a reported name equal to FACEBOOK_ADAPTER_CLASS_NAME_NEW gives 1, while a
            // null or unknown name falls through every branch and gives 0. equals is called on the
            // constants, so a null name never throws.
            if (FACEBOOK_ADAPTER_CLASS_NAME.equals(mediationClassName) || FACEBOOK_ADAPTER_CLASS_NAME_NEW.equals(mediationClassName)) {
                return AD_SOURCE_FACEBOOK;
            } else if (IRON_SOURCE_ADAPTER_CLASS_NAME.equals(mediationClassName)) {
                return AD_SOURCE_IRON_SOURCE;
            } else if (AD_COLONY_ADAPTER_CLASS_NAME.equals(mediationClassName) || AD_COLONY_MEDIATION_ADAPTER_CLASS_NAME.equals(mediationClassName)) {
                return AD_SOURCE_AD_COLONY;
            }

        } else {
            LogUtils.d("mediationClassName:null");
        }
        return AD_SOURCE_ADMOB;
    }


    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

}
