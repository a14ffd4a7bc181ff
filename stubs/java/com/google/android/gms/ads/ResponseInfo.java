// Stand-in for the Google Mobile Ads SDK (AdMob, an AAR): ads load, show nothing and give no reward.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * No mediation network serves the stand-in ads.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
