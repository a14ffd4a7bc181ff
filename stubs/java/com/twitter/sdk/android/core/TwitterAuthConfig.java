// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterAuthConfig (not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;

    /**
     * The secret is dropped; Twitter Kit keeps it for getConsumerSecret.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
