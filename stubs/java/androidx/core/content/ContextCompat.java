// Stand-in for androidx.core (an AAR): ActivityCompat, ContextCompat and NotificationCompat over the framework calls.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * These calls need API 23 (getDrawable needs 21); androidx also serves older releases.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
