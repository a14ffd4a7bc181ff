/*
 * Provides the WhatsApp implementation of the share interface. Every text, image and URL share, in
 * both its Uri and Bitmap forms, is passed unchanged to a single inner helper. The host activity's
 * onResume is relayed to that same helper.
 */
package com.nd.tool.share.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.whatsapp.internal.WhatsAppInnerShare;

/**
 * WhatsApp分享实现类
 */
public class WhatsAppShare extends BaseCycle implements IShare {

    /**
     * Created in the instance initializer, so it exists before any constructor body or share call
     * runs. It is shared by all share calls and onResume, so a share and a later resume reach the
     * same helper object.
     */
    private WhatsAppInnerShare mInnerShare;

    {
        mInnerShare = new WhatsAppInnerShare();
    }

    @Override
    public void shareText(Context context, String shareText, ShareCallback shareCallback) {
        mInnerShare.shareText(context, shareText, shareCallback);
    }

    @Override
    public void shareImage(Context context, Uri shareImageUri, ShareCallback shareCallback) {
        mInnerShare.shareImage(context, shareImageUri, shareCallback);
    }

    @Override
    public void shareImage(Context context, Bitmap shareImage, ShareCallback shareCallback) {
        mInnerShare.shareImage(context, shareImage, shareCallback);
    }

    @Override
    public void shareURL(Context context, String thumbTitle, String thumbSummary, Uri thumbUri, String shareURL,
                         ShareCallback shareCallback) {
        mInnerShare.shareURL(context, thumbTitle, thumbSummary, thumbUri, shareURL, shareCallback);
    }

    @Override
    public void shareURL(Context context, String thumbTitle, String thumbSummary, Bitmap thumb, String shareURL,
                         ShareCallback shareCallback) {
        mInnerShare.shareURL(context, thumbTitle, thumbSummary, thumb, shareURL, shareCallback);
    }

    /**
     * This is the only lifecycle hook overridden from BaseCycle, and it hands the resumed activity
     * to the helper that performed the shares.
     */
    @Override
    public void onResume(Activity activity) {
        mInnerShare.onResume(activity);
    }
}
