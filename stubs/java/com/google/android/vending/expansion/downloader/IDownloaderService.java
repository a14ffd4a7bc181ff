// Stand-in for com.google.android.vending.expansion.downloader.IDownloaderService (Play APK expansion
// downloader library): what a client asks of the download service.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void onClientUpdated(Messenger clientMessenger);
}
