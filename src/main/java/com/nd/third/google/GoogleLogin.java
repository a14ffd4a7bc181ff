/*
 * Exposes a Google login through the IThirdLogin interface by passing each of its calls, with the
 * same arguments, to one GoogleInternalLogin built in the constructor. No checks, state or
 * ordering are added here. Callers therefore see whatever that delegate does, including how it
 * reacts to lifecycle events and to results passed in through onActivityResult.
 */
package com.nd.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.google.internal.GoogleInternalLogin;

public class GoogleLogin implements IThirdLogin {

    /**
     * This is never reassigned after construction, so every call on this object reaches the same
     * delegate and any state that delegate keeps.
     */
    private GoogleInternalLogin mInternalLogin;

    public GoogleLogin() {
        mInternalLogin = new GoogleInternalLogin();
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
