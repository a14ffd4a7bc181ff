/*
 * Contract for a sharing back end: initialise it with a context, then send text, an image, a link
 * card or a video, each reporting through a ShareCallback. The host activity forwards its results
 * and lifecycle events.
 */
package com.nd.tool.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public interface IShare
{
    void init(Context context);

    void shareText(Context context, String info, ShareCallback callback);

    /**
     * Images and link previews come either as a Uri or as an in-memory Bitmap, hence the paired
     * overloads.
     */
    void shareImage(Context context, Uri imageUri, ShareCallback callback);

    void shareImage(Context context, Bitmap bitmap, ShareCallback callback);

    void shareURL(Context context, final String title, final String content, final Bitmap bitmap, final String targetUrl, ShareCallback callback);

    void shareURL(Context context, final String title, final String content, final Uri imageUri, final String targetUrl, ShareCallback callback);

    void shareVideo(Context context, Uri videoPath, ShareCallback callback);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);
    void onStop(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
}
