/*
 * Shares through the system chooser: each launch wraps an ACTION_SEND intent in
 * Intent.createChooser, so the user picks the receiving app. Text and URI-based URL shares put
 * message in EXTRA_TEXT, with title as the subject for URLs. URI images are switched to a provider
 * URI on Android 10 and later, and the apps found for the intent are granted read access before
 * the chooser starts. Launch failures map to -20015 for ActivityNotFoundException and -20007
 * otherwise; Bitmap images, Bitmap URLs and videos only report -20007 or -20013.
 */
package com.nd.tool.share.more.inner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.FileUtils;

import java.util.List;

public class SystemInternalShare extends BaseCycle implements IShare {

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
        // Fails fast with a RuntimeException on a null callback so the catches below can always
        // report.
        if (!initPlatform(context, callback)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException e) {
            callback.onError(-20015);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }

        // The version check sits before the try, so an exception from toFileProviderUri is not
        // caught here and reaches the caller instead of the callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //android 10 需要使用 provider来分享
            imageUri = FileUtils.toFileProviderUri(context, imageUri);
        }

        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
            share.setType("image/*");

            // The query below runs on the share intent itself, so the apps the chooser lists are the
            // ones that get the grant.
            Intent chooserIntent = Intent.createChooser(share, "");
            //给能处理该分享的应用授予读取权限
            grantUriPermission(context, imageUri, share);
            // The chooser starts only after the grants, so a chosen app already holds any read
            // grant made above when it opens the URI.
            context.startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // The same -20015 and -20007 mapping as shareText applies to image launches.
            callback.onError(-20015);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    /**
     * Queries the activities that accept the given intent under MATCH_DEFAULT_ONLY and grants
     * FLAG_GRANT_READ_URI_PERMISSION on imageUri to each one's package; a package listed twice is
     * simply granted again. Any exception, including one from a single grant, ends the loop and is
     * only printed, so the share still goes ahead with whatever grants were already made.
     */
    private static void grantUriPermission(Context context, Uri imageUri, Intent chooserIntent) {
        try {
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        // Skips initPlatform, so a null callback throws NullPointerException; otherwise -20007 is
        // always reported.
        callback.onError(-20007);
    }

    @Override
    public void shareVideo(Context context, Uri videoUri, ShareCallback callback) {
        // Video always reports -20013 without building an intent.
        callback.onError(-20013);
    }

    @Override
    public void shareURL(Context context, String url, String title, Uri thumbnailUri, String message, ShareCallback callback) {
        if (!initPlatform(context, callback)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // The receiving app gets message as the text and title as the subject, so any link has
            // to be part of message.
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            context.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException e) {
            callback.onError(-20015);
            e.printStackTrace();
        } catch (Exception e) {
            callback.onError(-20007);
            e.printStackTrace();
        }
    }

    @Override
    public void shareURL(Context context, String url, String title, Bitmap bitmap, String message, ShareCallback callback) {
        // The Bitmap URL overload reports -20007 at once, with no callback check.
        callback.onError(-20007);
    }

    @Override
    public void onResume(Activity activity) {
        // Only defers to BaseCycle; the class keeps no fields that would need refreshing.
        super.onResume(activity);
    }
}
