// Stand-in for androidx.core (an AAR): ActivityCompat, ContextCompat and NotificationCompat over the framework calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
