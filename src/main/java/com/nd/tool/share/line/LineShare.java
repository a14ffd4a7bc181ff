/*
 * Exposes LINE sharing by forwarding init, every IShare call and onResume to one LineInternalShare
 * created with the wrapper. Unlike the Instagram wrapper, it also forwards init, so the inner
 * object receives a Context through the lifecycle as well as through each share call. No checks or
 * state live here.
 */
package com.nd.tool.share.line;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.more.inner.LineInternalShare;

public class LineShare extends BaseCycle implements IShare {

    private LineInternalShare mInternalShare = new LineInternalShare();

    @Override
    public void init(Context context) {
        // Forwarded so the inner object can set itself up with the Context. The Instagram wrapper
        // does not override init.
        mInternalShare.init(context);
    }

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


    @Override
    public void onResume(Activity activity) {
        // Forwarded so any handling the inner object ties to the return from the share screen runs
        // on resume.
        mInternalShare.onResume(activity);
    }
}
