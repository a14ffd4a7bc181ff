// Stand-in for the Facebook SDK's com.facebook.share.ShareApi (AAR, not on Maven Central).
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInPosts;
import com.facebook.share.model.ShareContent;

/**
 * Posts content straight to the user's feed in the Graph stand-in; needs a live token with
 * publish_actions.
 */
public final class ShareApi {

    private final ShareContent content;

    public ShareApi(ShareContent content) {
        this.content = content;
    }

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        new ShareApi(content).share(callback);
    }

    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return content != null && token != null && !token.isExpired()
                && token.getPermissions().contains("publish_actions");
    }

    public void share(FacebookCallback<Sharer.Result> callback) {
        if (!canShare()) {
            callback.onError(new FacebookException("Error publishing message"));
            return;
        }
        // Content is ignored; only a post id is recorded, where the SDK publishes the content via
        // Graph API.
        callback.onSuccess(new Sharer.Result(StandInPosts.post(AccessToken.getCurrentAccessToken().getUserId())));
    }
}
