package com.nd.third.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;

/**
 * Shares a link or an image through the Facebook share dialog and reports the outcome to
 * ThirdShareCallback. Each share rebuilds the dialog and its CallbackManager and stores the
 * caller's callback in a field. The sharing flag is then set, and onSuccess, onCancel and onError
 * clear it. If the activity resumes while the flag is still set, onTerminate is reported instead.
 * Text sharing is rejected with -10005.
 */
public class FacebookShareInternal implements IThirdShare {

    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    /**
     * Set after a dialog is shown and cleared by any result callback. A true value seen in
     * onResume means no result arrived.
     */
    private boolean sharing = false;
    /**
     * Only the most recent caller's callback is kept. A second share before the first finishes
     * redirects the first share's result to the newer callback.
     */
    private ThirdShareCallback shareCallback;

    @Override
    public void init(Context context) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // On Android, onActivityResult runs before onResume, so a delivered result has already
        // cleared sharing by this point. Only a dialog that returned without a result reaches
        // onTerminate.
        if (sharing) {
            sharing = false;
            shareCallback.onTerminate();
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback shareCallback) {
        // Always reports -10005 and does not use text or activity.
        shareCallback.onError(-10005, null, null);
    }

    @Override
    public void shareURL(Activity activity, String title, String text, Uri imageUrl, String shareUrl, ThirdShareCallback shareCallback) {

        if (!prepareShare(activity, shareCallback)) return;

        // Only shareUrl goes into the link content. A null shareUrl makes Uri.parse throw.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .build();
        shareDialog.show(content);
        // Set after show. A quick onResume that precedes show therefore never sees it.
        sharing = true;
    }

    @Override
    public void shareImage(Activity activity, Uri imageUrl, ThirdShareCallback shareCallback) {

        if (!prepareShare(activity, shareCallback)) return;

        SharePhoto photo = new SharePhoto.Builder().setImageUrl(imageUrl).build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();
        shareDialog.show(content);
        sharing = true;
    }

    /**
     * Stores the callback and builds a new dialog and manager for this share. It returns true or
     * throws for a null callback. The result listener reports through the stored field, so it
     * always targets the latest callback.
     */
    private boolean prepareShare(final Activity activity, final ThirdShareCallback shareCallback) {

        if (shareCallback == null) {
            throw new RuntimeException("callback is null");
        }

        this.shareCallback = shareCallback;

        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(activity);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                sharing = false;
                if (FacebookShareInternal.this.shareCallback != null) {
                    FacebookShareInternal.this.shareCallback.onSuccess();
                }

            }

            @Override
            public void onCancel() {
                sharing = false;
                if (FacebookShareInternal.this.shareCallback != null) {
                    FacebookShareInternal.this.shareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                sharing = false;

                e.printStackTrace();
                if (FacebookShareInternal.this.shareCallback != null) {
                    // Facebook share errors all map to code -10004 without details.
                    FacebookShareInternal.this.shareCallback.onError(-10004, null, null);
                }
            }
        });
        return true;
    }
}
