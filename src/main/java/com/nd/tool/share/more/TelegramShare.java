/*
 * Relays each IShare operation, with its arguments unchanged, to a TelegramInternalShare created
 * along with the wrapper, adding no checks, conversions or error handling of its own. BaseCycle
 * callbacks are not overridden, so the inherited versions run and the inner object does not
 * receive them.
 */
package com.nd.tool.share.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.more.inner.TelegramInternalShare;

public class TelegramShare extends BaseCycle implements IShare {

    /**
     * Assigned in the constructor only, so every forwarded call lands on this one instance.
     */
    private TelegramInternalShare mInternalShare;

    public TelegramShare() {
        mInternalShare = new TelegramInternalShare();
    }

    @Override
    public void init(Context context) {
        // Forwarding init is the only path by which the caller's setup context reaches the inner
        // object's init.
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        mInternalShare.shareText(context, text, callback);
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        mInternalShare.shareImage(context, imageUri, callback);
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        mInternalShare.shareImage(context, bitmap, callback);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        mInternalShare.shareVideo(context, videoUri, callback);
    }

    @Override
    public void shareURL(Context context, String url, String title, Uri thumbnailUri, String message, ShareCallback callback) {
        mInternalShare.shareURL(context, url, title, thumbnailUri, message, callback);
    }

    @Override
    public void shareURL(Context context, String url, String title, Bitmap bitmap, String message, ShareCallback callback) {
        mInternalShare.shareURL(context, url, title, bitmap, message, callback);
    }


}
