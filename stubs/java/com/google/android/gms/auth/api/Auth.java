// Stand-in for Play services' com.google.android.gms.auth.api.Auth (AAR, not on Maven Central).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Sign-in of the stand-in Play services: the sign-in intent goes to the account chooser; its
 * answer names the chosen account ("account", an e-mail). The signed-in account's id is derived
 * from it, its name is the e-mail's local part. An answer without an account is the user's
 * cancel (status 12501). When the request named a server client id, the account carries an id
 * token and a server auth code derived from the account and that id.
 */
public final class Auth {

    public static final Api GOOGLE_SIGN_IN_API = new Api("Auth.GOOGLE_SIGN_IN_API");
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }

    public static final class GoogleSignInApi {

        private String serverClientId;

        public Intent getSignInIntent(GoogleApiClient client) {
            Object options = client.getApiOptions(GOOGLE_SIGN_IN_API);
            return getSignInIntent(client.getContext(), options instanceof GoogleSignInOptions ? (GoogleSignInOptions) options : null);
        }

        /** The sign-in request of a client with these options (GoogleSignInClient's too). */
        public synchronized Intent getSignInIntent(android.content.Context context, GoogleSignInOptions options) {
            serverClientId = options == null ? null : options.getServerClientId();
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")
                    .putExtra("package", context.getPackageName());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String account = data == null ? null : data.getStringExtra("account");
            if (account == null || account.length() == 0) {
                return new GoogleSignInResult(new Status(12501, "Sign in cancelled"), null);
            }
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(account.getBytes("utf-8"));
                // The id is the first 21 decimal digits of the e-mail's MD5, so one e-mail always
                // gets the same id; Play services gives the account's own id.
                String id = new BigInteger(1, md5).toString().substring(0, 21);
                String name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
                GoogleSignInAccount signedIn = new GoogleSignInAccount(id, name, serverClientId);
                GoogleSignIn.signedIn(signedIn);
                return new GoogleSignInResult(new Status(0, null), signedIn);
            } catch (Exception e) {
                return new GoogleSignInResult(new Status(8, e.toString()), null);
            }
        }

        /**
         * Ignores the client and leaves GoogleSignIn's last account set; Play services' sign-out
         * clears the signed-in account.
         */
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return new PendingResult<Status>(new Status(0, null));
        }
    }
}
