// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (AAR, not on Maven Central).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.StandInAccounts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Login hands the request (app id, permissions) to the Facebook app for result. RESULT_OK logs in
 * the stand-in account derived from the app id and the account name the app answers ("account",
 * "" when none); an "error" extra fails the login; anything else is a cancel.
 */
public class LoginManager {

    static final int REQUEST_CODE = 0xface;
    static final String ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private HashSet<String> requested = new HashSet<String>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> loginCallback) {
        callback = loginCallback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                finishLogin(resultCode, data);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Publish permissions pass unchecked; the SDK's read login throws a FacebookException for
        // them.
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        // Read permissions also pass; the SDK's publish login throws for them.
        logIn(activity, permissions);
    }

    public void logOut() {
        // Only the token is cleared; the SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        requested = new HashSet<String>(permissions);
        Intent intent = new Intent(ACTION);
        intent.setPackage("com.facebook.katana");
        intent.putExtra("client_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra("scope", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void finishLogin(int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
            return;
        }
        String account = data == null || data.getStringExtra("account") == null ? "" : data.getStringExtra("account");
        HashSet<String> granted = new HashSet<String>(requested);
        if (AccessToken.getCurrentAccessToken() != null) {
            granted.addAll(AccessToken.getCurrentAccessToken().getPermissions());
        }
        AccessToken token = StandInAccounts.logIn(account, granted,
                new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        callback.onSuccess(new LoginResult(token));
    }
}
