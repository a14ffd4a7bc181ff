/*
 * Declares the union SDK's calls in groups: account (init, login, switchAccount, logout), payment,
 * exit, messaging, event tracking, app and activity lifecycle hooks, and getters for ids and user
 * state. Results come back through a UnionCallback typed per call: Void for init, String for
 * charge, Boolean for exit and UnionUserInfo for account calls.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

/**
 * The union SDK's calls, as the channel implementation (GameSDKImpl) and SdkManager serve them.
 */
public interface IGameSDK {
    void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback);

    void checkLoginAccess(Context context, UnionUserInfo userInfo, int loginViewId, boolean auto, UnionCallback<UnionUserInfo> callback);

    /**
     * Takes the user info as a String, unlike the UnionUserInfo used by the other account calls,
     * and UnionGameSDK has no method that calls it.
     */
    void executeUnionCallbackListener(int loginViewId, String userInfo);

    void exitGame(Context context, UnionCallback<Boolean> callback);

    <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback);

    String getAppId();

    Context getContext();

    /**
     * Takes a callback and returns a callback of the same type, so the result can be passed
     * wherever a login callback is expected.
     */
    UnionCallback<UnionUserInfo> getLoginSuccessListener(Context context, UnionCallback<UnionUserInfo> callback);

    String getLoginTransId();

    String getPlatformId();

    String getSdkVersion(Context context);

    String getSubChannel();

    String getUniAppId();

    UnionUserInfo getUserInfo();

    void init(Context context, UnionCallback<Void> callback);

    boolean isDebug();

    boolean isNdChannel();

    void login(Context context, UnionCallback<UnionUserInfo> callback);

    /**
     * There are two logout forms: this one has no callback, and the later one reports a String
     * result.
     */
    void logout(Context context);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onAppAttachBaseContext(Context context);

    void onAppCreate(Context context);

    void onAppTerminate(Context context);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);

    /**
     * onKeyDown, onLowMemory, onTrimMemory, onSaveInstanceState and onRestoreInstanceState have no
     * matching method in UnionGameSDK.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onLowMemory();

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onTrimMemory(int level);

    <T> void sendMessage(Context context, String message, Bundle data, UnionCallback<T> callback);

    void setDebug(boolean debug);

    void switchAccount(Context context, UnionCallback<UnionUserInfo> callback);

    void trackEvent(Context context, String eventName, Bundle params);

    /**
     * Takes the same arguments as trackEvent, but UnionGameSDK forwards only trackEvent.
     */
    void trackEventWithNd(Context context, String eventName, Bundle params);

    /**
     * A second login form that carries an extra Bundle. UnionGameSDK offers only the form without
     * the Bundle.
     */
    void login(Context context, Bundle data, UnionCallback<UnionUserInfo> callback);

    void logout(Context context, UnionCallback<String> callback);

    /**
     * UnionGameSDK.onAppCreate calls SdkManager with this signature. The Context-only onAppCreate
     * above has no facade method.
     */
    void onAppCreate(Context context, UnionConfig unionConfig);
}
