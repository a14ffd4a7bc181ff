// Stand-in for androidx.core (an AAR): ActivityCompat, ContextCompat and NotificationCompat over the framework calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
