// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterConfig (not on Maven Central).
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    final TwitterAuthConfig authConfig;

    private TwitterConfig(Builder builder) {
        authConfig = builder.authConfig;
    }

    public static class Builder {
        private TwitterAuthConfig authConfig;

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        /**
         * The flag is ignored; in Twitter Kit it turns on debug logging.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
