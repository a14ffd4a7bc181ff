// Stand-in for com.google.android.vending.expansion.downloader.impl.DownloadNotification (the
// downloader fork this program uses): keeps the listener told of a failed download.
package com.google.android.vending.expansion.downloader.impl;

import com.google.android.vending.expansion.downloader.IDownloaderFailure;

public class DownloadNotification {

    private static IDownloaderFailure failListener;

    public static void setDownloadFailListener(IDownloaderFailure listener) {
        failListener = listener;
    }

    static void downloadFailed() {
        if (failListener != null) {
            failListener.onFail();
        }
    }
}
