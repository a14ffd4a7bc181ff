// Stand-in for the Facebook SDK's com.facebook.share.widget.AppInviteDialog (AAR, not on Maven Central).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * Hands the invite to the Facebook app for result: RESULT_OK is a sent invite, anything else a
 * cancel.
 */
public class AppInviteDialog {
    static final int REQUEST_CODE = 0xface + 3;

    /**
     * Empty in this stub, unlike the SDK's Result, whose getData gives the bundle the invite
     * returned.
     */
    public static final class Result {
    }

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(AppInviteContent content) {
        Intent intent = new Intent(ShareDialog.ACTION);
        intent.setPackage("com.facebook.katana");
        intent.putExtra("app_link_url", content.getApplinkUrl());
        intent.putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
