// Stand-in for com.google.android.vending.expansion.downloader.IDownloaderFailure (the downloader
// fork this program uses): told when the download fails.
package com.google.android.vending.expansion.downloader;

public interface IDownloaderFailure {
    void onFail();
}
