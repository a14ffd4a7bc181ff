/*
 * Adapts the share SDK's WhatsAppInnerShare to IThirdShare: every life-cycle and share call is
 * forwarded to one SDK object held by the adapter, and each caller callback is wrapped so the
 * SDK's ShareCallback events reach it with matching methods.
 */
package com.nd.overseas.third.share.more.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.more.inner.WhatsAppInnerShare;

/**
 * The WhatsApp share of the share SDK (com.nd.tool.share.more.inner.WhatsAppInnerShare) behind
 * the overseas share interface; its results go to the ThirdShareCallback, an error code with no
 * texts.
 */
public class InnerWhatsAppShare implements IThirdShare {

    /**
     * One SDK object per adapter, so init and the life-cycle calls reach the same instance that
     * later performs the shares.
     */
    private final WhatsAppInnerShare share = new WhatsAppInnerShare();

    @Override
    public void init(Context context) {
        share.init(context);
    }

    @Override
    public void onStart(Activity activity) {
        share.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        share.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        share.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        share.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        share.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback shareCallback) {
        share.shareText(activity, text, wrap(shareCallback));
    }

    @Override
    public void shareURL(Activity activity, String title, String text, Uri imageUrl, String shareUrl, ThirdShareCallback shareCallback) {
        // Arguments are passed in the SDK call's own order: title "T", text "x", image u and link
        // "L" arrive as (activity, "L", "T", u, "x").
        share.shareURL(activity, shareUrl, title, imageUrl, text, wrap(shareCallback));
    }

    @Override
    public void shareImage(Activity activity, Uri imageUrl, ThirdShareCallback shareCallback) {
        share.shareImage(activity, imageUrl, wrap(shareCallback));
    }

    /**
     * Static, so the wrapper holds no reference to this adapter; a null callback is not checked
     * here and only fails, with NullPointerException, when the SDK reports a result.
     */
    private static ShareCallback wrap(final ThirdShareCallback callback) {
        return new ShareCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onTerminate() {
                callback.onTerminate();
            }

            @Override
            public void onError(int errorCode) {
                callback.onError(errorCode, null, null);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }
}
