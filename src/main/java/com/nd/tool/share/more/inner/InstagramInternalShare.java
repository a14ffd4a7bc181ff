/*
 * Handles shares aimed at com.instagram.android, where only an image given by URI is actually
 * launched, as an ACTION_SEND intent restricted to that package. Text and both URL overloads pass
 * the null-callback check in initPlatform and then report a fixed code, -20003 for text and -20008
 * for URLs, while Bitmap images and videos report -20007 and -20013 without that check. The class
 * holds no state and init does nothing.
 */
package com.nd.tool.share.more.inner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;

public class InstagramInternalShare extends BaseCycle implements IShare {

    @Override
    public void init(Context context) {
    }

    /**
     * Throws if the callback is null, otherwise returns true.
     */
    private boolean initPlatform(Context context, ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        } else {
            return true;
        }
    }

    @Override
    public void shareText(Context context, String message, ShareCallback callback) {
        // Text is refused after the callback check, so a valid callback always receives -20003 and
        // nothing is started.
        if (!initPlatform(context, callback)) {
            return;
        }
        callback.onError(-20003);
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");
            // Restricting to this package makes a missing app surface as
            // ActivityNotFoundException, which maps to -20004 below.
            share.setPackage("com.instagram.android");
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20004);
            e.printStackTrace();
        } catch (Exception e) {
            // Any other launch failure uses the shared -20007 code.
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        // No initPlatform call: a null callback raises NullPointerException here instead of the
        // RuntimeException.
        callback.onError(-20007);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        callback.onError(-20013);
    }

    @Override
    public void shareURL(Context context, String url, String title, Uri thumbnailUri, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }
        // Both URL overloads refuse in the same way, so the kind of thumbnail passed makes no
        // difference to the result.
        callback.onError(-20008);
    }

    @Override
    public void shareURL(Context context, String url, String title, Bitmap bitmap, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }
        callback.onError(-20008);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }
}
