/*
 * Launches Telegram directly for text, image Uris and links, and answers Bitmap, video and
 * Bitmap-link requests with error codes without launching anything. Each launching method checks
 * the callback with initPlatform, builds an ACTION_SEND intent aimed at the Telegram package and
 * starts it. The callback hears only failures, never success, and no state is kept between calls.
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

/**
 * Sends content straight to the org.telegram.messenger package with ACTION_SEND; if Telegram is
 * not installed startActivity throws ActivityNotFoundException, reported as -20016.
 */
public class TelegramInternalShare extends BaseCycle implements IShare {

    /**
     * Nothing to prepare, so share calls do not depend on init having run.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * Throws if the callback is null, otherwise returns true.
     */
    private boolean initPlatform(Context context, ShareCallback callback) {
        // Never returns false, so the early-return checks at call sites never fire; a null
        // callback ends the call with a RuntimeException before any intent is built.
        if (callback == null) {
            // Thrown instead of reported, since a null callback leaves no way to report an error
            // code.
            throw new RuntimeException("callback is null");
        } else {
            return true;
        }
    }

    @Override
    public void shareText(Context context, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }

        try {
            // The package restriction skips the system chooser, so only Telegram can receive the
            // intent.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("org.telegram.messenger");
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, message);
            // A successful launch returns without calling the callback, so the caller gets no
            // completion signal.
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            // ActivityNotFoundException is caught first so that a missing Telegram gets its own
            // code, -20016, instead of the generic -20007 below.
            callback.onError(-20016);
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure from building or starting the intent, for example a
            // SecurityException, is reported here as -20007.
            callback.onError(-20007);
            e.printStackTrace();
        }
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
            // Lets Telegram read a content Uri owned by this app while the receiving activity uses
            // it.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("org.telegram.messenger");
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20016);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    /**
     * Bitmaps are never shared; reports -20007. With a null callback this throws a
     * NullPointerException instead.
     */
    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        callback.onError(-20007);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        // Video is refused with its own code, -20013, before any intent is built. A null callback
        // throws NullPointerException here.
        callback.onError(-20013);
    }

    /**
     * Only message and title are sent; url and thumbnailUri are not put in the intent, so the
     * caller must include the link in message.
     */
    @Override
    public void shareURL(Context context, String url, String title, Uri thumbnailUri, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("org.telegram.messenger");
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, message);
            // title goes as EXTRA_SUBJECT beside message, and null values are stored as null
            // extras.
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            callback.onError(-20016);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareURL(Context context, String url, String title, Bitmap bitmap, String message, ShareCallback callback) {
        // Refused with -20007, like the Bitmap shareImage, and nothing is decoded or saved.
        callback.onError(-20007);
    }

    @Override
    public void onResume(Activity activity) {
        // Defers to BaseCycle's empty onResume, so returning from Telegram reports nothing.
        super.onResume(activity);
    }
}
