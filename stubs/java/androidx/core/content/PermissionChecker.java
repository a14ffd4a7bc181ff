// Stand-in for androidx.core's PermissionChecker (an AAR): the framework's permission check.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    /**
     * Skips the app-op check that androidx also makes.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
