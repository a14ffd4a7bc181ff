/*
 * Shares images to the Instagram app through an ACTION_SEND chooser that is limited to its
 * package, and refuses text and link shares with error codes. Every public share first runs
 * initLine, which throws on a null callback and reports -10007 when the package is not installed.
 * A chooser launch that succeeds stores the callback and sets sharing. The next onResume clears
 * that flag and calls onTerminate, because the send intent returns no result.
 */
package com.nd.tool.share.instagram.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.BitmapUtils;
import com.nd.tool.share.utils.FileUtils;
import com.nd.tool.share.utils.Tools;

import java.io.File;

public class InstagramInternalShare extends BaseCycle implements IShare {

    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    private ShareCallback callback;
    private boolean sharing;

    /**
     * Returns true only when Instagram is installed. On false the error has already gone to the
     * callback, so callers must do nothing more.
     */
    private boolean initLine(Context context, ShareCallback callback){
        if (callback == null) {
            throw new RuntimeException("callback is null");
        }
        boolean isInstalled = Tools.isPkgInstalled(context, INSTAGRAM_PACKAGE_NAME);
        if(!isInstalled){
            callback.onError(-10007, null);
            return false;
        }
        return true;
    }

    /**
     * Instagram不支持分享纯文本分享，尽量用其他方式分享文本。
     */
    @Override
    public void shareText(Context context, String shareText, ShareCallback callback) {
        if (initLine(context, callback)){
            // Reached only when Instagram is installed, so a missing app is reported as -10007
            // rather than -10205.
            callback.onError(-10205, null);
        }
    }

    @Override
    public void shareImage(Context context, Uri shareImage, ShareCallback callback) {
        if (initLine(context, callback)){
            try {
                // Stored before the launch. If startActivity throws, this call does not set
                // sharing, and the callback gets -10101 with the exception message.
                this.callback = callback;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, shareImage);
                intent.setType("image/*");
                intent.setPackage(INSTAGRAM_PACKAGE_NAME);
                // setPackage restricts the chooser to Instagram, and the chooser is given an empty
                // title.
                context.startActivity(Intent.createChooser(intent, ""));
                sharing = true;
            }catch (Exception e){
                callback.onError(-10101, e.getMessage());
            }
        }
    }

    @Override
    public void shareImage(Context context, Bitmap shareImage, ShareCallback callback) {
        if (initLine(context, callback)){
            try {
                this.callback = callback;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The bitmap is written to a file first and passed as a FileProvider content Uri (a
                // file Uri throws from Android N); a failed save ends in the catch as -10101.
                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.toFileProviderUri(context,
                        Uri.fromFile(new File(BitmapUtils.saveBitmap(context, shareImage)))));
                // Lets Instagram read the content Uri built above. The Uri overload adds no such
                // grant and passes the caller's Uri as given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.setPackage(INSTAGRAM_PACKAGE_NAME);
                context.startActivity(Intent.createChooser(intent, ""));

                sharing = true;
            }catch (Exception e){
                callback.onError(-10101, e.getMessage());
            }
        }
    }

    /**
     * Instagram不支持链接分享
     */
    @Override
    public void shareURL(Context context, String title, String summary, Uri thumb, String shareUrl, ShareCallback callback) {
        if (initLine(context, callback)){
            // Links are refused with -10206 whichever thumbnail form is given, but only after the
            // install check.
            callback.onError(-10206, null);
        }
    }

    @Override
    public void shareURL(Context context, String title, String summary, Bitmap thumbImage, String shareUrl, ShareCallback callback) {
        if (initLine(context, callback)){
            callback.onError(-10206, null);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // The first resume after a launch clears the flag, so onTerminate fires once per chooser
        // and later resumes report nothing.
        if(sharing) {
            sharing = false;
            if(callback != null) {
                callback.onTerminate();
            }
        }
    }
}
