/*
 * Implements IThirdShare by forwarding every call, with its arguments unchanged, to a single
 * InnerWhatsAppShare. Initialization, sharing of text, images and URLs, activity results and
 * lifecycle events all pass straight through. All sharing behavior and every callback report
 * therefore come from the inner object, and this class adds no checks of its own.
 */
package com.nd.overseas.third.share.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.more.inner.InnerWhatsAppShare;

public class WhatsAppShare implements IThirdShare {

    /**
     * Created once per wrapper, so init and every later share and lifecycle call on this object
     * reach the same inner instance.
     */
    private InnerWhatsAppShare mInnerShare = new InnerWhatsAppShare();

    @Override
    public void init(Context context) {
        mInnerShare.init(context);
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback callback) {
        mInnerShare.shareText(activity, text, callback);
    }

    @Override
    public void shareImage(Activity activity, Uri path, ThirdShareCallback callback) {
        mInnerShare.shareImage(activity, path, callback);
    }

    @Override
    public void shareURL(Activity activity, String title, String desc, Uri imageUri, String url, ThirdShareCallback callback) {
        mInnerShare.shareURL(activity, title, desc, imageUri, url, callback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInnerShare.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        mInnerShare.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        mInnerShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInnerShare.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInnerShare.onStop(activity);
    }
}
