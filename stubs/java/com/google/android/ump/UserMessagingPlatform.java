// Stand-in for the Google User Messaging Platform (consent, an AAR): no consent form is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import java.util.WeakHashMap;

public class UserMessagingPlatform {
    private static final WeakHashMap<Context, ConsentInformation> infos = new WeakHashMap<>();

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        ConsentInformation info = infos.get(app);
        if (info == null) {
            info = new ConsentInformation();
            infos.put(app, info);
        }
        return info;
    }

    /**
     * No form is required, so none is shown and the listener is called without an error.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Shows nothing here, whereas UMP shows the privacy options form and calls back when it is
        // dismissed.
        listener.onConsentFormDismissed(null);
    }
}
