// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter (not on Maven Central).
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    static synchronized TwitterConfig getConfig() {
        return config;
    }
}
