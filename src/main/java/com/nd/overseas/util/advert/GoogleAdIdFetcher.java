/*
 * Answers every fetch at once on the calling thread with a null id, and does nothing when the
 * callback is null.
 */
package com.nd.overseas.util.advert;

import android.content.Context;

/**
 * The Google advertising id. It comes from Google Play services, which this build does not carry,
 * so the answer is null and callers make their own id.
 */
public class GoogleAdIdFetcher {

    public interface AdIdCallback {
        void onAdIdResult(String adId);
    }

    public static void fetchAdId(Context context, AdIdCallback callback) {
        if (callback != null) {
            callback.onAdIdResult(null);
        }
    }
}
