/*
 * Static helpers the sign-in activity uses to check that Google Play services can run and to
 * recover when the Games client fails to connect. resolveConnectionFailure either launches the
 * Play services resolution, whose result comes back to the activity's onActivityResult under
 * RC_SIGN_IN, or shows the Play services error dialog, whose dismissal ends sign-in with an error.
 * Paths that cannot continue report through the activity's quitOnError, which notifies the
 * registered callback and finishes the activity.
 */
package com.evrania.sdk.google.games.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;

public class GoogleGamesHelper {

    /**
     * Request code used for both the resolution and the error dialog; the activity matches on it
     * in onActivityResult and treats any other code as a cancel.
     */
    public static final int RC_SIGN_IN = 9001;

    public static boolean isGooglePlayServicesAvailable(R2GoogleGamesLoginAct act) {
        boolean result = false;

        // Any exception from the check, like any status other than SUCCESS, yields false, which
        // makes the activity quit with its service-unavailable error.
        try {
            int checkResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    act.getApplicationContext());
            if (checkResult == ConnectionResult.SUCCESS) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return true if the resolution was started successfully
     */
    public static boolean resolveConnectionFailure(final R2GoogleGamesLoginAct act,
                                                   GoogleApiClient googleApiClient,
                                                   ConnectionResult result) {

        boolean hasResolution = false;

        GoogleGamesLogger.e("GoogleGamesHelper resolveConnectionFailure() called");

        if (result.hasResolution()) {
            GoogleGamesLogger.e("ConnectionResult has resolution, so startResolution");
            try {
                result.startResolutionForResult(act, RC_SIGN_IN);
                // Set only after the resolution started without throwing; on false the activity
                // clears its resolving flag so a later failure can try again.
                hasResolution = true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Try to reconnect.
                GoogleGamesLogger.e("IntentSender.SendIntentException occured");
                // A cancelled pending intent leads to a fresh connect attempt instead, while the
                // method still returns false.
                googleApiClient.connect();
            }
        } else {
            GoogleGamesLogger.e("ConnectionResult can not resolve, so show errorDialog");
            // not resolvable... so show an error message
            int errorCode = result.getErrorCode();
            // Unresolvable error codes go to the dialog, which ends the flow when it is dismissed.
            showErrorDialog(act, errorCode);
        }

        return hasResolution;
    }

    private static void showErrorDialog(final R2GoogleGamesLoginAct act, int errorCode) {
        GoogleGamesLogger.e("showErrorDialog() called");

        try {
            final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(act,
                    errorCode, RC_SIGN_IN);

            // Any dismissal of the dialog is reported as error -7002.
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GoogleGamesLogger.d("errorDialog onDismiss() called");
                    act.quitOnError(new R2GoogleGamesLoginError(-7002,
                            "error dilog dismissed"));
                }
            });

            // The dialog is shown only while the activity is not finishing.
            if (act != null && (act.isFinishing() == false)) {
                errorDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the dialog cannot be built or shown, the exception's message becomes the error
            // text.
            act.quitOnError(new R2GoogleGamesLoginError(-7002, e
                    .getLocalizedMessage()));
        }
    }

}
