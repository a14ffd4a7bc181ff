// Stand-in for android.support.v4.app.ActivityCompat (support library AAR), over the framework.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * No API-level check, unlike the support library, which has a fallback below API 23.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
