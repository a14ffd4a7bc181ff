/*
 * Forwards recording progress to native code as whole seconds, sending at most one update per
 * second of elapsed realtime.
 */
package org.galdavan.lib;

import android.os.SystemClock;

import com.tencent.tmgp.cosmobile.GL2JNILib;

class Notifications {

    private long mLastFiredTime = 0L;
    private static final int id = 8191;

    Notifications() {
    }

    /**
     * Recording notification.
     *
     * @param time Recording time in milliseconds.
     */
    public void recording(long time) {
        long currentRealtime = SystemClock.elapsedRealtime();
        // Skips calls within 1000 ms of the last sent update; for example, 2500 ms is sent as 2.
        if (currentRealtime - mLastFiredTime < 1000) return;

        int progress = (int)(time / 1000);
        GL2JNILib.onScreenRecordProcess(progress);

        mLastFiredTime = SystemClock.elapsedRealtime();
    }

}
