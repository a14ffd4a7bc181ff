// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthToken (not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String token;

    /**
     * The secret is dropped; Twitter Kit keeps it in a secret field.
     */
    public TwitterAuthToken(String token, String secret) {
        this.token = token;
    }

    /**
     * Twitter tokens do not expire.
     */
    public boolean isExpired() {
        return false;
    }
}
