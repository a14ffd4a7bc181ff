/*
 * Callback interface for a 7z extraction: progress reports, then either an error with a code or
 * success.
 */
package com.u8.sdk;

/**
 * Progress and result of a 7z extraction (Z7Extractor.extractFile); total is the percent done.
 */
public interface UnzipCallback {

	void onProgress(String filename, long size, int total);

	void onError(int errorCode, String message);

	void onSucceed();
}
