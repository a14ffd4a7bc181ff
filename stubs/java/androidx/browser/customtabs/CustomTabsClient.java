// Stand-in for androidx.browser: CustomTabsClient.getPackageName, over the PackageManager (the
// first browser that offers the Custom Tabs service, or null).
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsClient {

    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    public static String getPackageName(Context context, List<String> packages) {
        PackageManager pm = context.getPackageManager();
        List<String> candidates = packages == null ? new ArrayList<String>() : new ArrayList<>(packages);
        // Unlike androidx, which tries the default browser first and then only the given packages,
        // this tries the given packages and then adds every browser.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)) {
            candidates.add(info.activityInfo.packageName);
        }
        for (String packageName : candidates) {
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(service, 0) != null) {
                return packageName;
            }
        }
        return null;
    }
}
