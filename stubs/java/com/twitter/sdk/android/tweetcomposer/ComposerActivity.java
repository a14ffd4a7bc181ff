// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetcomposer.ComposerActivity (not on Maven Central).
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The tweet composer; its outcome is broadcast as UPLOAD_SUCCESS (with EXTRA_TWEET_ID) or
 * TWEET_COMPOSE_CANCEL. Only the builder is stood in for: the intent it makes goes to the Twitter
 * app.
 */
public class ComposerActivity {

    public static class Builder {
        private TwitterSession session;
        private String text;
        private Uri image;

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            // The intent targets the Twitter app, whereas Twitter Kit's intent starts
            // ComposerActivity inside the calling app.
            Intent intent = new Intent("com.twitter.sdk.android.tweetcomposer.COMPOSE");
            intent.setPackage("com.twitter.android");
            intent.putExtra("EXTRA_USER_TOKEN", session.getAuthToken().token);
            intent.putExtra("EXTRA_TEXT", text);
            intent.putExtra("EXTRA_IMAGE_URI", image);
            return intent;
        }
    }
}
