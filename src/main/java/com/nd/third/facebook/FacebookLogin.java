/*
 * Adapts Facebook login to the IThirdLogin interface. Each lifecycle, login, logout and
 * activity-result call goes straight to one FacebookLoginInternal owned by this object. init must
 * run before login, because that is where the app id placed in the success payload is read.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.facebook.internal.FacebookLoginInternal;

/**
 * Facebook登录
 *
 */
public class FacebookLogin implements IThirdLogin{
    /**
     * Holds the app id and the CallbackManager of the most recent login, so the same instance must
     * also receive onActivityResult.
     */
    private FacebookLoginInternal mInternalLogin;

    public FacebookLogin() {
        mInternalLogin = new FacebookLoginInternal();
    }

    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalLogin.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalLogin.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalLogin.onPause(activity);
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback loginCallback) {
        mInternalLogin.login(activity, loginCallback);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalLogin.onActivityResult(activity, requestCode, resultCode, data);
    }
}
