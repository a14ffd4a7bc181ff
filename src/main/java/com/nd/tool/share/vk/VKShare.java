/*
 * Exposes VK wall sharing through the IShare interface by passing every call straight to a single
 * VKInternalShare, which holds a share's state while a login is in progress. Callers run init
 * first. The host activity must forward onResume and onActivityResult here, so that a login
 * finishing in another activity can complete the pending post and report to the ShareCallback.
 */
package com.nd.tool.share.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.vk.internal.VKInternalShare;

/**
 * VK（vk.com）分享
 * <p>
 * <li>public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
 */
public class VKShare extends BaseCycle implements IShare {
    /**
     * Created together with this VKShare, one per instance. It keeps the pending text, image and
     * callback between a share call and the login result that completes it.
     */
    private VKInternalShare mInternalShare = new VKInternalShare();

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        mInternalShare.shareText(context, text, callback);
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        mInternalShare.shareImage(context, bitmap, callback);
    }

    @Override
    public void shareImage(Context context, Uri uri, ShareCallback callback) {
        mInternalShare.shareImage(context, uri, callback);
    }

    @Override
    public void shareVideo(Context context, Uri uri, ShareCallback callback) {
        mInternalShare.shareVideo(context, uri, callback);
    }

    @Override
    public void shareURL(Context context, String title, String description, Uri thumbImageUri, String url, ShareCallback callback) {
        mInternalShare.shareURL(context, title, description, thumbImageUri, url, callback);
    }

    @Override
    public void shareURL(Context context, String title, String description, Bitmap thumbImageBitmap, String url, ShareCallback callback) {
        mInternalShare.shareURL(context, title, description, thumbImageBitmap, url, callback);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalShare.onResume(activity);
    }

    /**
     * Without this forwarding, a post queued during login is never sent and its callback is never
     * called.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
    }
}
