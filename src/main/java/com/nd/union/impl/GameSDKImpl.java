/*
 * Implements IGameSDK by forwarding each call, with its arguments unchanged, to one NdSdkImpl
 * instance created with this object. No method adds logic of its own, so results, callbacks and
 * side effects all come from NdSdkImpl. Application and Activity lifecycle hooks, login, logout,
 * payment, extra actions and event tracking all pass through the single implementation field.
 * Overloads of login, logout and onAppCreate map one-to-one onto matching delegate overloads.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.UnionConfig;
import com.nd.union.impl.internal.NdSdkImpl;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

public class GameSDKImpl implements IGameSDK {
    /**
     * Created when this object is built and never reassigned, so each GameSDKImpl has its own
     * delegate for its whole life.
     */
    private NdSdkImpl implementation = new NdSdkImpl();

    @Override
    public void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> callback) {
        implementation.charge(context, payInfo, callback);
    }

    @Override
    public void checkLoginAccess(Context context, UnionUserInfo userInfo, int loginViewId, boolean auto, UnionCallback<UnionUserInfo> callback) {
        implementation.checkLoginAccess(context, userInfo, loginViewId, auto, callback);
    }

    @Override
    public void executeUnionCallbackListener(int loginViewId, String userInfo) {
        implementation.executeUnionCallbackListener(loginViewId, userInfo);
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> callback) {
        implementation.exitGame(context, callback);
    }

    @Override
    public <T> boolean extraAction(Context context, Intent intent, UnionCallback<T> callback) {
        return implementation.extraAction(context, intent, callback);
    }

    @Override
    public String getAppId() {
        return implementation.getAppId();
    }

    @Override
    public Context getContext() {
        return implementation.getContext();
    }

    @Override
    public UnionCallback<UnionUserInfo> getLoginSuccessListener(Context context, UnionCallback<UnionUserInfo> callback) {
        return implementation.getLoginSuccessListener(context, callback);
    }

    @Override
    public String getLoginTransId() {
        return implementation.getLoginTransId();
    }

    @Override
    public String getPlatformId() {
        return implementation.getPlatformId();
    }

    @Override
    public String getSdkVersion(Context context) {
        return implementation.getSdkVersion(context);
    }

    @Override
    public String getSubChannel() {
        return implementation.getSubChannel();
    }

    @Override
    public String getUniAppId() {
        return implementation.getUniAppId();
    }

    @Override
    public UnionUserInfo getUserInfo() {
        return implementation.getUserInfo();
    }

    @Override
    public void init(Context context, UnionCallback<Void> callback) {
        implementation.init(context, callback);
    }

    @Override
    public boolean isDebug() {
        return implementation.isDebug();
    }

    @Override
    public boolean isNdChannel() {
        return implementation.isNdChannel();
    }

    @Override
    public void login(Context context, UnionCallback<UnionUserInfo> callback) {
        implementation.login(context, callback);
    }

    @Override
    public void logout(Context context) {
        implementation.logout(context);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        implementation.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        implementation.onAppAttachBaseContext(context);
    }

    @Override
    public void onAppCreate(Context context) {
        implementation.onAppCreate(context);
    }

    @Override
    public void onAppTerminate(Context context) {
        implementation.onAppTerminate(context);
    }

    @Override
    public void onBackPressed(Activity activity) {
        implementation.onBackPressed(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        implementation.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        implementation.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        implementation.onDestroy(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return implementation.onKeyDown(activity, keyCode, event);
    }

    @Override
    public void onLowMemory() {
        implementation.onLowMemory();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        implementation.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        implementation.onPause(activity);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        implementation.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        implementation.onRestart(activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        implementation.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity activity) {
        implementation.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        implementation.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        implementation.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        implementation.onStop(activity);
    }

    @Override
    public void onTrimMemory(int level) {
        implementation.onTrimMemory(level);
    }

    @Override
    public <T> void sendMessage(Context context, String message, Bundle data, UnionCallback<T> callback) {
        implementation.sendMessage(context, message, data, callback);
    }

    @Override
    public void setDebug(boolean debug) {
        // Goes to the same delegate that isDebug reads.
        implementation.setDebug(debug);
    }

    @Override
    public void switchAccount(Context context, UnionCallback<UnionUserInfo> callback) {
        implementation.switchAccount(context, callback);
    }

    @Override
    public void trackEvent(Context context, String eventName, Bundle params) {
        implementation.trackEvent(context, eventName, params);
    }

    @Override
    public void trackEventWithNd(Context context, String eventName, Bundle params) {
        implementation.trackEventWithNd(context, eventName, params);
    }

    @Override
    public void login(Context context, Bundle data, UnionCallback<UnionUserInfo> callback) {
        implementation.login(context, data, callback);
    }

    @Override
    public void logout(Context context, UnionCallback<String> callback) {
        implementation.logout(context, callback);
    }

    @Override
    public void onAppCreate(Context context, UnionConfig unionConfig) {
        implementation.onAppCreate(context, unionConfig);
    }
}
