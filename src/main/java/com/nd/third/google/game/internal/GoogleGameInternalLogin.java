/*
 * Runs a Google Play Games sign-in and turns it into a JSON string of app id, server auth code and
 * player id for the login callback. init reads both ids from manifest meta-data. login builds the
 * sign-in client once Play Services are confirmed, signs out, then launches the sign-in intent.
 * The host passes the result back through onActivityResult, which either fetches the current
 * player and reports success, or reports a cancel or a mapped error. Fields set by login, namely
 * the activity, the callback wrapper and the timeout timer, are read by every later step.
 */
package com.nd.third.google.game.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

public class GoogleGameInternalLogin implements IThirdLogin {
    private static final String TAG = "GoogleGameLogin";
    /**
     * Every launch and onActivityResult use this same code, so changing it here keeps them in
     * step; results carrying any other code are ignored.
     */
    private static final int GOOGLE_LOGIN_REQUEST_CODE = 5001;
    /**
     * Set by login and read by the message builders, isSignedIn and logout. Until login runs it is
     * null, so those return empty text, return false, or do nothing.
     */
    private Activity activity;
    private String appId;
    private String authClientId;
    /**
     * Replaced on every login, so a late result from an earlier attempt is reported to the newest
     * caller.
     */
    private GameLoginCallbackWrapper loginCallbackWrapper;
    /**
     * Stays null until a Play Services check returns SUCCESS; while it is null, login reports the
     * unknown error instead of launching sign-in.
     */
    private GoogleSignInClient signInClient;
    /**
     * Set after the first check that does not throw, even when Play Services are unavailable, so
     * an unavailable result is never rechecked for the life of this object.
     */
    private boolean playServicesChecked;
    private int playServicesResultCode;
    private CountDownTimer loginTimeoutTimer;

