/*
 * Keeps one static listener for each SDK event kind and forwards events to it. Each setter
 * replaces the earlier listener, and passing null removes it. Each dispatch method does nothing
 * while its listener is null. All of this state is static, so every caller in the process shares
 * the same listeners.
 */
package com.nd.overseas.internal;

import android.content.Context;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.SdkCallbackListener;

public class SdkCallbacks {

    private static SdkCallbackListener sdkCallbackListener; //注册 登录 登出等事件监听
    private static OnInitFinishListener initFinishListener; //初始化完成监听
    private static NdCallbackListener<Void> exitCallback; //退出回调
    private static OnAnalyticsEventListener analyticsEventListener; //统计事件监听

    public static void dispatchAnalyticsEvent(String accountId, String eventName) {
        if (analyticsEventListener != null) {
            analyticsEventListener.onAnalyticsEvent(accountId, eventName);
        }
    }

    /**
     * Lets callers check for an analytics listener before doing any work for an event.
     */
    public static boolean hasAnalyticsEventListener() {
        return analyticsEventListener != null;
    }

    public static void setAnalyticsEventListener(OnAnalyticsEventListener analyticsEventListener) {
        SdkCallbacks.analyticsEventListener = analyticsEventListener;
    }

    public static void setExitCallback(NdCallbackListener<Void> exitCallback) {
        SdkCallbacks.exitCallback = exitCallback;
    }

    //程序退出回调
    public static void dispatchExit() {
        // The exit listener always gets code 0 and a null value.
        if (exitCallback != null) {
            exitCallback.callback(0, null);
        }
    }

    public static void dispatchInitFinish() {
        if (initFinishListener != null) {
            initFinishListener.onInitFinish();
        }
    }

    public static void setInitFinishListener(OnInitFinishListener initFinishListener) {
        SdkCallbacks.initFinishListener = initFinishListener;
    }

    /**
     * One listener serves every account event dispatched below; setting a new one replaces the
     * earlier one.
     */
    public static void setSdkCallbackListener(SdkCallbackListener callbackLisener) {
        sdkCallbackListener = callbackLisener;
    }

    public static void dispatchSwitch(NdUserInfo userInfo) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onSwitch(userInfo);
        }
    }

    /**
     * The context is accepted but not passed on, since onSessionInvalid takes no arguments.
     */
    public static void dispatchSessionInvalid(Context context) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onSessionInvalid();
        }
    }

    public static void dispatchRegister() {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onRegister();
        }
    }

    public static void dispatchLogout() {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onLogout();
        }
    }

    public static void dispatchLoginCancel() {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onLoginCancel();
        }
    }

    /**
     * Hands the order id to the account listener's onUploadLogRequestTime.
     */
    public static void dispatchUploadLogRequestTime(String orderId) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onUploadLogRequestTime(orderId);
        }
    }

    /**
     * Passes the login-failure details through unchanged, including service code and region, for
     * the listener to log.
     */
    public static void dispatchLogOnLoginFail(int code, String message, String serviceCode,
            String region) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.logOnLoginFail(code, message, serviceCode, region);
        }
    }

    /**
     * Passes the refresh outcome flag through as given.
     */
    public static void dispatchSessionIdRefresh(boolean isSucess) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.onSessionIdRefresh(isSucess);
        }
    }

    /**
     * Carries a description and account type for logging a login cancel; dispatchLoginCancel
     * carries no details.
     */
    public static void dispatchLogOnLoginCancel(String description, String accountType) {
        if (sdkCallbackListener != null) {
            sdkCallbackListener.logOnLoginCancel(description, accountType);
        }
    }
}
