/*
 * Static facade for the game. Every method fetches SdkManager.getInstance() and forwards its
 * arguments unchanged, so no state lives in this class. Overloads that lack arguments fill them
 * with null before forwarding, and results come back either as return values taken straight from
 * SdkManager or through the UnionCallback passed along.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.nd.union.internal.SdkManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * The game's entry to the union SDK: static calls over SdkManager.getInstance().
 */
public class UnionGameSDK {

    /**
     * The debug flag is kept by SdkManager, not here, and isDebug reads it back from there.
     */
    public static void setDebug(boolean debug) {
        SdkManager.getInstance().setDebug(debug);
    }

    public static boolean isDebug() {
        return SdkManager.getInstance().isDebug();
    }

    /**
     * Forwards the config, so SdkManager's two-argument onAppCreate is the one reached.
     */
    public static void onAppCreate(Context context, UnionConfig config) {
        SdkManager.getInstance().onAppCreate(context, config);
    }

    public static void onAppAttachBaseContext(Context context) {
        SdkManager.getInstance().onAppAttachBaseContext(context);
    }

    public static void onAppTerminate(Context context) {
        SdkManager.getInstance().onAppTerminate(context);
    }

    /**
     * getConfig on SdkManager has no IGameSDK counterpart, and the returned value is passed on as
     * is.
     */
    public static UnionConfig getUnionConfig() {
        return SdkManager.getInstance().getConfig();
    }

    /**
     * With T as Void the data argument of callback can only be null, so the code and the
     * callback's message and error fields carry the whole result.
     */
    public static void init(Context context, UnionCallback<Void> callback) {
        SdkManager.getInstance().init(context, callback);
    }

    public static void login(Context context, UnionCallback<UnionUserInfo> callback) {
        SdkManager.getInstance().login(context, callback);
    }

    public static void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        SdkManager.getInstance().switchAccount(context, callback);
    }

    /**
     * Passes no callback, so this logout reports nothing back to the game. The next overload takes
     * a UnionCallback<String>.
     */
    public static void logout(Context context) {
        SdkManager.getInstance().logout(context);
    }

    public static void logout(Context context, UnionCallback<String> callback) {
        SdkManager.getInstance().logout(context, callback);
    }

    public static void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback) {
        SdkManager.getInstance().charge(context, payInfo, callback);
    }

    public static void exitGame(Context context, UnionCallback<Boolean> callback) {
        SdkManager.getInstance().exitGame(context, callback);
    }

    /**
     * Returns SdkManager's boolean unchanged, and the Intent with its extras passes through as
     * given.
     */
    public static <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        return SdkManager.getInstance().extraAction(context, intent, callback);
    }

    /**
     * With a null callback no result can come back from this form or the next one.
     */
    public static void sendMessage(Context context, String action) {
        SdkManager.getInstance().sendMessage(context, action, null, null);
    }

    public static void sendMessage(Context context, String action, Bundle data) {
        SdkManager.getInstance().sendMessage(context, action, data, null);
    }

    /**
     * The callback's type parameter T is chosen by the caller and passed through to SdkManager
     * unchecked.
     */
    public static <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> callback) {
        SdkManager.getInstance().sendMessage(context, action, data, callback);
    }

    /**
     * Goes to trackEvent only, because IGameSDK's trackEventWithNd has no facade method.
     */
    public static void trackEvent(Context context, String eventId, Bundle data) {
        SdkManager.getInstance().trackEvent(context, eventId, data);
    }

    /**
     * The getters from here down forward on every call without caching, so each call returns
     * SdkManager's current value.
     */
    public static boolean isNdChannel() {
        return SdkManager.getInstance().isNdChannel();
    }

    public static Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    public static String getAppId() {
        return SdkManager.getInstance().getAppId();
    }

    public static String getUniAppId() {
        return SdkManager.getInstance().getUniAppId();
    }

    public static String getPlatformId() {
        return SdkManager.getInstance().getPlatformId();
    }

    public static String getSubChannel() {
        return SdkManager.getInstance().getSubChannel();
    }

    public static UnionUserInfo getUserInfo() {
        return SdkManager.getInstance().getUserInfo();
    }

    public static String getSdkVersion(Context context) {
        return SdkManager.getInstance().getSdkVersion(context);
    }

    /**
     * Each lifecycle method forwards exactly one activity callback with the same arguments. The
     * game must call them itself, since nothing here hooks the activity.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        SdkManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void onStart(Activity activity) {
        SdkManager.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        SdkManager.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        SdkManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        SdkManager.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        SdkManager.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        SdkManager.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        SdkManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * requestCode, resultCode and data pass through untouched.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        SdkManager.getInstance().onConfigurationChanged(activity, newConfig);
    }

    /**
     * The same permissions and grantResults array objects are handed on.
     */
    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Returns nothing, so the facade cannot tell the game whether the back press was consumed.
     */
    public static void onBackPressed(Activity activity) {
        SdkManager.getInstance().onBackPressed(activity);
    }
}
