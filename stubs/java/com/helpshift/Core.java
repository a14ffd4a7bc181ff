// Stand-in for com.helpshift.Core (HelpShift support SDK): keeps the module provider and the install
// data it is given (application, app id) and answers from them.
package com.helpshift;

import android.app.Application;
import android.util.Log;

public class Core {

    private static All provider;
    private static Application application;
    private static String appId;

    public static void init(All all) {
        provider = all;
    }

    public static void install(Application app, String key, String domain, String id, InstallConfig config) {
        if (provider == null) {
            throw new IllegalStateException("Core.init must be called before Core.install");
        }
        application = app;
        appId = id;
        Log.i("Helpshift", "installed for " + id + " at " + domain);
    }

    /** Test side: the app id of the install, null before install. */
    public static String getInstalledAppId() {
        return appId;
    }

    /** Test side: the application of the install, null before install. */
    public static Application getInstalledApplication() {
        return application;
    }
}
