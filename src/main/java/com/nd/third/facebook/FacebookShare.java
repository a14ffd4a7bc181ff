/*
 * Adapts Facebook sharing to the IThirdShare interface. Each call is delegated unchanged to one
 * FacebookShareInternal owned by this object. That object keeps the share dialog, the callback
 * manager, and an in-progress flag between calls. The host must therefore forward onActivityResult
 * and onResume to this same instance for results and terminations to be reported.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.third.facebook.internal.FacebookShareInternal;

/**
 * Facebook分享功能实现
 */
public class FacebookShare implements IThirdShare {
    /**
     * One instance per wrapper, because share state set in shareURL or shareImage is read later in
     * onResume and onActivityResult.
     */
    private FacebookShareInternal mInternalShare;

    public FacebookShare() {
        mInternalShare = new FacebookShareInternal();
    }

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalShare.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // onResume is how an abandoned share dialog gets reported, so the host must call it.
        mInternalShare.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalShare.onStop(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalShare.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The delegate rejects text sharing with error -10005.
     */
    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback shareCallback) {
        mInternalShare.shareText(activity, text, shareCallback);
    }

    @Override
    public void shareURL(Activity activity, String title, String text, Uri imageUrl, String shareUrl, ThirdShareCallback shareCallback) {
        mInternalShare.shareURL(activity, title, text, imageUrl, shareUrl, shareCallback);
    }

    @Override
    public void shareImage(Activity activity, Uri imageUrl, ThirdShareCallback shareCallback) {
        mInternalShare.shareImage(activity, imageUrl, shareCallback);
    }
}
