/*
 * Performs Facebook login and turns the result into a JSON string for ThirdLoginCallback. init
 * reads the Facebook application id from the app's manifest meta-data and throws if it is empty.
 * login installs a new CallbackManager, clears any existing session, and starts the Facebook login
 * with permissions from FacebookUtils. The outcome arrives only after the host forwards
 * onActivityResult here. The lifecycle hooks do nothing.
 */
package com.nd.third.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

public class FacebookLoginInternal implements IThirdLogin {
    /**
     * Recreated by each login call and used by onActivityResult. It is null before the first
     * login, and results then are ignored.
     */
    CallbackManager callbackManager;

    /**
     * Set by init and copied into every success payload. If init was skipped, it is formatted as
     * "null".
     */
    private String appId;
    @Override
    public void init(Context context) {
        appId = SdkUtil.getMetaDataFromApp(context, "com.facebook.sdk.ApplicationId");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Facebook appId is not configured in the AndroidManifest.xml file");
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void login(final Activity activity, final ThirdLoginCallback loginCallback) {
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogDebug.d("FacebookLogin", "login onSuccess", activity);
                if (loginResult != null && loginResult.getAccessToken() != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    // The payload is built by plain string formatting. For example, appId 123,
                    // token abc and user id 42 give
                    // {"appId":"123","accessToken":"abc","openId":"42"}.
                    String accessTokenStr = String.format("{\"appId\":\"%1$s\",\"accessToken\":\"%2$s\",\"openId\":\"%3$s\"}", appId, accessToken.getToken(), accessToken.getUserId());
                    if (loginCallback != null) {
                        loginCallback.onSuccess(accessTokenStr);
                    }
                } else {
                    if (loginCallback != null) {
                        // Both a missing token and a Facebook error report code -10006. Only the
                        // message differs.
                        loginCallback.onError(-10006, null, "loginResult is null or loginResult.getAccessToken() is null");
                    }
                }
            }

            @Override
            public void onCancel() {
                LogDebug.e("FacebookLogin", "login onCancel", activity);
                if (loginCallback != null) {
                    loginCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                if (null != e) {
                    e.printStackTrace();
                }
                if (loginCallback != null) {
                    loginCallback.onError(-10006, null, (null != e) ? e.getMessage() : "");
                }
                LogDebug.e("FacebookLogin", "onError e" + ((null != e) ? e.getMessage() : ""), activity);
                LoginManager.getInstance().logOut();
            }
        });

        // Ends any current session before starting, so the user always goes through the login flow
        // again.
        logout();
        LogDebug.d("FacebookLogin", "facebook login authorization", activity);
        LoginManager.getInstance().logInWithReadPermissions(activity, FacebookUtils.getPermissions(activity));
    }

    @Override
    public void logout() {
        // Exceptions from logOut are printed and swallowed, so logout never throws to callers,
        // including login.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
