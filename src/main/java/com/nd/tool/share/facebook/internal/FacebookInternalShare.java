/*
 * Shares images and links to Facebook in one of two ways, chosen by SDK level in init. On API 31
 * and above it shows a ShareDialog held here. Below that it starts NdFacebookActivity with an
 * Intent action and extras that the activity decodes. The caller's ShareCallback is kept in a
 * static field so the activity, a separate object, can report the result. Each share method
 * overwrites that field, so only the latest request gets an answer. Text and video sharing are
 * refused at once with fixed error codes.
 */
package com.nd.tool.share.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.tool.share.BaseCycle;
import com.nd.tool.share.IShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.utils.BitmapUtils;
import com.nd.tool.share.utils.Tools;

public class FacebookInternalShare extends BaseCycle implements IShare {

    /**
     * These extra keys and actions are shared with NdFacebookActivity, which switches on the same
     * constants, so changing one side alone breaks the hand-off.
     */
    static final String KEY_URL = "url";
    static final String KEY_IMAGE = "image";

    static final String ACTION_IMAGE_URI = "ACTION_IMAGE_URI";
    static final String ACTION_URL_URI = "ACTION_URL_URI";
    static final String ACTION_URL_BITMAP = "ACTION_URL_BITMAP";

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    /**
     * Set only in init and never reset, so it stays false until init runs and any share made
     * before init takes the activity path.
     */
    private boolean isTarget12 = false;

    /**
     * Static so that NdFacebookActivity can read and clear it; the dialog callbacks registered in
     * init also report to it.
     */
    static ShareCallback mShareCallback;

    @Override
    public void init(Context context) {
        // For example, SDK_INT 31 sets the flag, while 30 leaves it false and every share then
        // goes through the activity.
        if(Build.VERSION.SDK_INT > 30){
            isTarget12 = true;
        }
        if(isTarget12){
            callbackManager = CallbackManager.Factory.create();
            // The cast requires init to receive an Activity whenever the flag is set; any other
            // Context throws ClassCastException.
            shareDialog = new ShareDialog((Activity) context);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    mShareCallback.onSuccess();
                }

                @Override
                public void onCancel() {
                    mShareCallback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    if(error != null) error.printStackTrace();
                    mShareCallback.onError(-20007);
                }
            });
        }

    }

    @Override
    public void shareText(Context context, String text, ShareCallback callback) {
        callback.onError(-20003);
    }

    @Override
    public void shareImage(Context context, Uri imageUri, ShareCallback callback) {
        mShareCallback = callback;
        // When the package check fails, the callback has already received -20001, so the method
        // just returns.
        if (!isInstallFb(context ,callback)) {
            return ;
        }
        if (!isTarget12) {
            Intent intent = new Intent(context, NdFacebookActivity.class);
            intent.setAction(ACTION_IMAGE_URI);
            intent.setData(imageUri);
            context.startActivity(intent);
        } else {
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(content);
        }
    }

    @Override
    public void shareImage(Context context, Bitmap bitmap, ShareCallback callback) {
        mShareCallback = callback;
        if (!isInstallFb(context ,callback)) {
            return ;
        }
        if(!isTarget12){
            Intent intent = new Intent(context, NdFacebookActivity.class);
            intent.setAction(ACTION_URL_BITMAP);
            // The bitmap travels in the Intent as a byte array and is recycled right after
            // encoding, so the caller must not draw or reuse it.
            intent.putExtra(KEY_IMAGE, BitmapUtils.getBytesByBitmap(bitmap));
            bitmap.recycle();
            context.startActivity(intent);
        }else{
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(content);
        }
    }

    @Override
    public void shareVideo(Context context, Uri videoPathUri, ShareCallback callback) {
        callback.onError(-20013);
    }

    @Override
    public void shareURL(Context context, String title, String description, Uri thumbUri, String webPageUrl, ShareCallback callback) {
        // Unlike the image methods, no install check runs here, and only webPageUrl reaches the
        // dialog or the activity.
        mShareCallback = callback;
        if(!isTarget12){
            Intent intent = new Intent(context, NdFacebookActivity.class);
            intent.setAction(ACTION_URL_URI);
            intent.putExtra(KEY_URL, webPageUrl);
            context.startActivity(intent);
        }else{
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(webPageUrl))
                    .build();

            shareDialog.show(shareContent);
        }
    }

    @Override
    public void shareURL(Context context, String title, String description, Bitmap bitmap, String webPageUrl, ShareCallback callback) {
        mShareCallback = callback;
        if(!isTarget12){
            Intent intent = new Intent(context, NdFacebookActivity.class);
            // Uses ACTION_URL_URI, the same action as the Uri overload, so the activity shares
            // only the link.
            intent.setAction(ACTION_URL_URI);
            intent.putExtra(KEY_URL, webPageUrl);
            context.startActivity(intent);
        }else{
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(webPageUrl))
                    .build();

            shareDialog.show(shareContent);
        }
    }


    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        // Below API 31 the dialog lives in NdFacebookActivity, which handles its own results, so
        // nothing is forwarded here.
        if(isTarget12 && callbackManager != null){
            callbackManager.onActivityResult(requestCode , resultCode , data);
        }
    }

    private boolean isInstallFb(Context context, ShareCallback callback) {
        // Checks for the package com.facebook.katana; if it is absent, the callback receives
        // -20001 before false is returned.
        boolean canSend = Tools.isPkgInstalled(context, "com.facebook.katana");
        if (!canSend) {
            callback.onError(-20001);
        }
        return canSend;
    }

}
