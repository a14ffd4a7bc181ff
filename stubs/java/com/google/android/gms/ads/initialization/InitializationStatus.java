// Stand-in for the Google Mobile Ads SDK (AdMob, an AAR): ads load, show nothing and give no reward.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, Object> adapterStatusMap;

    public InitializationStatus(Map<String, Object> adapterStatusMap) {
        this.adapterStatusMap = adapterStatusMap;
    }

    public Map<String, Object> getAdapterStatusMap() {
        return adapterStatusMap;
    }
}
