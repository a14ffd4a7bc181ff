/*
 * Receives update-engine events: version and package information, download progress, error codes,
 * success, an APK ready to install, completion of the first-package extraction, and free-form
 * key/value events.
 */
package com.nd.he.cosupdate;

public interface IUpdateCallback {
	public void onUpdateVersionInfo(int bUpdate, boolean bForce, boolean bFirstPackage,String strVersion, double fSize, String strDescp, String strURL, String strMD5, String strDate, String strminVersion, String channelInfo);
	public void onUpdateProgress(int processFlag, double dblDownloaded, double dblPackageTotalSize);
	public void onUpdateError(int errCode, int errType);
	public void onUpdateSuccess();
	public void onUpdateNoticeInstallApk(String _strAPKPath);
	public void onUpdateFirstExtractSuccess();
	public void onCustomEvent(String key, String value);
}
