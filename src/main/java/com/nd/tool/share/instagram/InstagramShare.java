/*
 * Exposes the Instagram share entry points by forwarding every IShare call and the onResume
 * lifecycle hook to one InstagramInternalShare. No work is done here. The inner object holds the
 * callback and the pending-share flag, so this wrapper must forward onResume for results to be
 * reported.
 */
package com.nd.tool.share.instagram;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.instagram.internal.InstagramInternalShare;

public class InstagramShare extends BaseCycle implements IShare {

    /**
     * Created with the wrapper and kept for its lifetime, so a flag set by a share call is still
     * there when onResume arrives.
     */
    private InstagramInternalShare mInternalShare = new InstagramInternalShare();

    @Override
    public void shareText(Context context, String shareText, ShareCallback callback) {
        mInternalShare.shareText(context, shareText, callback);
    }


    @Override
    public void shareImage(Context context, Uri shareImage, ShareCallback callback) {
        mInternalShare.shareImage(context, shareImage, callback);
    }


    @Override
    public void shareImage(Context context, Bitmap shareImage, ShareCallback callback) {
        mInternalShare.shareImage(context, shareImage, callback);
    }


    @Override
    public void shareURL(Context context, String title, String summary, Uri thumb, String shareUrl, ShareCallback callback) {
        mInternalShare.shareURL(context, title, summary, thumb, shareUrl, callback);
    }


    @Override
    public void shareURL(Context context, String title, String summary, Bitmap thumbImage, String shareUrl, ShareCallback callback) {
        mInternalShare.shareURL(context, title, summary, thumbImage, shareUrl, callback);
    }


    /**
     * Without this forward, the inner object would never send onTerminate after the user leaves
     * the Instagram chooser.
     */
    @Override
    public void onResume(Activity activity) {
        mInternalShare.onResume(activity);
    }
}
