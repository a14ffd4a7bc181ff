// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (AAR, not on Maven Central).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private String idToken;
    private String serverAuthCode;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /** The account as signed in for a server client id: its id token and server auth code are derived from both. */
    public GoogleSignInAccount(String id, String displayName, String serverClientId) {
        this(id, displayName);
        if (serverClientId != null) {
            // This id token is a hex hash behind a fixed prefix, not the signed JWT that Play
            // services issues for a server to verify.
            idToken = "eyJ." + Integer.toHexString((id + ":" + serverClientId).hashCode());
            serverAuthCode = "4/" + Integer.toHexString((serverClientId + ":" + id).hashCode());
        }
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
