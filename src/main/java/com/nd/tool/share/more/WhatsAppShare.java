/*
 * Forwards each IShare call and also the BaseCycle callbacks onResume, onPause, onStart, onStop
 * and onActivityResult to a WhatsAppInnerShare made in the constructor. Unlike the sibling
 * wrappers in this package, the inner object therefore receives the hosting activity's lifecycle
 * events and activity results. Arguments pass through unchanged and in the same positions.
 */
package com.nd.tool.share.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.more.inner.WhatsAppInnerShare;

public class WhatsAppShare extends BaseCycle implements IShare {

    /**
     * Set once in the constructor; both the share calls and the lifecycle callbacks go to this
     * same instance.
     */
    private WhatsAppInnerShare mInnerShare;

    public WhatsAppShare() {
        mInnerShare = new WhatsAppInnerShare();
    }

    @Override
    public void init(Context context) {
        mInnerShare.init(context);
    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        mInnerShare.shareText(context, text, callback);
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        mInnerShare.shareImage(context, bitmap, callback);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        mInnerShare.shareVideo(context, videoUri, callback);
    }

    /**
     * The parameter names here read message second and url fifth, but values are passed on by
     * position, so the caller's second argument arrives as the inner method's second argument
     * whatever either side calls it; the Bitmap overload below works the same way.
     */
    @Override
    public void shareURL(Context context, String message, String title, Uri thumbnailUri, String url, ShareCallback callback) {
        mInnerShare.shareURL(context, message, title, thumbnailUri, url, callback);
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        mInnerShare.shareImage(context, imageUri, callback);
    }

    @Override
    public void shareURL(Context context, String message, String title, Bitmap bitmap, String url, ShareCallback callback) {
        mInnerShare.shareURL(context, message, title, bitmap, url, callback);
    }

    /**
     * These overrides replace the BaseCycle methods entirely, since none of them calls super;
     * onPause, onStart, onStop and onActivityResult below follow the same pattern.
     */
    @Override
    public void onResume(Activity activity) {
        mInnerShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInnerShare.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInnerShare.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInnerShare.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes go through untouched, so matching them is left to the inner
        // object.
        mInnerShare.onActivityResult(activity, requestCode, resultCode, data);
    }

}
