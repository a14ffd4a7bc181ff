// Stand-in for the expansion-file downloader library's alarm helper (obfuscated class c, method a):
// the alarm restarts the downloader service named by the app, as the library's DownloaderService does.
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class c {

    public static int a(Context context, Intent intent, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        ComponentName service = new ComponentName(context, serviceClass);
        context.getPackageManager().getServiceInfo(service, 0);
        Intent start = new Intent(intent);
        start.setComponent(service);
        context.startService(start);
        return 1;
    }
}
