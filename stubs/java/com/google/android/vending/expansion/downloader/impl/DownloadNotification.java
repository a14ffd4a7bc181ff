// Stand-in for com.google.android.vending.expansion.downloader.impl.DownloadNotification (the
// downloader fork this program uses): takes the failure listener; no download runs behind the refusing
// licence check, so none fails.
package com.google.android.vending.expansion.downloader.impl;

import com.google.android.vending.expansion.downloader.IDownloaderFailure;

public class DownloadNotification {

    public static void setDownloadFailListener(IDownloaderFailure listener) {
    }
}
