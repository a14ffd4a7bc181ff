// Stand-in for com.google.android.vending.expansion.downloader.impl.DownloadThread (the downloader
// fork this program uses): names the running download service.
package com.google.android.vending.expansion.downloader.impl;

public class DownloadThread {

    private static DownloaderService service;

    static void setDownloaderService(DownloaderService s) {
        service = s;
    }

    public static DownloaderService getDownloaderService() {
        return service;
    }
}
