/*
 * Process-wide singleton that hands SDK calls on to request classes.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Entry of the R2 SDK.
 */
public class R2SDK {

    private static R2SDK instance;

    private R2SDK() {
    }

    /**
     * The context is not used. The first call creates the instance and every later call returns
     * that same instance.
     */
    public static R2SDK getInstance(Context context) {
        if (instance == null) {
            instance = new R2SDK();
        }
        return instance;
    }

    /**
     * Logs in with the temp id (a new one when none is stored) and saves the token it gets.
     */
    public void loginWithNewTemp(Activity act, R2Callback<ResponseLoginData> callback) {
        new R2LoginWithNewTemp(act, true, callback).doLogin();
    }
}
