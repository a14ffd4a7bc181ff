/*
 * Static entry point for sharing: every method forwards to the object returned by
 * ShareManager.getInstance(), adding the Share target the caller picked. Each share kind has a
 * plain form and a prefix form. The plain form passes the caller's ShareCallback straight through.
 * The prefix form first asks the manager for a wrapped callback built from context, target and
 * prefix, and hands that on instead. onActivityResult and the four lifecycle methods only relay
 * the host activity's events to the manager.
 */
package com.nd.tool.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.tool.share.internal.ShareManager;
import com.nd.tool.share.model.Share;

public class NdShare
{
    public static void init(Context context) {
        ShareManager.getInstance().init(context);
    }

    /**
     * The caller's callback is passed unchanged, so the manager reports to it directly.
     */
    public static void shareText(Context context, Share shareTo, String info, ShareCallback callback) {
        ShareManager.getInstance().shareText(context, shareTo, info, callback);
    }

    public static void shareText(Context context, Share shareTo, String info, String prefix, ShareCallback callback) {
        // Arguments evaluate first, so getWrappedCallback runs, and can fail, before shareText is
        // entered.
        ShareManager.getInstance().shareText(context, shareTo, info, ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    public static void shareImage(Context context,  Share shareTo, Uri imageUri, ShareCallback callback) {
        ShareManager.getInstance().shareImage(context, shareTo, imageUri, callback);
    }

    /**
     * Takes an in-memory Bitmap instead of a Uri and reaches a separate manager overload.
     */
    public static void shareImage(Context context, Share shareTo, Bitmap bitmap, ShareCallback callback) {
        ShareManager.getInstance().shareImage(context, shareTo, bitmap, callback);
    }

    public static void shareImage(Context context,  Share shareTo, Uri imageUri, String prefix, ShareCallback callback) {
        ShareManager.getInstance().shareImage(context, shareTo, imageUri, ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    public static void shareImage(Context context, Share shareTo, Bitmap bitmap, String prefix, ShareCallback callback) {
        ShareManager.getInstance().shareImage(context, shareTo, bitmap, ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    public static void shareURL(Context context, Share shareTo, String title, String content, Uri imageUri, String targetUrl, ShareCallback callback) {
        ShareManager.getInstance().shareURL(context, shareTo, title, content, imageUri, targetUrl, callback);
    }

    /**
     * Title, content and targetUrl pass through unchanged, and only the image form differs from
     * the Uri overload above.
     */
    public static void shareURL(Context context, Share shareTo, String title, String content, Bitmap bitmap, final String targetUrl, ShareCallback callback) {
        ShareManager.getInstance().shareURL(context, shareTo, title, content, bitmap, targetUrl, callback);
    }

    public static void shareURL(Context context, Share shareTo, String title, String content, Uri imageUri, final String targetUrl, String prefix, ShareCallback callback) {
        // The shareTo given to getWrappedCallback is the same one the share uses, so the wrapper
        // and the share refer to the same target.
        ShareManager.getInstance().shareURL(context, shareTo, title, content, imageUri, targetUrl,
                ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    public static void shareURL(Context context, Share shareTo, String title, String content, Bitmap bitmap, final String targetUrl, String prefix, ShareCallback callback) {
        ShareManager.getInstance().shareURL(context, shareTo, title, content, bitmap, targetUrl,
                ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    public static void shareVideo(Context context, Share shareTo, Uri videoPath, final ShareCallback callback) {
        ShareManager.getInstance().shareVideo(context, shareTo, videoPath, callback);
    }

    /**
     * Same wrapping as the other prefix forms, applied to a video share.
     */
    public static void shareVideo(Context context, Share shareTo, Uri videoPath, String prefix, ShareCallback callback) {
        ShareManager.getInstance().shareVideo(context, shareTo, videoPath, ShareManager.getInstance().getWrappedCallback(context, shareTo, prefix, callback));
    }

    /**
     * The host activity has to call this from its own onActivityResult, otherwise the manager
     * receives no activity results.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Each lifecycle relay has to be called from the matching callback of the host activity for
     * the manager to see that event.
     */
    public static void onStart(Activity activity) {
        ShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        ShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        ShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ShareManager.getInstance().onPause(activity);
    }
}
