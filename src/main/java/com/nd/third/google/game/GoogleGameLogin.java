/*
 * Exposes the Google Play Games login through IThirdLogin by passing each call unchanged to one
 * GoogleGameInternalLogin built in the constructor. Callers must call init before login, because
 * init loads the manifest ids that the sign-in options need. The host activity must also forward
 * its results to onActivityResult. Otherwise a launched sign-in never reaches success, cancel or
 * error.
 */
package com.nd.third.google.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.google.game.internal.GoogleGameInternalLogin;

public class GoogleGameLogin implements IThirdLogin {

    private GoogleGameInternalLogin mInternalLogin;

    public GoogleGameLogin() {
        mInternalLogin = new GoogleGameInternalLogin();
    }

    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback loginCallback) {
        mInternalLogin.login(activity, loginCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The delegate acts only on request code 5001, so the host can forward every result it
        // receives without filtering.
        mInternalLogin.onActivityResult(activity,requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }

    @Override
    public void onStart(Activity activity) {
        mInternalLogin.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalLogin.onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalLogin.onPause(activity);
    }
}
