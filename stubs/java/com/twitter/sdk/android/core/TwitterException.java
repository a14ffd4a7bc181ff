// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterException (not on Maven Central).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
