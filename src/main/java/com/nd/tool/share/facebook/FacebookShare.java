/*
 * Presents the Facebook sharing channel as an IShare by passing every call, with the same
 * arguments, to one FacebookInternalShare instance that holds the real logic. init must run before
 * any share call, because on newer Android versions the internal instance builds its dialog there.
 * The host activity's onResume and onActivityResult must also be passed in so that dialog results
 * reach the callback.
 */
package com.nd.tool.share.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.facebook.internal.FacebookInternalShare;

/**
 * Facebook分享
 */

public class FacebookShare extends BaseCycle implements IShare {

    /**
     * Created with this object and never replaced, so every call shares its state, including the
     * dialog and the SDK-level flag set in init.
     */
    private FacebookInternalShare mInternalShare = new FacebookInternalShare();

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Context context, String text,
                                          ShareCallback callback) {
        mInternalShare.shareText(context , text, callback);
    }


    @Override
    public void shareImage(Context context, Uri imageUri,
                                           ShareCallback callback) {
        mInternalShare.shareImage(context , imageUri,callback);
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap,
                                           ShareCallback callback) {
        mInternalShare.shareImage(context , bitmap, callback);
    }

    @Override
    public void shareVideo(Context context, Uri videoPathUri,
                                           ShareCallback callback) {
        mInternalShare.shareVideo(context , videoPathUri, callback);
    }

    @Override
    public void shareURL(Context context, String title, String description,
                                         Uri thumbUri, String webPageUrl, ShareCallback callback) {
        mInternalShare.shareURL(context , title , description , thumbUri , webPageUrl , callback);
    }

    @Override
    public void shareURL(Context context, String title, String description,
                                         Bitmap bitmap, String webPageUrl, ShareCallback callback) {
        mInternalShare.shareURL(context, title, description, bitmap, webPageUrl , callback);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalShare.onResume(activity);
    }

    /**
     * Without this forwarding, results from the share dialog on API 31 and above never reach the
     * callback given to a share method.
     */
    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        mInternalShare.onActivityResult(context , requestCode , resultCode , data);
    }

}
