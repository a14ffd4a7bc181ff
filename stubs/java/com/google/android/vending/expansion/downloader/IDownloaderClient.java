// Stand-in for com.google.android.vending.expansion.downloader.IDownloaderClient (Play APK expansion
// downloader library): what the download service tells its client.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_FETCHING_URL = 2;
    int STATE_CONNECTING = 3;
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
