package com.evrania.sdk.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.evrania.sdk.google.games.helper.GoogleGamesHelper;
import com.evrania.sdk.google.games.helper.GoogleGamesLogger;
import com.evrania.sdk.google.games.helper.GoogleGamesLoginCallbackRegister;
import com.evrania.sdk.google.games.helper.SharedPreferenceUtil;

/**
 * This activity is used for sign in Google Games
 */
public class R2GoogleGamesLoginAct extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private GoogleApiClient mGoogleApiClient;
    private boolean mResolvingConnectionFailure;
    /**
     * Holds the launching activity statically; the client is built against it and its content view
     * hosts Games popups, so launchActivity must run before this activity is created.
     */
    private static Activity mGameAct;

    /**
     * Use this function to launch this activity
     * @param act  the activity that launches R2GoogleGamesLoginAct
     */
    public static void launchActivity(Activity act) {
        mGameAct = act;
        Intent intent = new Intent(act, R2GoogleGamesLoginAct.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GoogleGamesLogger.d("R2GoogleGamesLoginAct onCreate() called");

        // Every branch below either builds the client or finishes with an error, so the callback
        // is always answered when setup fails.
        if (checkGooglePlayServicesAvailable()) {
            GoogleGamesLogger.d("GooglePlayServices is available");
            try{
                buildGoogleApiClient();
            }catch (Exception e) {
                e.printStackTrace();
                GoogleGamesLogger.e("buildGoogleApiClient causes exception, " + e.getLocalizedMessage());
                // If building fails, mGoogleApiClient stays null and onStart will throw on connect
                // once it runs.
                quitOnError(new R2GoogleGamesLoginError(-7002, "buildGoogleApiClient Exception"));
            }
        } else { // If Google Play Services is not available
            GoogleGamesLogger.d("GooglePlayServices is not available");
            quitOnError(new R2GoogleGamesLoginError(-7003, "Google Service Not Available"));
        }
    }

    private boolean checkGooglePlayServicesAvailable() {
        return GoogleGamesHelper.isGooglePlayServicesAvailable(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStart() called");
        // Connects on every start; a failure routes to onConnectionFailed, success to onConnected.
        mGoogleApiClient.connect();
    }

    /**
     * must specify games api and games scope, or else we can not get the playerId and displayName
     *
     */
    private void buildGoogleApiClient() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct buildGoogleApiClient() called");

        // Built with mGameAct rather than this activity, so a null mGameAct throws here and is
        // reported as -7002.
        mGoogleApiClient = new GoogleApiClient.Builder(mGameAct)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .setViewForPopups(mGameAct.findViewById(android.R.id.content)).build();
    }

    /**
     * called once connected; reads the current player's playerId and display name
     */
    @Override
    public void onConnected(Bundle bundle) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onConnected() called, tid = "
                + Thread.currentThread().getId());

        // Only valid while connected, which onConnected guarantees.
        Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);

        if (player == null) {
            GoogleGamesLogger.e("Games.Players.getCurrentPlayer is NULL!");
            quitOnError(new R2GoogleGamesLoginError(-7002, "Games.Players.getCurrentPlayer is NULL!"));
        } else {
            String pid = player.getPlayerId();
            String name = player.getDisplayName();

            GoogleGamesLogger.d("playerId = " + pid + ", displayName = " + name);

            // save googlegamesInfo(pid, name)
            saveGoogleLoginInfo(pid, name);

            // save googleapiclient
            saveGoogleApiClient();

            // finish the activity
            quitOnSuccess(new R2GoogleGamesLoginResult(name, pid));
        }
    }

    /**
     * save googlegameslogin info into preference
     */
    private void saveGoogleLoginInfo(String pid, String name) {
        SharedPreferenceUtil.saveOrUpdateGoogleGamesLoginInfo(getApplicationContext(), pid, name);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct onConnectionFailed() called");
        // Attempt to resolve the connection failure.
        // This will usually be an intent to show UI to allow the user to select and account.
        if (mResolvingConnectionFailure) {
            // already resolving
            GoogleGamesLogger.d("ConnectionResult is resolving");
        } else {
            mResolvingConnectionFailure = true;
            // start resolution process. Will deliver callback: onActivityResult(int, int, Intent)
            if (!GoogleGamesHelper.resolveConnectionFailure(this, mGoogleApiClient, connectionResult)) {
                // Resolution did not start, so the flag is cleared to allow a later attempt; an
                // unresolvable result instead shows an error dialog that ends the activity.
                mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * a suspended connection is reported to the game as a cancel
     *
     */
    @Override
    public void onConnectionSuspended(int cause) {
        GoogleGamesLogger.e("R2GoogleGamesLoginAct onConnectionSuspended() called");

        // A suspended connection ends the login as a cancel; no reconnect is attempted.
        quitOnCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GoogleGamesLogger.d("R2GoogleGamesLoginAct onActivityResult() called, requestCode = "
                + requestCode + ", resultCode = " + resultCode);

        switch (requestCode) {
        case GoogleGamesHelper.RC_SIGN_IN:
            // Cleared before reconnecting so a further failure can start a new resolution.
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) { // means login success
                GoogleGamesLogger.d("excute RESULT_OK, RESULT_CODE = " + resultCode);

                /*
                 * After the user access at the accounts page, mGoogleApiClient
                 * is still "connecting" and "not connected", so you have to
                 * connect again, or else after finishing the activity, you
                 * can't get the current player.
                 */
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } else {
                GoogleGamesLogger.d("excute Not RESULT_OK, RESULT_CODE = " + resultCode);
                quitOnCancel();
            }
            break;
        // Any other request code, including those from the error dialog's intents, ends the login
        // as a cancel.
        default:
            quitOnCancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onPause() called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onStop() called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoogleGamesLogger.d("R2GoogleGamesLoginAct onDestroy() called");
    }

    /**
     * save google google api client to application object
     */
    private void saveGoogleApiClient() {
        try {
            // Throws ClassCastException when the application does not extend R2IApplication; this
            // is logged and login still succeeds without storing the client.
            R2IApplication application = (R2IApplication)getApplication();
            application.setGoogleApiClient(mGoogleApiClient);
        } catch (Exception e) {
            GoogleGamesLogger.e("exception when set the GoogleApiClient");
            e.printStackTrace();
        }
    }

    /**
     * Substitutes an empty intent when none is given.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Null is replaced by an empty intent before it reaches the framework.
        if (intent == null) {
            intent = new Intent();
        }

        super.startActivityForResult(intent, requestCode);
    }

    /**
     * call this function to notify game that it has succeeded. let the game get googlegames info.
     * if the registered login callback is not null, then call its onSuccess() function
     */
    private void quitOnSuccess(R2GoogleGamesLoginResult result) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct quitOnSuccess() called");

        R2GoogleGamesLoginCallback callback = GoogleGamesLoginCallbackRegister.getInstance().getCallback();

        // The callback is cleared after one call, so each of the quit methods answers the game at
        // most once per registration.
        if (callback != null) {
            callback.onSuccess(result);
            // set null
            GoogleGamesLoginCallbackRegister.getInstance().unregister();
        }

        // finish runs even with no registered callback, so the activity never lingers.
        finish();
    }

    /**
     * call this function to notify user's cancel
     */
    private void quitOnCancel() {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct quitOnCancel() called");

        R2GoogleGamesLoginCallback callback = GoogleGamesLoginCallbackRegister.getInstance().getCallback();

        if (callback != null) {
            callback.onCancel();
            // set null
            GoogleGamesLoginCallbackRegister.getInstance().unregister();
        }

        finish();
    }

    /**
     * if error, we also need to call onError(), to notify the game that it has errors
     */
    public void quitOnError(R2GoogleGamesLoginError error) {
        GoogleGamesLogger.d("R2GoogleGamesLoginAct quitOnError() called");

        R2GoogleGamesLoginCallback callback = GoogleGamesLoginCallbackRegister.getInstance().getCallback();

        if (callback != null) {
            callback.onError(error);
            // set null
            GoogleGamesLoginCallbackRegister.getInstance().unregister();
        }

        finish();
    }

}
