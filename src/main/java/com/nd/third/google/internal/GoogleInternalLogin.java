/*
 * Signs in with Google through GoogleApiClient and hands the caller a JSON string with the app id,
 * ID token and account id. init must run first: it reads both ids from manifest meta-data and
 * throws if one is missing. login wraps the callback, restarts a 20-second loading timer, builds
 * the client once and connects; onConnected signs out and starts the picker, and the host must
 * pass its activity results to onActivityResult. handleSignInResult reports success, cancel, or an
 * error whose code comes from mapStatusToErrorCode and whose text comes from getErrorMessage. The
 * activity, callback and client fields are shared by these steps.
 */
package com.nd.third.google.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

/**
 * google三方组件
 *
 */
public class GoogleInternalLogin implements IThirdLogin,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final static String TAG = "GoogleLogin";
    /**
     * Used whenever no Google status is available or a status has no mapping of its own.
     */
    private final static int ERROR_CODE_DEFAULT = 6310988;
    /**
     * Replaced on each login; every later success, cancel and error goes to the latest one.
     */
    private ForwardingLoginCallback callback;
    /**
     * Set by login and used as the context for messages and logs; null before the first login.
     */
    private Activity activity;

    /**
     * Results of the one-time availability check; both are kept for the life of this object.
     */
    private int playServicesResultCode;
    private boolean playServicesChecked;
    /**
     * Static, so every instance starts sign-in with the same request code and onActivityResult
     * reacts only to it.
     */
    private static int signInRequestCode = 10001;
    /**
     * Filled by init, which must run before login: authClientId configures the sign-in options and
     * appId goes into the success JSON.
     */
    private String appId;
    private String authClientId;

    /**
     * Built once with the first login's activity and reused by later logins, even when they come
     * from another activity.
     */
    private GoogleApiClient googleApiClient;
    private CountDownTimer timeoutTimer;

    /**
     * The life-cycle hooks do nothing; the client is connected per login and disconnected after
     * each result instead.
     */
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
    public void onStart(Activity activity) {

    }

    @Override
    public void init(Context context) {
        // The two checks run in order, so a missing appId is reported before a missing auth client
        // id is looked at.
        appId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.ApplicationId");
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("Google appId is not configured in the AndroidManifest.xml file");
        }
        authClientId = SdkUtil.getMetaDataFromApp(context, "com.google.android.gms.auth_client_id");
        if (TextUtils.isEmpty(authClientId)) {
            throw new RuntimeException("Google authId is not configured in the AndroidManifest.xml file");
        }
    }


    @Override
    public void login(final Activity activity, ThirdLoginCallback callback) {
        // Kept for onConnected, which has no activity parameter and starts sign-in from this
        // field.
        this.activity = activity;
        this.callback = new ForwardingLoginCallback(this.activity, callback);
        // 超时后关闭loading
        startTimeout(this.callback);

        // Builds the client once and caches the availability result; must run before the check
        // below, which reads that result.
        connectGoogleClient(activity);
        // Play Services availability is checked only on the first login; later logins reuse the
        // cached result and client.
        if(playServicesResultCode == ConnectionResult.SUCCESS){
            LogDebug.d(TAG, "connect connect connect...", activity);
            // connect() returns at once; sign-in continues in onConnected, or onConnectionFailed
            // reports an error.
            connectClient();
        }else {
            LogDebug.e(TAG, "connect google play server error...", activity);
            // No connection is tried; the wrapper gets the default code and the unknown-error
            // text.
            this.callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
        }
    }

    /**
     * Signs out only while the client is connected; after onActivityResult has disconnected it
     * this does nothing, and the next login signs out anyway before showing the picker.
     */
    @Override
    public void logout() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is handled; other results are ignored. The client is
        // disconnected after each result, so the next login connects again.
        if (requestCode == signInRequestCode) {
            // handleSignInResult accepts a null result and reports the default error for it.
            GoogleSignInResult gggle = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            this.handleSignInResult(gggle);
            disconnectClient();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogDebug.d(TAG, "onConnected onConnected onConnected", activity);
        // Sign-in starts only after the client connects, since the sign-in calls need a connected
        // client.
        startSignIn(activity);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // No reconnect is tried; the current login just ends with the default error.
        LogDebug.d(TAG, "onConnectionSuspended fail i=" + i, activity);
        callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A null result is logged with an empty detail; the Google error code is only logged,
        // never passed to the caller.
        LogDebug.d(TAG, "onConnectionFailed fail "
                + (connectionResult != null?"code:"+connectionResult.getErrorCode()+"msg:"+connectionResult.getErrorMessage():""), activity);
        callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
    }

    private void startTimeout(final ForwardingLoginCallback callback){
        // Each login restarts the timer so an earlier attempt cannot close the loading of a newer
        // one.
        if (null != timeoutTimer){
            timeoutTimer.cancel();
        }
        // Twenty seconds, ticking each second; only the finish matters. It closes the loading
        // indicator but reports no error, and is never cancelled when login completes.
        timeoutTimer = new CountDownTimer(20*1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                //如果超时关闭loading
                if(null != callback){
                    callback.onCloseLoadingOnly();
                }
            }
        }.start();
    }

    /**
     * Synchronized so two concurrent logins cannot both build a client; the flag is set even when
     * services are unavailable, so that result is never rechecked.
     */
    private synchronized void connectGoogleClient(final Activity activity){
        if(!playServicesChecked){
            // Needs a context; this single result decides whether a client is ever built.
            playServicesResultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            LogDebug.d(TAG, "GoogleApiAvailability gpResultCode=" + playServicesResultCode, activity);

            if(playServicesResultCode == ConnectionResult.SUCCESS){
                // Asks for an ID token and a server auth code for authClientId plus the email; the
                // ID token is what handleSignInResult puts into the success JSON.
                GoogleSignInOptions gso = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestServerAuthCode(authClientId)
                        .requestIdToken(authClientId)
                        .requestEmail()
                        .build();
                // Registers this object for connection events, so every connect of this client
                // ends in onConnected, onConnectionSuspended or onConnectionFailed here.
                googleApiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
            playServicesChecked = true;
        }
    }

    /**
     * Skips silently when no client was built; login calls it only after a successful check, when
     * a client exists.
     */
    private void connectClient(){
        if(googleApiClient != null){
            googleApiClient.connect();
        }
    }

    /**
     * Does nothing unless connected, so a result arriving after a failed connection triggers no
     * disconnect.
     */
    private void disconnectClient(){
        if(googleApiClient != null && googleApiClient.isConnected()){
            googleApiClient.disconnect();
        }
    }

    /**
     * Reached through onConnected once the client is connected; the null checks only guard a
     * client that was never created.
     */
    private void startSignIn(final Activity activity) {
        try {
            if(googleApiClient == null){
                if(callback != null){
                    LogDebug.d(TAG, "mGoogleSignInClient is null", activity);
                    callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
                }
                return;
            }

            // check initialization
            if (googleApiClient.getContext() == null) {
                if(callback != null){
                    LogDebug.d(TAG, "mGoogleSignInClient.getContext is null", activity);
                    callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
                }
                return;
            }

            // Signs out first so the account picker is shown every time instead of reusing the
            // last account; the intent is started only after sign-out completes.
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    // Started from the activity saved at login; the result comes back with
                    // signInRequestCode, so the host activity must pass its results to this
                    // object's onActivityResult.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    activity.startActivityForResult(signInIntent, signInRequestCode);
                }
            });

        } catch (Exception ex) {
            // Any exception while signing out or building the intent is printed and reported as
            // the default error.
            ex.printStackTrace();
            if(callback != null){
                LogDebug.d(TAG, "signIn exception", activity);
                callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult googleSignInResult){
        if(googleSignInResult != null){
            LogDebug.d(TAG, "google isSuccess=" + googleSignInResult.isSuccess(), activity);
        }

        if(googleSignInResult != null && googleSignInResult.isSuccess()){
            GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
            // A successful status with no account is still reported as the default error, not as
            // success.
            if(acct != null){
                String idToken = acct.getIdToken();
                String openId = acct.getId();
                // Values go in unescaped, e.g. appId "a", idToken "t", openId "1" gives
                // {"appId":"a","idToken":"t","openId":"1"}; a null token becomes the text null.
                String googleSign = String.format("{\"appId\":\"%1$s\",\"idToken\":\"%2$s\",\"openId\":\"%3$s\"}", appId, idToken, openId);
                //登录成功
                if(callback != null){
                    callback.onSuccess(googleSign);
                }
            }else {
                if(callback != null){
                    LogDebug.d(TAG, "googleSignInResult is success, but account is null", activity);
                    callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
                }
            }
        }else {
            // Both keep these defaults when the result or its status is null, which leads to the
            // default error below.
            String statusMsg = null;
            int statusCode = 0;
            if(googleSignInResult != null){
                Status status = googleSignInResult.getStatus();
                if(status != null){
                    // Cancellation takes the cancel path and returns, so no error is reported for
                    // it.
                    if(isUserCancelled(status.getStatusCode())){
                        if(callback != null){
                            callback.onCancel();
                        }

                        return;
                    }else{
                        // For example status 7 gives code 6311227 and the network text, so the
                        // caller receives onError(6311227, "7", that text).
                        statusCode = status.getStatusCode();
                        statusMsg = getErrorMessage(statusCode);
                    }
                }
            }

            // With a null callback nothing is reported at all, which happens only if a result
            // arrives before any login.
            if(callback != null){
                LogDebug.d(TAG, "statusMsg="+statusMsg, activity);
                // A status code of 0 also means no status was read, so it falls back to the
                // default error with no error code string.
                if(statusCode != 0){
                    // The mapped code is the sdk error, while the raw Google status goes out as
                    // the error code string.
                    callback.onError(mapStatusToErrorCode(statusCode), String.valueOf(statusCode), statusMsg);
                }else{
                    callback.onError(ERROR_CODE_DEFAULT, null, getUnknownErrorMessage());
                }
            }
        }
    }

    /**
     * Builds the text as reason plus code suffix, both localized with the activity saved at login;
     * status 14 gives the interrupted text followed by the suffix for 6311225.
     */
    private String getErrorMessage(int status){
        int code = mapStatusToErrorCode(status);
        // The suffix always shows the mapped code, e.g. status 7 gives 6311227, not the raw
        // status.
        String errorCodeStr = LanguageUtils.getString(activity, Res.string.nd_error_code, code);
        switch (status){
            case 14:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_interrupted) + errorCodeStr;

            case 15:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_timeout) + errorCodeStr;

            case 17:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_api_not_connected) + errorCodeStr;

            // Statuses 7 and 4 share the network message but map to different codes.
            case 7:
            case 4:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_network_error) + errorCodeStr;

            case 2:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_update_required) + errorCodeStr;

            case 3:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_service_disabled) + errorCodeStr;

            case 8:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_internal_error) + errorCodeStr;

            case 10:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_developer_error) + errorCodeStr;

            case 5:
                return LanguageUtils.getString(activity, Res.string.nd_author_google_invalid_account) + errorCodeStr;
        }

        // Statuses with no message case fall back to the unknown message, though they may still
        // have a specific mapped code.
        return LanguageUtils.getString(activity, Res.string.nd_sdk_unknown_error_msg) + errorCodeStr;
    }

    // 这两个状态码按用户取消处理
    private boolean isUserCancelled(int status){
        // Checked before any mapping, so status 16 reaches the caller as onCancel even though it
        // has its own mapped code.
        return 16 == status
                || 12501 == status;
    }


    // 把google状态码映射为sdk错误码
    private int mapStatusToErrorCode(int status){
        // Statuses not listed here, including 12501, map to the default code.
        switch (status){
            case -1:
                return 6311235;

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

        }

        return ERROR_CODE_DEFAULT;
    }

    private String getUnknownErrorMessage(){
        // Before login has set an activity there is no context for resources, so the message is
        // empty.
        if(activity == null){
            return "";
        }

        // Same shape as the fallback in getErrorMessage: the unknown-error text plus a suffix that
        // always carries ERROR_CODE_DEFAULT.
        String errorCodeStr = LanguageUtils.getString(activity, Res.string.nd_error_code, ERROR_CODE_DEFAULT);
        return LanguageUtils.getString(activity, Res.string.nd_sdk_unknown_error_msg)+errorCodeStr;
    }
}
