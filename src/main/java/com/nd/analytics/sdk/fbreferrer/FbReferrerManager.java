/*
 * Process-wide gate that lets the referrer step start at most once; on start it only logs the
 * device id it was given.
 */
package com.nd.analytics.sdk.fbreferrer;

import android.content.Context;

import com.nd.analytics.common.utils.AnalyticsLog;
import com.nd.analytics.constant.Constant;

/**
 * Facebook 归因转发。未开启(fbReferrerEnable 为 false)时不做任何事。
 */
public class FbReferrerManager {

    private static FbReferrerManager instance;

    private boolean started;

    public static synchronized FbReferrerManager getInstance() {
        if (instance == null) {
            instance = new FbReferrerManager();
        }
        return instance;
    }

    public synchronized void start(boolean enabled, Context context, String unionDeviceId) {
        // started is set only on an enabled call, so a disabled call does not stop a later enabled
        // one from starting.
        if (!enabled || started) {
            return;
        }
        started = true;
        AnalyticsLog.logDebug(context, Constant.LOG_TAG, "FbReferrerManager start, unionDeviceId=" + unionDeviceId);
    }
}
