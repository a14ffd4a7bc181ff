// Stand-in for Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (AAR, not on Maven Central).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(
            new ArrayList<Scope>(Arrays.asList(new Scope("https://www.googleapis.com/auth/games_lite"))));

    private final List<Scope> scopes;
    private String serverClientId;

    private GoogleSignInOptions(List<Scope> scopes) {
        this.scopes = scopes;
    }

    /** The client id that asked for an id token or a server auth code; null when none did. */
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<Scope>(options.scopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        /**
         * The id token and server auth code requests share one id here, so the last call wins; the
         * SDK keeps both requests and rejects two different client ids.
         */
        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestIdToken(String clientId) {
            serverClientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        public GoogleSignInOptions build() {
            GoogleSignInOptions options = new GoogleSignInOptions(scopes);
            options.serverClientId = serverClientId;
            return options;
        }
    }
}
