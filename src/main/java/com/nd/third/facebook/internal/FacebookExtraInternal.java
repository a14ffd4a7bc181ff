/*
 * Serves two intent actions, fetching the user's Facebook friends and fetching the profile picture
 * URL, through the Graph API. The current access token is used directly when its user id equals
 * the "facebookOpenId" extra. Otherwise a login is started, and FacebookTokenCallback resumes the
 * fetch with the new token. That login's result only arrives if the host forwards onActivityResult
 * to this same instance, which owns the CallbackManager created by startLogin. Results reach
 * ExtraCallback as code 0 with data, or a negative code.
 */
package com.nd.third.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.extra.ExtraCallback;
import com.nd.overseas.third.extra.IExtraAction;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

public class FacebookExtraInternal implements IExtraAction {

    /**
     * Replaced on each startLogin. It stays null until the first login, so onActivityResult does
     * nothing before then.
     */
    private CallbackManager callbackManager;

    @Override
    public boolean extraAction(final Activity activity, Intent intent, final ExtraCallback callback) {
        // Unrecognized actions fall through to return false, letting other handlers try the
        // intent.
        String action = intent.getAction();

        if ("THIRD_GET_THIRD_FACEBOOK_FRIENDS".equals(action)) {
            final String facebookOpenId = intent.getStringExtra("facebookOpenId");

            AccessToken at = AccessToken.getCurrentAccessToken();
            // A token for a different Facebook account is never reused. A mismatch or an empty id
            // leads to a fresh login instead.
            if (null != at && !TextUtils.isEmpty(facebookOpenId) && facebookOpenId.equals(at.getUserId())) {
                fetchFriends(activity, at, callback);

            } else {
                startLogin(activity, facebookOpenId, new FacebookTokenCallback() {
                    @Override
                    public void onTokenResult(int code, AccessToken at) {
                        {
                            if (code == 0) {
                                fetchFriends(activity, at, callback);

                            } else {
                                // Forwards the login's code unchanged, so a cancelled login
                                // reaches the caller as -12.
                                callback.onResult(code, null);
                            }
                        }
                    }
                });
            }
            // true means the action was claimed. The result itself arrives later through callback.
            return true;

        } else if ("THIRD_GET_THIRD_FACEBOOK_PICTURE".equals(action)) {
            final String facebookOpenId = intent.getStringExtra("facebookOpenId");
            final boolean isAuth = intent.getBooleanExtra("isAuth", false);
            // Picture size defaults to 50 by 50 when the intent omits width or height.
            final int width = intent.getIntExtra("width", 50);
            final int height = intent.getIntExtra("height", 50);

            AccessToken at = AccessToken.getCurrentAccessToken();
            if (null != at && !TextUtils.isEmpty(facebookOpenId) && facebookOpenId.equals(at.getUserId())) {
                fetchPicture(at, width, height, callback);
            } else {
                // Without "isAuth" set, no login prompt is shown and the caller gets -1 at once.
                if (isAuth) {
                    startLogin(activity, facebookOpenId, new FacebookTokenCallback() {
                        @Override
                        public void onTokenResult(int code, AccessToken at) {
                            {
                                if (code == 0) {
                                    fetchPicture(at, width, height, callback);
                                } else {
                                    callback.onResult(code, null);
                                }
                            }
                        }
                    });
                } else {
                    callback.onResult(-1, null);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports code 0 with the whole Graph JSON response as a string. The request runs
     * asynchronously, so onResult fires on a later callback.
     */
    private void fetchFriends(Context context, AccessToken at, final ExtraCallback callback) {
        GraphRequest request = new GraphRequest(
                at,
                "/me/friends?fields=id,name,picture{url}",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Reports code 0 with the raw Graph JSON as a string, or -1 when there is none.
                        if (response == null || response.getJSONObject() == null) {
                            callback.onResult(-1, null);
                            return;
                        }
                        callback.onResult(0, response.getJSONObject().toString());
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Asks /me/picture for JSON instead of the image. On success it reports code 0 with data.url.
     * Every failure, including a missing "data" object or a missing "url" key, reports -1 with an
     * empty string.
     */
    private void fetchPicture(AccessToken at, int width,int height,final ExtraCallback callback){

        GraphRequest request = GraphRequest.newGraphPathRequest(
                at,
                "/me/picture",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if(callback != null){
                            boolean isSuccess = false;
                            if(response != null && null != response.getJSONObject()){
                                try{
                                    // getJSONObject throws when "data" is absent. The catch then
                                    // leaves isSuccess false.
                                    JSONObject object = response.getJSONObject().getJSONObject("data");
                                    if (object.has("url")) {
                                        String url = object.optString("url","");
                                        callback.onResult(0, url);
                                        isSuccess = true;
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Ensures exactly one onResult call per response, whether parsing
                            // threw or "url" was missing.
                            if(!isSuccess) {
                                callback.onResult(-1, "");
                            }

                        }

                    }
                });

        Bundle params = new Bundle();
        // With redirect false, Graph returns a JSON description containing the image URL rather
        // than the image bytes.
        params.putString("redirect", "false");
        params.putInt("width", width); //获取头像的宽
        params.putInt("height", height); //获取头像的高
        request.setParameters(params);
        request.executeAsync();
    }

    /**
     * Logs in with the permissions from FacebookUtils and checks that the resulting user id equals
     * facebookOpenId. It reports 0 with the token on a match, -1 on a mismatch, a missing token or
     * an error, and -12 on cancel. context must be an Activity because of the cast before
     * logInWithReadPermissions.
     */
    private void startLogin(final Context context, final String facebookOpenId, final FacebookTokenCallback callback) {
        // A fresh manager per login. onActivityResult dispatches through whichever one was created
        // last.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogDebug.d("FacebookExtra", "login onSuccess",context);
                if (loginResult != null && loginResult.getAccessToken() != null) {
                    // Logging into a different Facebook account than requested counts as failure,
                    // and a toast tells the user the argument is incorrect.
                    if(facebookOpenId.equals(loginResult.getAccessToken().getUserId())){
                        callback.onTokenResult(0, loginResult
                                .getAccessToken());
                    }else{
                        NdToast.showToast(context, Res.string.nd_error_arg_incorrect);
                        callback.onTokenResult(-1, null);
                    }
                } else {
                    NdToast.showToast(context, Res.string.nd_error_author_failed);
                    callback.onTokenResult(-1, null);
                }
            }

            @Override
            public void onCancel() {
                LogDebug.e("FacebookExtra", "login onCancel",context);
                callback.onTokenResult(-12, null);
            }

            @Override
            public void onError(FacebookException e) {
                if (null != e) {
                    e.printStackTrace();
                }
                callback.onTokenResult(-1, null);
                LogDebug.e("FacebookExtra", "onError e" + ((null != e) ? e.getMessage() : ""),context);
                // Clears the session after an error, so the next attempt starts from a logged-out
                // state.
                LoginManager.getInstance().logOut();
            }
        });


        // Logging out first forces the login flow to run even when a session exists, which
        // produces a token for the account the user picks now.
        LoginManager.getInstance().logOut();
        LogDebug.d("FacebookExtra", "facebook login authorization",context);
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, FacebookUtils.getPermissions(context));
    }
}
