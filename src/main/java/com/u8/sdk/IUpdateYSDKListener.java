/*
 * Update callbacks for update info, app download state and progress, and YYB download state,
 * progress and check; each YYB call also carries a url.
 */
package com.u8.sdk;

public interface IUpdateYSDKListener {
	void onUpdateInfoReceived(int ret);
	void onDownloadAppStateChanged(int state, int errorCode, String msg);
	void onDownloadAppProgressChanged(long current, long max);
	void onDownloadYYBStateChanged(String url, int state, int errorCode, String msg);
	void onDownloadYYBProgressChanged(String url, long current, long max);
	void onCheckDownloadYYBState(String url, int state, long current, long max);
}