    @Override
    public void init(Context context) {
        // Both manifest values are required, and TextUtils.isEmpty treats null as empty, so a
        // missing value throws here at init. login later needs authClientId to build the sign-in
        // options.
        appId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.games.APP_ID");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Google play game appId is not configured in the AndroidManifest.xml file");
        }
        authClientId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.games.APP_AUTH_CLIENT_ID");
        if (TextUtils.isEmpty(authClientId)) {
            throw new RuntimeException("Google play game authId is not configured in the AndroidManifest.xml file");
        }
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback loginCallback) {
        // The activity and wrapper are stored first because the timer, the error messages and
        // later results all read them.
        this.activity = activity;
        loginCallbackWrapper = new GameLoginCallbackWrapper(activity, loginCallback);
        startLoginTimeout(loginCallbackWrapper);
        // Builds signInClient only on the first successful check. If Play Services were
        // unavailable it stays null, and the else branch reports error 6310988.
        checkPlayServices(activity);
        if (signInClient != null) {
            // The sign-in intent is launched only after sign-out completes, whether or not it
            // succeeded, since the listener never checks the task. The listener is tied to the
            // activity, so the Tasks API removes it if that activity stops first.
            signInClient.signOut().addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                   activity.startActivityForResult(signInClient.getSignInIntent(), GOOGLE_LOGIN_REQUEST_CODE);
                }
            });
        } else {
            loginCallbackWrapper.onError(6310988, null, buildUnknownErrorMessage());
        }
    }

    @Override
    public void logout() {
        // Uses the activity from the last login. Before any login, or when Google reports no
        // stored account, nothing is done.
        if(!isSignedIn()) {
            return;
        }
        if (signInClient != null) {
            signInClient.signOut().addOnCompleteListener(this.activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // Only the outcome is logged; no callback is told about logout.
                    LogDebug.d(TAG, "google play game logout successful " + task.isSuccessful(), activity);
                }
            });
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes are left untouched.
        if (requestCode == GOOGLE_LOGIN_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // needRetry is false here, so a failure in the player lookup becomes onError rather
            // than a new sign-in attempt.
            if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
                handleSignInAccount(activity,result.getSignInAccount(), false);
            } else {
                LogDebug.d(TAG, "result is error in onActivityResult", activity);
                String errorMsg = null;
                int statusCode = 0;
                if (result != null) {
                    LogDebug.d(TAG, "result.isSuccess:" + result.isSuccess(), activity);
                    LogDebug.d(TAG, "signInAccount:" + (result.getSignInAccount() != null ? result.getSignInAccount().toString() : "null"), activity);
                    if (result.getStatus() != null) {
                        // Codes 16 and 12501 are reported as onCancel and end the method, so no
                        // onError follows them.
                        if (isCancelledError(result.getStatus().getStatusCode())) {
                            if (loginCallbackWrapper != null) {
                                loginCallbackWrapper.onCancel();
                            }
                            return;
                        }
                        // If result or its status is null, statusCode stays 0; mapErrorCode turns
                        // that into the default 6310988, and the message falls back to the
                        // unknown-error text. For example, status 7 gives onError(6311227, "7",
                        // network-error text plus the error-code suffix).
                        statusCode = result.getStatus().getStatusCode();
                        errorMsg = buildErrorMessage(result.getStatus().getStatusCode());
                    }
                }
                // Both builders return empty text when no activity is stored, so in that case the
                // message can still be empty after this fallback.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = buildUnknownErrorMessage();
                }
                if (loginCallbackWrapper != null) {
                    LogDebug.d(TAG, errorMsg, activity);
                    loginCallbackWrapper.onError(mapErrorCode(statusCode), String.valueOf(statusCode), errorMsg);
                }
            }
        }
    }

    // Closes the loading view if the login has not finished within 20 seconds.
    private void startLoginTimeout(final GameLoginCallbackWrapper callbackWrapper) {
        // Cancelling the previous timer stops a timeout left over from an earlier login from
        // closing the loading view of a new one.
        if (loginTimeoutTimer != null) {
            loginTimeoutTimer.cancel();
        }

        // Runs 20000 ms with 1000 ms ticks, and the ticks do nothing. onFinish only asks the
        // caller to close its loading view; it reports no error and does not end the sign-in.
        loginTimeoutTimer = new CountDownTimer(1000 * 20, 1000) {
            @Override
            public void onFinish() {
                if (callbackWrapper != null) {
                    callbackWrapper.onCloseLoadingOnly();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        };
        loginTimeoutTimer.start();
    }

    /**
     * Passes a non-null account on to requestPlayerInfo. With a null account it either relaunches
     * the sign-in intent, when needRetry is true, or reports error 6310988 through the wrapper.
     */
    private void handleSignInAccount(final Activity activity, final GoogleSignInAccount account, final boolean needRetry) {
        LogDebug.d(TAG, "onActivityResult result success", activity);
        if(account!=null){
            requestPlayerInfo(activity,account,needRetry);
        }else{
            LogDebug.d(TAG, "account is null in handleSignInAccount", activity);
            if(needRetry){
                activity.startActivityForResult(signInClient.getSignInIntent(), GOOGLE_LOGIN_REQUEST_CODE);
            } else if (loginCallbackWrapper != null) {
                LogDebug.d(TAG, "account is null in handleSignInAccount", activity);
                loginCallbackWrapper.onError(6310988, null, buildUnknownErrorMessage());
            }
        }

    }

    private boolean isSignedIn() {
        // GoogleSignIn.getLastSignedInAccount reads the account Google has stored on the device,
        // not any state kept in this class.
        return activity != null && GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Because the method is synchronized, concurrent callers cannot both run the check and each
     * build a client. An exception leaves playServicesChecked false, so the next login tries
     * again.
     */
    private synchronized void checkPlayServices(Context context) {
        if (!playServicesChecked) {
            try {
                playServicesResultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                LogDebug.d(TAG, "GoogleApiAvailability gpResultCode=" + playServicesResultCode, context);
                if (playServicesResultCode == ConnectionResult.SUCCESS) {
                    // DEFAULT_GAMES_SIGN_IN plus requestServerAuthCode makes the signed-in account
                    // carry a server auth code for authClientId, which requestPlayerInfo puts into
                    // the success JSON.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestServerAuthCode(authClientId)
                            .build();
                    signInClient = GoogleSignIn.getClient(context, gso);
                }
                playServicesChecked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestPlayerInfo(final Activity activity, final GoogleSignInAccount account, final boolean needRetry) {
        // Success needs both the account's server auth code and the player id from
        // getCurrentPlayer, so the JSON is built only when that task succeeds with a player.
        PlayersClient playersClient = Games.getPlayersClient(activity, account);
        if (playersClient != null && playersClient.getCurrentPlayer() != null) {
            playersClient.getCurrentPlayer()
                    .addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            if (task != null && task.isSuccessful() && task.getResult() != null) {
                                String authCode = account.getServerAuthCode();
                                String playId = task.getResult().getPlayerId();
                                // Example: appId A, auth code C and player P give
                                // {"appId":"A","authCode":"C","playerId":"P"}. Values are inserted
                                // as they are, and a null auth code is formatted as the text null.
                                String oAuthParams = String.format("{\"appId\":\"%1$s\",\"authCode\":\"%2$s\",\"playerId\":\"%3$s\"}", appId, authCode, playId);
                                LogDebug.d(TAG, "oAuthParams built, playerId=" + playId, activity);
                                if (loginCallbackWrapper != null) {
                                    loginCallbackWrapper.onSuccess(oAuthParams);
                                }
                            } else {
                                // With needRetry true the sign-in intent is launched again and its
                                // result re-enters onActivityResult; otherwise error 6310988 is
                                // reported.
                                if (needRetry) {
                                    activity.startActivityForResult(signInClient.getSignInIntent(), GOOGLE_LOGIN_REQUEST_CODE);
                                } else if (loginCallbackWrapper != null) {
                                    LogDebug.d(TAG, "getCurrentPlayer onComplete fail", activity);
                                    loginCallbackWrapper.onError(6310988, null, buildUnknownErrorMessage());
                                }
                            }
                        }
                    });
        } else {
            if (needRetry) {
                activity.startActivityForResult(signInClient.getSignInIntent(), GOOGLE_LOGIN_REQUEST_CODE);
            } else if (loginCallbackWrapper != null) {
                LogDebug.d(TAG, "getCurrentPlayer is null", activity);
                loginCallbackWrapper.onError(6310988, null, buildUnknownErrorMessage());
            }
        }
    }

    private String buildUnknownErrorMessage() {
        if (activity == null) {
            return "";
        }
        // Builds the generic message plus an error-code suffix for 6310988, the same code
        // mapErrorCode returns by default.
        String extraMessage = LanguageUtils.getString(activity, Res.string.nd_error_code, Integer.valueOf(6310988));
        return LanguageUtils.getString(activity, Res.string.nd_sdk_unknown_error_msg) + extraMessage;
    }

    /**
     * Statuses 4 and 7 share the network-error text. Statuses that mapErrorCode lists but this
     * switch does not, such as 6 or 13, get the unknown-error text with their own mapped code in
     * the suffix.
     */
    private String buildErrorMessage(int statusCode) {
        if (activity == null) {
            return "";
        }
        int errorCode = mapErrorCode(statusCode);
        String extraMessage = LanguageUtils.getString(activity, Res.string.nd_error_code, Integer.valueOf(errorCode));
        switch (statusCode) {
            case 2:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_update_required) + extraMessage;
            case 3:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_service_disabled) + extraMessage;
            case 5:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_invalid_account) + extraMessage;
            case 4:
            case 7:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_network_error) + extraMessage;
            case 8:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_internal_error) + extraMessage;
            case 10:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_developer_error) + extraMessage;
            case 14:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_interrupted) + extraMessage;
            case 15:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_timeout) + extraMessage;
            case 17:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_api_not_connected) + extraMessage;
            default:
                return LanguageUtils.getString(activity, Res.string.nd_sdk_unknown_error_msg) + extraMessage;
        }
    }

    private boolean isCancelledError(int statusCode) {
        return 16 == statusCode || 12501 == statusCode;
    }

    /**
     * Translates a Google status code into this SDK's error code, and any unlisted code, including
     * 0 and 12501, returns 6310988. For example, 10 returns 6311222 and -1 returns 6311235.
     */
    private int mapErrorCode(int statusCode) {
        switch (statusCode) {
            case 2:
                return 6311233;
            case 3:
                return 6311232;
            case 4:
                return 6311234;
            case 5:
                return 6311226;
            case 6:
                return 6311231;
            case 7:
                return 6311227;
            case 8:
                return 6311224;
            case 10:
                return 6311222;
            case 13:
                return 6311223;
            case 14:
                return 6311225;
            case 15:
                return 6311236;
            case 16:
                return 6311220;
            case 17:
                return 6311219;
            case 19:
                return 6311230;
            case 20:
                return 6311221;
            case 21:
                return 6311229;
            case 22:
                return 6311228;
            case -1:
                return 6311235;
            default: return 6310988;
        }
    }


    /**
     * The four lifecycle hooks do nothing, so GoogleGameLogin's forwarding of them has no effect.
     */
    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }
}
