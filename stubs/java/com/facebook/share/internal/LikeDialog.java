// Stand-in for the Facebook SDK's com.facebook.share.internal.LikeDialog (AAR, not on Maven Central).
package com.facebook.share.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the object to like to the Facebook app for result; the like gives no data back.
 */
public class LikeDialog {
    static final int REQUEST_CODE = 0xface + 4;

    private final Activity activity;

    public LikeDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(LikeContent content) {
        Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY");
        intent.setPackage("com.facebook.katana");
        intent.putExtra("object_id", content.getObjectId());
        intent.putExtra("object_type", content.getObjectType());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
