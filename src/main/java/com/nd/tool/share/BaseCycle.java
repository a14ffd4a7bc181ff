/*
 * Gives every share platform default behaviour, so a subclass overrides only the lifecycle hooks
 * and share calls it supports and inherits a callback error for video.
 */
package com.nd.tool.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.tool.share.model.ShareError;

/**
 * Base of every share platform: the activity lifecycle and results do nothing unless a platform
 * overrides them, init has nothing to set up, and a platform without video sharing says so.
 */
public abstract class BaseCycle {

    public void init(Context context) {
    }

    /**
     * Calls back at once with NO_SUPPORT_VIDEO and starts nothing. A null callback makes this
     * throw NullPointerException.
     */
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        callback.onError(ShareError.NO_SUPPORT_VIDEO);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
