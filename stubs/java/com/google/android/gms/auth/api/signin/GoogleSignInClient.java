// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (AAR, not on Maven Central).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.tasks.Task;

/**
 * Signs in through the account chooser of Auth.GoogleSignInApi with its options.
 */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return Auth.GoogleSignInApi.getSignInIntent(context, options);
    }

    public Task<Void> signOut() {
        synchronized (GoogleSignIn.class) {
            GoogleSignIn.lastSignedIn = null;
        }
        return Task.forResult(null);
    }
}
