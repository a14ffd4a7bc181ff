// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog (AAR, not on Maven Central).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Hands the content to the Facebook app for result; the result that comes back through the
 * callback manager ends the share: OK is a post (its id from the app's "postId", or "error"
 * makes it fail), anything else is a cancel. Without the Facebook app the share ends with an error.
 */
public class ShareDialog {
    static final int REQUEST_CODE = 0xface + 1;
    static final String ACTION = "com.facebook.platform.PLATFORM_ACTIVITY";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data != null && data.getStringExtra("error") != null) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
                }
            }
        });
    }

    /**
     * The dialog can show when the Facebook app is installed.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // contentType is ignored and only the app is checked; the SDK also counts its web dialog,
        // so link content can show without the app.
        android.content.Context context = com.facebook.FacebookSdk.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareContent content) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // The SDK would fall back to its web dialog for link content here instead of failing.
            callback.onError(new FacebookException("The Facebook app is not installed"));
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage("com.facebook.katana");
        intent.putExtras(content.toBundle());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
