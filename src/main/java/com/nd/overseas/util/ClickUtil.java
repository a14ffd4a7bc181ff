/*
 * Decides whether a tap follows the previous one within 500 ms; the shared time is guarded by the
 * class lock.
 */
package com.nd.overseas.util;

import android.os.SystemClock;

/**
 * Guards buttons against a second tap within half a second.
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < INTERVAL;
        // Recorded even for rejected taps: taps at 0, 400 and 800 ms give false, true, true,
        // because each compares with the one before it.
        lastClickTime = now;
        return fast;
    }
}
