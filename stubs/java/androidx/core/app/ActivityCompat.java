// Stand-in for androidx.core.app.ActivityCompat (androidx.core AAR, not usable on a Maven class path):
// hands the request on to the framework's Activity.requestPermissions.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * No API-level fallback below 23, unlike androidx.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
