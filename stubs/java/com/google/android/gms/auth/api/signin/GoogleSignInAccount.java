// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (AAR, not on Maven Central).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {

    private final String id;
    private final String displayName;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
