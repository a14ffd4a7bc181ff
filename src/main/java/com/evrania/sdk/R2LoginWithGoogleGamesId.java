/*
 * Logs in with the Google Play Games player id alone: doThirdPartyLogin always opens the sign-in
 * UI. On success, the player id goes to onThirdPartyLoginFinished. A cancel or error is forwarded
 * to the inherited loginCallback and does not fall back to any other login.
 */
package com.evrania.sdk;

import android.app.Activity;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public class R2LoginWithGoogleGamesId extends R2LoginWithThirdPartyUidBindedHelper
{

    public R2LoginWithGoogleGamesId(Activity act, R2Callback<ResponseLoginData> callback)
    {
        super(act, "3", callback);
    }

    @Override
    public void doThirdPartyLogin()
    {
        // 弹出GoogleGame登录界面
        R2GoogleGamesApi.doGoogleGamesLoginNoPlus(mainActivity, googleGamesLoginCallback);
    }

    private R2GoogleGamesLoginCallback googleGamesLoginCallback = new R2GoogleGamesLoginCallback()
    {
        @Override
        public void onSuccess(R2GoogleGamesLoginResult rst)
        {
            R2Logger.i("LoginWithGoogleGames Succeeded.");
            onThirdPartyLoginFinished(rst.getPlayerId());
        }

        @Override
        public void onCancel()
        {
            R2Logger.i("LoginWithGoogleGames cancelled.");

            // When loginCallback is null, the cancel is dropped.
            if (loginCallback != null)
            {
                loginCallback.onCancel();
            }
        }

        @Override
        public void onError(R2GoogleGamesLoginError error)
        {
            R2Logger.e("LoginWithGoogleGames failed [code:" + error.getCode() + "desc=" + error.getDescription() + "]");
            
            if (loginCallback != null)
            {
                // The Google Games error code is joined with an empty string to make the string
                // code R2Error takes, and its description is kept.
                loginCallback.onError(new R2Error(error.getCode() + "", error.getDescription()));
            }
        }

    };
}
