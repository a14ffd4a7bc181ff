// Stand-in for the Google Mobile Ads SDK (AdMob, an AAR): ads load, show nothing and give no reward.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            // Calls the listener at once with no adapter statuses; the SDK calls it only once
            // initialization has finished.
            listener.onInitializationComplete(new InitializationStatus(new HashMap<String, Object>()));
        }
    }

    /**
     * The inspector has nothing to show; it closes at once without an error.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        if (listener != null) {
            listener.onAdInspectorClosed(null);
        }
    }
}
