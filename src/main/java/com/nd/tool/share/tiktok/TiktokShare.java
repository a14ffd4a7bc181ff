/*
 * Implements IShare for TikTok by forwarding each share call and each lifecycle call to one
 * TikTokInternalShare. That instance does all the work and keeps the callback and the in-progress
 * flag between calls. This class holds no state of its own.
 */
package com.nd.tool.share.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.tiktok.internal.TikTokInternalShare;

public class TiktokShare extends BaseCycle implements IShare {

    /**
     * A single instance is kept for the object's life, so the callback stored by shareVideo is
     * still there when onResume later reads it.
     */
    private TikTokInternalShare mInternalShare = new TikTokInternalShare();

    @Override
    public void init(Context context) {
        // Throws if the TikTok client key is missing from the manifest meta-data.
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
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        mInternalShare.shareImage(context, imageUri, callback);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        // Video is the only share that opens TikTok; the text, image and URL calls report an error
        // code straight away.
        mInternalShare.shareVideo(context, videoUri, callback);
    }

    @Override
    public void shareURL(Context context, String title, String description, Uri thumbUri, String url, ShareCallback callback) {
        mInternalShare.shareURL(context, title, description, thumbUri, url, callback);
    }

    @Override
    public void shareURL(Context context, String title, String description, Bitmap bitmap, String url, ShareCallback callback) {
        mInternalShare.shareURL(context, title, description, bitmap, url, callback);
    }

    @Override
    public void onResume(Activity activity) {
        // Must be forwarded so the internal object can report termination when the user comes back
        // with no response.
        mInternalShare.onResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, resultCode, data);
    }
}
