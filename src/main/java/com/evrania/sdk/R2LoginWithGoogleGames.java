/*
 * Logs in through Google Play Games, with two shortcuts that skip the sign-in UI. When
 * checkFacebookToken is on, a saved login token together with the R2_FACEBOOK_TOKEN flag, which
 * R2ConnectFacebook writes after a successful switch, goes straight to onThirdPartyLoginFinished
 * with an empty uid. A persisted count of cancelled sign-ins, kept under
 * googlegame_login_cancel_count, also skips the UI once it reaches the configured limit. Each
 * callback path ends in onThirdPartyLoginFinished: with the player id on success, otherwise with
 * an empty uid through doTokenOrTempLogin.
 */
package com.evrania.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2LoginTokenUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleGamesApi;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;

public class R2LoginWithGoogleGames extends R2LoginWithThirdPartyUidBindedHelper
{
    private boolean checkFacebookToken;

    /**
     * The number of cancelled sign-ins after which the UI is skipped; it only applies while
     * isCheckTempLoginCount is true.
     */
    private int checkTempLoginCount;
    
    /**
     * True only when the four-argument constructor gets a positive count; a count of zero or less
     * turns the limit off.
     */
    private boolean isCheckTempLoginCount;

    public R2LoginWithGoogleGames(Activity act, R2Callback<ResponseLoginData> callback)
    {
        super(act, "3", callback);
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFacebookToken, R2Callback<ResponseLoginData> callback)
    {
    	this(act, callback);
        this.checkFacebookToken = checkFacebookToken;
    }

    public R2LoginWithGoogleGames(Activity act, boolean checkFacebookToken, int checkTempLoginCount, R2Callback<ResponseLoginData> callback)
    {
    	this(act, callback);
        this.checkFacebookToken = checkFacebookToken;
        this.checkTempLoginCount = checkTempLoginCount;
        this.isCheckTempLoginCount = true;
        
        if(this.checkTempLoginCount <= 0)
        {
        	this.isCheckTempLoginCount = false;
        }
    }

    @Override
    public void doThirdPartyLogin()
    {
    	// 1.是否已存在token和facebook token
    	boolean existsFacebookToken = SharedPreferenceUtil.getBoolean(mainActivity.getApplicationContext(), "R2_FACEBOOK_TOKEN");
        String loginToken = R2LoginTokenUtil.getLoginToken(mainActivity.getApplicationContext());
        // 2.token & Facebook token调整
        if(checkFacebookToken && existsFacebookToken && !TextUtils.isEmpty(loginToken))
        {
        	// All three conditions are needed; the flag without a stored token, for example, still
        	// leads to the Google Games sign-in.
        	R2Logger.d("checkFacebookToken is true and facebookLoginToken exists, so login with facebooktoken");
        	// 走正常后续登录流程
        	super.onThirdPartyLoginFinished("");
        }
        else
        {
        	R2Logger.d("checkFacebookToken is false or facebookLoginToken not exists, so login with google games");
	        int cancelCount = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count");
	        R2Logger.i("cancelCount = " + cancelCount);
	        // Example: with a limit of 2 and a stored count of 2, the check 2 >= 2 skips the
	        // sign-in UI and logs in with an empty uid. With a stored count of 1, the UI is shown.
	        if(this.isCheckTempLoginCount &&
	           cancelCount >= this.checkTempLoginCount)
	        {
	            // 走临时登录流程
	        	doTokenOrTempLogin();
	        }
	        else
	        {
	        	// 弹出GoogleGame登录界面
	            R2GoogleGamesApi.doGoogleGamesLoginNoPlus(mainActivity, googleGamesLoginCallback);
	        }
        }
    }

    private R2GoogleGamesLoginCallback googleGamesLoginCallback = new R2GoogleGamesLoginCallback()
    {
        @Override
        public void onSuccess(R2GoogleGamesLoginResult rst)
        {
            // A successful sign-in resets the cancel count, so the limit only counts cancels made
            // since the last success.
            R2Logger.i("LoginWithGoogleGames Succeeded.");
            
            // remove count
            SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", 0);

            String thirdPartyUid = "";

            if (rst != null)
            {
                thirdPartyUid = rst.getPlayerId();
                rst.getDisplayName();
                
                thirdPartyUid = thirdPartyUid == null ? "" : thirdPartyUid;
            }
            // A missing or null player id falls back to the same empty-uid login that a cancel
            // uses.
            if (TextUtils.isEmpty(thirdPartyUid)) {
				doTokenOrTempLogin();
			} else {
				onThirdPartyLoginFinished(thirdPartyUid);
			}
        }

        @Override
        public void onCancel()
        {
            // Cancels are counted only while the limit is active; the fallback login runs in
            // either case.
            R2Logger.i("LoginWithGoogleGames cancelled.");
            
            // add count
            if(isCheckTempLoginCount)
            {
	            int cancelConunt = SharedPreferenceUtil.getInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count");
	            cancelConunt++;
	            R2Logger.i("googlegame login onCancel, so the cancelConunt becomes " + cancelConunt);
	            SharedPreferenceUtil.putInt(mainActivity.getApplicationContext(), "googlegame_login_cancel_count", cancelConunt);
            }

            doTokenOrTempLogin();
        }

        @Override
        public void onError(R2GoogleGamesLoginError error)
        {
        	R2Logger.e("GLoginWithGoogleGames failed [code:" + error.getCode() + "desc=" + error.getDescription() + "]");

        	// Errors leave the cancel count unchanged.
        	doTokenOrTempLogin();
        }

    };
    
    private void doTokenOrTempLogin()
    {
    	R2Logger.e("doTokenOrTempLogin() called");
    	// Uses an empty uid, the same call that doThirdPartyLogin makes when a Facebook token is
    	// found.
    	super.onThirdPartyLoginFinished("");
    }
}
