// Stand-in for Play services' com.google.android.gms.common.ConnectionResult (AAR, not on Maven Central).
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Why a connection failed; SIGN_IN_REQUIRED is resolved by the account chooser, for result.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Runnable onResolutionStarted;

    public ConnectionResult(int errorCode, Runnable onResolutionStarted) {
        this.errorCode = errorCode;
        this.onResolutionStarted = onResolutionStarted;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorCode == SUCCESS ? null : "error " + errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED && onResolutionStarted != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Throws when there is no resolution; the SDK's method does nothing in that case.
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        Intent intent = new Intent("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
        intent.setPackage("com.google.android.gms");
        activity.startActivityForResult(intent, requestCode);
        onResolutionStarted.run();
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
