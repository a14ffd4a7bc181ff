/*
 * Static entry point for the host app. Each method except getLoginTransId hands its arguments
 * unchanged to the NdSdkCore singleton, so all state lives in that core and none lives here. The
 * lifecycle, onActivityResult and onConfigurationChanged wrappers let the host pass its activity
 * events into the core. Login, pay and share results come back through the listeners and callbacks
 * the caller passes in or registers.
 */
package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.tool.share.model.Share;
import com.nd.overseas.util.TraceUtil;
import com.nd.paysdk.PayCallBack;

import java.util.List;
import java.util.Map;

public class NdOverseasSdk {

    /**
     * Unlike the other logout overloads, this one runs the core's checkSession with the flag true
     * and reports to the listener instead of calling relogin.
     */
    public static void logout(Activity activity, NdCallbackListener listener) {
        NdSdkCore.getInstance().checkSession(activity, true, listener);
    }

    /**
     * SDK 初始化，不带回调
     *
     * @param context
     * @param info
     * @return
     */
    public static boolean init(Context context, NdAppInfo info) {
        // Calls the same core init as the overload below, passing null as the listener.
        return NdSdkCore.getInstance().init(context, info, null);
    }

    /**
     * SDK 手动初始化
     *
     * @param context
     * @param appInfo 业务方的信息
     * @param listener 初始化的回调
     * @return
     */
    public static boolean init(Context context, NdAppInfo appInfo, NdCallbackListener<Void> listener) {
        return NdSdkCore.getInstance().init(context, appInfo, listener);
    }

    /**
     * 获取登录类型
     */
    public static Platform getThirdPlatform() {
        return NdSdkCore.getInstance().getLoginPlatform();
    }

    /**
     * 是否debugger模式
     */
    public static boolean isDebug() {
        // Reads the debug flag from the same app info object that getAppInfo below returns.
        return NdSdkCore.getInstance().getAppInfo().isDebug();
    }

    /**
     * Passes the ISO language code to the core's setCurrentLanguage.
     */
    public static void setLogPath(String isoLanguageCode) {
        NdSdkCore.getInstance().setCurrentLanguage(isoLanguageCode);
    }

    /**
     * Returns the core's channel value.
     */
    public static String getApiHost() {
        return NdSdkCore.getInstance().getChannel();
    }

    /**
     * This setter and the next three each forward one boolean flag to the matching core setter.
     */
    public static void setShowLoginCloseIcon(boolean showLoginCloseIcon) {
        NdSdkCore.getInstance().setShowLoginCloseIcon(showLoginCloseIcon);
    }

    public static void setShowNotch(boolean showNotch) {
        NdSdkCore.getInstance().setShowNotch(showNotch);
    }

    public static void setShowGuestLogin(boolean showGuestLogin) {
        NdSdkCore.getInstance().setShowGuestLogin(showGuestLogin);
    }

    public static void setShowThirdLogin(boolean showThirdLogin) {
        NdSdkCore.getInstance().setShowThirdLogin(showThirdLogin);
    }

    /**
     * The three login entry points share core.login. This deprecated one passes false and no
     * platform, freeLogin passes true and no platform, and thirdLogin passes true with the chosen
     * platform.
     */
    @Deprecated
    public static void login(Activity activity , NdCallbackListener<NdUserInfo> listener) {
        NdSdkCore.getInstance().login(activity , false , null , listener);
    }

    public static void freeLogin(Activity activity , NdCallbackListener<NdUserInfo> listener) {
        NdSdkCore.getInstance().login(activity , true , null , listener);
    }

    public static void thirdLogin(Activity activity , Platform platform , NdCallbackListener<NdUserInfo> listener) {
        NdSdkCore.getInstance().login(activity , true , platform , listener);
    }

    /**
     * Behaves the same as logout(activity, true): both call relogin, with showUI passed through as
     * the second argument.
     */
    public static void logout(Activity activity) {
        NdSdkCore.getInstance().relogin(activity , true);
    }

    public static void logout(Activity activity , boolean showUI) {
        NdSdkCore.getInstance().relogin(activity , showUI);
    }

    /**
     * Guest login goes through the core's loginWithAccountCheck, while switchAccount below uses
     * loginWithSessionCheck.
     */
    public static void guestLogin(Activity activity , NdCallbackListener<NdUserInfo> listener) {
       NdSdkCore.getInstance().loginWithAccountCheck(activity ,  listener);
    }

    public static void switchAccount(Activity activity , NdCallbackListener<NdUserInfo> listener) {
        NdSdkCore.getInstance().loginWithSessionCheck(activity , listener);
    }

    /**
     * The outcome of this call reaches callback. The listener set by setOnPayNotifyListener is a
     * separate path that reports success or failure by order id.
     */
    public static void pay(Activity activity, NdPayInfo payInfo, PayCallBack callback) {
        NdSdkCore.getInstance().pay(activity, payInfo, callback);
    }

    public static void setOnPayNotifyListener(OnPayNotifyListener listener) {
        NdSdkCore.getInstance().setPayNotifyListener(listener);
    }

    public static void setShowBindEmailAlert(boolean isAlert){
        NdSdkCore.getInstance().setShowBindEmailAlert(isAlert);
    }


    /**
     * Returns the core's sorted list of third-party login platforms for this context.
     */
    public static List<Platform> supportThirdLoginList(Context context) {
        return NdSdkCore.getInstance().getSortedPlatforms(context);
    }

    public static boolean isSupportTokenLogin(){
        return NdSdkCore.getInstance().isSupportTokenLogin();
    }

