// Stand-in for com.helpshift.Core (HelpShift support SDK): keeps the module provider and the install
// data it is given (application, api key, domain, app id) and answers from them.
package com.helpshift;

import android.app.Application;
import android.util.Log;

public class Core {

    private static All provider;
    private static Application application;
    private static String apiKey;
    private static String domainName;
    private static String appId;

    public static void init(All all) {
        provider = all;
    }

    public static void install(Application app, String key, String domain, String id, InstallConfig config) {
        if (provider == null) {
            throw new IllegalStateException("Core.init must be called before Core.install");
        }
        application = app;
        apiKey = key;
        domainName = domain;
        appId = id;
        Log.i("Helpshift", "installed for " + id + " at " + domain);
    }

    /** The app id of the install, null before install (stand-in only). */
    public static String getInstalledAppId() {
        return appId;
    }

    /** The application of the install, null before install (stand-in only). */
    public static Application getInstalledApplication() {
        return application;
    }
}
