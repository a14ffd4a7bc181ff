// Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterAuthClient (not on Maven Central).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.StandInTwitterAccounts;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Authorization hands the consumer key to the Twitter app for result. RESULT_OK signs in the
 * stand-in account derived from the key and the user name the app answers ("screen_name", "player"
 * when none) and makes it the active session; anything else fails as a cancelled request.
 */
public class TwitterAuthClient {

    static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> authCallback) {
        callback = authCallback;
        Intent intent = new Intent("com.twitter.android.action.SINGLE_SIGN_ON");
        intent.setPackage("com.twitter.android");
        intent.putExtra("ck", StandInTwitterAccounts.consumerKey());
        // Only the Twitter app is asked; when that app is absent, Twitter Kit falls back to a web
        // sign-in.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> cb = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK) {
            cb.failure(new TwitterException("Authorize failed, request was canceled."));
            return;
        }
        String name = data == null ? null : data.getStringExtra("screen_name");
        TwitterSession session = StandInTwitterAccounts.session(name == null || name.length() == 0 ? "player" : name);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        cb.success(new Result<TwitterSession>(session));
    }
}
