/*
 * Declares what a loaded share implementation must handle: one init with a Context, the host
 * activity's start, resume, pause, stop and activity results, and sending text, a link or an
 * image, with each outcome reported through a ThirdShareCallback.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A third-party share (Facebook, WhatsApp...), loaded by the class name given in
 * third_platform_info and driven by the host activity's life cycle.
 */
public interface IThirdShare {
    void init(Context context);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void shareText(Activity activity, String text, ThirdShareCallback shareCallback);

    /**
     * The parameters run title, text, image, link; an implementation may pass them to its own SDK
     * in another order.
     */
    void shareURL(Activity activity, String title, String text, Uri imageUrl, String shareUrl, ThirdShareCallback shareCallback);

    void shareImage(Activity activity, Uri imageUrl, ThirdShareCallback shareCallback);
}
