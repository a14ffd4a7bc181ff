// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore (not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();

    /**
     * Works before Twitter.initialize, unlike Twitter Kit, which throws then.
     */
    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
