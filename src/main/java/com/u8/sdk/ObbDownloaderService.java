package com.u8.sdk;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The program's expansion download service (DownloadHelper names it to the downloader).
 */
public class ObbDownloaderService extends DownloaderService {
}
