// Stand-in for com.google.android.vending.expansion.downloader.DownloadProgressInfo (Play APK
// expansion downloader library): one progress report.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
    public float mCurrentSpeed;

    /**
     * timeRemaining is dropped here, whereas the library keeps it in mTimeRemaining.
     */
    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mCurrentSpeed = currentSpeed;
    }
}
