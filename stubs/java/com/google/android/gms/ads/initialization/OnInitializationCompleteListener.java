// Stand-in for the Google Mobile Ads SDK (AdMob, an AAR): ads load, show nothing and give no reward.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
