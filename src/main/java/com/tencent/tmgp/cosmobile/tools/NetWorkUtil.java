/*
 * Answers connection and update questions for the rest of the program, always through the context
 * held by U8SDK. It reads the update server from VersionConst, fetches what that server returns,
 * classifies the current connection, and gates the log-upload request on the config switch. Each
 * method reads this state afresh, and none keeps anything between calls.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tmgp.cosmobile.app.VersionConst;
import com.u8.sdk.U8SDK;

public class NetWorkUtil {
    // wifi 信号强度 (dBm)
    public static int mRssiLevel = 0;

    /**
     * An update is needed when config.ini names an update server (Update/updateurl); the url is
     * kept in VersionConst.updateUrl.
     */
    public static boolean needUpdate(int channel) {
        // The url is read again and stored in VersionConst.updateUrl before the check. The channel
        // argument only goes into the log line.
        VersionConst.updateUrl = VersionConst.getUpdateUrl(U8SDK.getInstance().getContext());
        Loggers.writeLog("needUpdate channel=" + channel + " updateurl=" + VersionConst.updateUrl);
        return VersionConst.isUseNewUpdate();
    }

    // 从更新地址取版本信息，失败返回空串
    public static String getUpdateInfo() {
        String updateUrl = VersionConst.getUpdateUrl(U8SDK.getInstance().getContext());
        // An empty url means no update server is configured, and no request is sent.
        if (updateUrl.equals("")) {
            return "";
        }
        // The post has an empty body. A null reply becomes "", so callers only need to test for
        // the empty string.
        String result = HttpUtils.httpPost(updateUrl, "");
        return result == null ? "" : result;
    }

    // 0 无网络, 1 wifi, 2 移动网络或其他
    public static int getCurrentNetState() {
        ConnectivityManager cm = (ConnectivityManager) U8SDK.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as mobile or ethernet, gives 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return 2;
    }

    /**
     * Honours config.ini ftpupload/needupload. No upload server is named anywhere, so the request
     * is only written to the log. Both callers pass false for the flag.
     */
    public static void ftpUploadLogFile(String tag, boolean flag) {
        if (!VersionConst.isNeedFtpUpload(U8SDK.getInstance().getContext())) {
            return;
        }
        Loggers.writeLog("ftpUploadLogFile " + tag + ": no upload server configured");
    }
}
