/*
 * Handles the result of an attribution fetch. On success, the returned entries are merged into the
 * shared val$gcdListener map. That map is then stored as JSON under "deeplinkAttribution" through
 * AppsFlyerLib.access$7200 and passed to AppsFlyerLib.access$8000. On error, the map is saved and
 * the failure reported only when AppsFlyerLib.conversionListener is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements AttributionFetcher.AttributionListener {
    private AppsFlyerLib this$0;
    private Map val$gcdListener;
    /**
     * Held weakly so a pending callback does not keep the context alive; it may already be cleared
     * when a callback runs.
     */
    private WeakReference val$weakContext;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        AppsFlyerLib appsFlyerLib2 = appsFlyerLib;
        Map map2 = map;
        WeakReference weakReference2 = weakReference;
        this.this$0 = appsFlyerLib2;
        this.val$gcdListener = map2;
        this.val$weakContext = weakReference2;
    }

    @Override
    public final void onAttributionSuccess(Map<String, String> map) {
        // Fetched values overwrite any entries in val$gcdListener that have the same key.
        Iterator it = map.keySet().iterator();
        while (true) {
            Iterator it2 = it;
            if (!it2.hasNext()) {
                break;
            }
            String str = (String) it2.next();
            Map map2 = this.val$gcdListener;
            map2.put(str, (String) map.get(str));
        }
        saveDeeplinkAttribution(this.val$gcdListener);
        AppsFlyerLib.access$8000(this.val$gcdListener);
    }

    @Override
    public final void onAttributionError(String str) {
        // With no listener set, the error is dropped and nothing is saved.
        if (AppsFlyerLib.conversionListener != null) {
            saveDeeplinkAttribution(this.val$gcdListener);
            AppsFlyerLib.conversionListener.onAttributionFailure(str);
        }
    }

    // Stores the attribution data as JSON, only while the context is still alive
    private void saveDeeplinkAttribution(Map<String, String> map) {
        if (((Context) this.val$weakContext.get()) != null) {
            String jSONObject = new JSONObject(map).toString();
            AppsFlyerLib.access$7200((Context) this.val$weakContext.get(), "deeplinkAttribution", jSONObject);
        }
    }
}