    /**
     * There are three ways to change the default third-party login list: ask the core to refresh
     * it, replace it with a given list, or add platforms given as varargs.
     */
    public static void setAllDefaultThirdLoginList(Context context) {
        NdSdkCore.getInstance().refreshDefaultThirdLogin(context);
    }

    public static void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        NdSdkCore.getInstance().setDefaultThirdLoginList(context, platforms);
    }

    public static void addDefaultThirdLoginList(Context context, Platform... platforms) {
        NdSdkCore.getInstance().addDefaultThirdLogin(context, platforms);
    }

    public static void setSdkCallbackListener(SdkCallbackListener listener) {
        NdSdkCore.getInstance().setSdkCallbackListener(listener);
    }

    /**
     * The invitation code is passed to the core's setLoginSource.
     */
    public static void setInvitationCode(String invitationCode) {
        NdSdkCore.getInstance().setLoginSource(invitationCode);
    }

    /**
     * The caller chooses the listener's type T, and the listener is passed to dispatchAction
     * together with the intent.
     */
    public static <T> void extraAction(Context mContext , Intent extraIntent , NdCallbackListener<T> listener) {
        NdSdkCore.getInstance().dispatchAction(mContext , extraIntent , listener);
    }


    public static String getSdkVersion() {
        return NdSdkCore.getInstance().getSdkVersion();
    }

    public static NdUserInfo getUserInfo() {
        return NdSdkCore.getInstance().getUserInfo();
    }

    public static NdAppInfo getAppInfo() {
        return NdSdkCore.getInstance().getAppInfo();
    }

    /**
     * This is the only method not backed by the core: the login transaction id is the current
     * trace id from TraceUtil.
     */
    public static String getLoginTransId() {
        return TraceUtil.getTraceId();
    }

    public static String getThirdPlatformOpenId() {
        return NdSdkCore.getInstance().getThirdPlatformOpenId();
    }

    /**
     * Call this from the host activity's own onActivityResult so the core receives the same
     * request code, result code and data.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NdSdkCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 底层onConfigurationChanged接口
     *
     * @param context
     * @param newConfig
     */
    public static void onConfigurationChanged(Context context , Configuration newConfig) {
        NdSdkCore.getInstance().onConfigurationChanged(context , newConfig);
    }

    /**
     * 底层onStart接口
     *
     * @param activity
     */
    public static void onStart(Activity activity) {
        NdSdkCore.getInstance().onActivityStart(activity);
    }

    /**
     * 底层onResume接口
     *
     * @param activity
     */
    public static void onResume(Activity activity) {
        NdSdkCore.getInstance().onActivityResume(activity);
    }

    /**
     * 底层onPause接口
     *
     * @param activity
     */
    public static void onPause(Activity activity) {
        // The names do not line up: onPause here calls onActivityPauseAll, while onStop below
        // calls onActivityPause.
        NdSdkCore.getInstance().onActivityPauseAll(activity);
    }

    /**
     * 底层onDestroy接口
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        NdSdkCore.getInstance().onDestroyActivity(activity);
    }

    /**
     * 底层onStop接口
     *
     * @param activity
     */
    public static void onStop(Activity activity) {
        NdSdkCore.getInstance().onActivityPause(activity);
    }

    /**
     * The three share methods call the matching core share overloads: text, a URL with title,
     * image and content, or an image Uri. Each result reaches the String listener.
     */
    public static void shareText(
            Activity activity ,
            Share platform ,
            String content ,
            NdCallbackListener<String> listener)
    {
        NdSdkCore.getInstance().share(activity , platform , content , listener);
    }

    public static void shareURL(
            Activity activity ,
            Share platform ,
            String url ,
            String title ,
            Uri imgUri ,
            String content ,
            NdCallbackListener<String> listener)
    {
        NdSdkCore.getInstance().share(
                activity ,
                platform ,
                url ,
                title ,
                imgUri ,
                content ,
                listener
        );
    }

    public static void shareImage(
            Activity activity ,
            Share platform ,
            Uri imagePath ,
            NdCallbackListener<String> listener)
    {
        NdSdkCore.getInstance().share(
                activity ,
                platform ,
                imagePath ,
                listener
        );
    }


    /**
     * unionId and deviceCode go to the core's setDeviceIds in that order.
     */
    public static void setUnionIdentifier(String unionId, String deviceCode) {
        NdSdkCore.getInstance().setDeviceIds(unionId, deviceCode);
    }


    /**
     * 打开用户中心界面
     */
    public static void openUserCenter(Activity activity, Map<String, String> companys, NdCallbackListener<NdUserInfo> listenerAction) {
        // Opens the core's bind-third dialog with the caller's companys map; the listener receives
        // an NdUserInfo.
        NdSdkCore.getInstance().openBindThirdDialog(activity, companys, listenerAction);
    }

    /**
     * 使用自定义的web界面
     */
    public static void openWebTokenDialog(Activity activity ,String url,String title, NdCallbackListener<String> callbackListener) {
        // Forwards url and title to the core's openCustomerCenter; the String listener gets its
        // result.
        NdSdkCore.getInstance().openCustomerCenter(activity,url,title,callbackListener);
    }

    /**
     * Registers an extra login platform with the core under extendActionId, together with a view
     * id, a login restriction flag and its own callback.
     */
    public static void addExtendPlatform(String extendActionId, int viewId, boolean restrictLogin, ExtendLoginCallback callback) {
        NdSdkCore.getInstance().addExtendPlatform(extendActionId, viewId, restrictLogin, callback);
    }
}
