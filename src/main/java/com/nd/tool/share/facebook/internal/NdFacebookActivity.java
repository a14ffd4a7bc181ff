/*
 * Runs one Facebook share request handed over by FacebookInternalShare on Android below API 31.
 * onCreate draws a full-screen white layer with a translucent dark overlay and creates the
 * ShareDialog. One second later it reads the starting Intent and picks the content to share by its
 * action. Whatever the outcome (success, cancel or error), one of three handlers reports to the
 * static callback in FacebookInternalShare, clears that callback and finishes the activity.
 */
package com.nd.tool.share.facebook.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.tool.share.utils.BitmapUtils;

public class NdFacebookActivity extends Activity {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // 0xFFFFFFFF is opaque white; the overlay's 0x66000000 is black at alpha 0x66, which is
        // 102 of 255, or about 40 percent.
        relativeLayout.setBackgroundColor(0xFFFFFFFF);
        addContentView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        View view = new View(this);
        view.setBackgroundColor(0x66000000);
        relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT));

        // The dialog and its callback must exist before the delayed task calls shareDialog.show.
        initFacebook();
        // A Handler built with no looper binds to the current thread's looper, so the share runs
        // on the UI thread 1000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                // A missing Intent is reported as -20007 and closes the activity.
                if (intent == null) {
                    onShareError(-20007, null);
                } else {
                    shareByAction(intent);
                }
            }
        }, 1000);
    }

    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onShareSuccess();
            }

            @Override
            public void onCancel() {
                onShareCancel();
            }

            @Override
            public void onError(FacebookException e) {
                if(e != null) e.printStackTrace();
                onShareError(-20007 , e != null ? e.getMessage() : "");
            }
        });

    }

    private void shareByAction(Intent intent) {
        String action = intent.getAction();
        // A null or empty action is treated like an unknown one: error -20007, then finish.
        if (TextUtils.isEmpty(action)) {
            onShareError(-20007, null);
            return;
        }
        switch (action) {
            case FacebookInternalShare.ACTION_IMAGE_URI:
                shareImage(intent.getData());
                break;
            case FacebookInternalShare.ACTION_URL_URI:
                shareUrl(intent.getStringExtra(FacebookInternalShare.KEY_URL));
                break;
            // This action carries image bytes under KEY_IMAGE, not a URL; they are decoded back
            // into a bitmap before sharing.
            case FacebookInternalShare.ACTION_URL_BITMAP:
                shareImage(intent.getByteArrayExtra(FacebookInternalShare.KEY_IMAGE));
                break;
            default:
                onShareError(-20007, null);
                break;
        }
    }

    private void shareImage(Uri imageUri) {
        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content);
    }

    /**
     * Overload for the byte-array path; BitmapUtils.bytes2Bimap rebuilds the bitmap that
     * FacebookInternalShare encoded and then recycled.
     */
    private void shareImage(byte[] data){
        SharePhoto photo = new SharePhoto.Builder()
                 .setBitmap(BitmapUtils.bytes2Bimap(data))
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content);
    }

    private void shareUrl(String url) {
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(shareContent);
    }

    /**
     * The callback is set to null after use, so any later report from this activity finds nothing
     * to call, and finish closes the overlay screen.
     */
    private void onShareError(int errorCode, String msg) {
        if(FacebookInternalShare.mShareCallback != null) {
            FacebookInternalShare.mShareCallback.onError(errorCode);
        }
        FacebookInternalShare.mShareCallback = null;
        finish();
    }

    private void onShareSuccess() {
        if(FacebookInternalShare.mShareCallback != null) {
            FacebookInternalShare.mShareCallback.onSuccess();
        }
        FacebookInternalShare.mShareCallback = null;
        finish();
    }

    private void onShareCancel() {
        if(FacebookInternalShare.mShareCallback != null) {
            FacebookInternalShare.mShareCallback.onCancel();
        }
        FacebookInternalShare.mShareCallback = null;
        finish();
    }

    /**
     * Passes results to the CallbackManager so that the FacebookCallback registered in
     * initFacebook fires and ends the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
