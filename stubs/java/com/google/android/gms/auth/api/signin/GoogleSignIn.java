// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (AAR, not on Maven Central).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Clients of the stand-in sign-in; the last signed-in account is kept for the process until a
 * client signs out.
 */
public final class GoogleSignIn {

    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Stand-in only: the chooser signed this account in. */
    public static synchronized void signedIn(GoogleSignInAccount account) {
        lastSignedIn = account;
    }

    /**
     * Ignores the context and reads only the in-memory account; Play services keeps it across
     * process restarts.
     */
    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
