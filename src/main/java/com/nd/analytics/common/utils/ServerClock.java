/*
 * Server-aligned clock in seconds. setServerTime pairs a server timestamp with the boot clock at
 * that moment, and now() adds the seconds elapsed since then. Until it is set, now() uses the
 * device wall clock.
 */
package com.nd.analytics.common.utils;

import android.os.SystemClock;

public class ServerClock {

    private static long serverTimeSeconds;
    private static long bootTime;

    public static void setServerTime(long serverTimeSeconds) {
        ServerClock.serverTimeSeconds = serverTimeSeconds;
        bootTime = getBootSeconds();
    }

    private static long getBootSeconds() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * For example, after setting 1000 at boot second 50, a call at boot second 80 returns 1030.
     */
    public static long now() {
        if (serverTimeSeconds == 0 || bootTime == 0) {
            return System.currentTimeMillis() / 1000;
        }
        return serverTimeSeconds + getBootSeconds() - bootTime;
    }
}
