/*
 * Each share checks the callback and the installed package in initWhatsApp, fills in the type and
 * extras, and hands the intent to send. send stores the callback and raises sharing once
 * startActivity returns, and the next onResume lowers it and calls onTerminate. A Bitmap is
 * written to a cache PNG and re-shared through the Uri overload, and the Bitmap shareURL drops its
 * thumbnail and takes the Uri path.
 */
package com.nd.tool.share.whatsapp.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.model.ShareError;
import com.nd.tool.share.utils.BitmapUtils;
import com.nd.tool.share.utils.FileUtils;
import com.nd.tool.share.utils.Tools;

import java.io.File;

/**
 * Shares text, images and links through an ACTION_SEND intent limited to the WhatsApp package.
 * WhatsApp gives no result, so coming back to the activity after a launch is reported as
 * onTerminate.
 */
public class WhatsAppInnerShare extends BaseCycle {

    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    /**
     * Callback of the latest launch. A later share replaces it, so only the most recent caller
     * hears onTerminate.
     */
    private ShareCallback callback;
    /**
     * True from a successful launch until the next onResume.
     */
    private boolean sharing;

    private boolean initWhatsApp(Context context, ShareCallback callback) {
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        // A missing package is reported as NOT_INSTALL_WHATSAPP with a null message, and nothing
        // is launched.
        if (!Tools.isPkgInstalled(context, WHATSAPP_PACKAGE_NAME)) {
            callback.onError(ShareError.NOT_INSTALL_WHATSAPP, null);
            return false;
        }
        return true;
    }

    private void send(Context context, Intent intent, ShareCallback callback) {
        try {
            this.callback = callback;
            // Action and package are set here for every share, so callers fill in only the type
            // and extras.
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(WHATSAPP_PACKAGE_NAME);
            context.startActivity(intent);
            // Set after startActivity so that an exception skips it and a failed launch never
            // leads to onTerminate.
            sharing = true;
        } catch (Exception e) {
            // Any launch failure, including a missing activity, is reported as -10101 with the
            // exception's message.
            callback.onError(-10101, e.getMessage());
        }
    }

    public void shareText(Context context, String shareText, ShareCallback callback) {
        if (initWhatsApp(context, callback)) {
            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            send(context, intent, callback);
        }
    }

    public void shareImage(Context context, Uri shareImage, ShareCallback callback) {
        if (initWhatsApp(context, callback)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, shareImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send(context, intent, callback);
        }
    }

    public void shareImage(Context context, Bitmap shareImage, ShareCallback callback) {
        if (initWhatsApp(context, callback)) {
            try {
                // The bitmap is saved as a cache PNG, wrapped in a file Uri and passed through
                // FileUtils.toFileProviderUri before the Uri overload runs initWhatsApp a second
                // time.
                shareImage(context, FileUtils.toFileProviderUri(context, Uri.fromFile(new File(BitmapUtils.saveBitmap(context, shareImage)))), callback);
            } catch (Exception e) {
                // Failures while saving or converting the file get -10101, the same code as launch
                // failures.
                callback.onError(-10101, e.getMessage());
            }
        }
    }

    /**
     * The thumbnail is not sent; the link goes as text with the title as subject.
     */
    public void shareURL(Context context, String title, String summary, Uri thumb, String shareUrl, ShareCallback callback) {
        if (initWhatsApp(context, callback)) {
            Intent intent = new Intent();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            send(context, intent, callback);
        }
    }

    public void shareURL(Context context, String title, String summary, Bitmap thumb, String shareUrl, ShareCallback callback) {
        // The cast to Uri selects the Uri overload. An uncast null would be ambiguous between the
        // two shareURL methods.
        shareURL(context, title, summary, (Uri) null, shareUrl, callback);
    }

    @Override
    public void onResume(Activity activity) {
        // The flag is cleared before the callback runs, so a share started from inside onTerminate
        // keeps its own sharing flag for the next resume.
        if (sharing) {
            sharing = false;
            if (callback != null) {
                callback.onTerminate();
            }
        }
    }
}
