/*
 * Loads the dcloud and dolphin native libraries, then exposes a singleton that stores the host
 * Activity, context and callback and drives the native update engine. The expected order is init
 * with an Activity, then checkUpdate, which passes the stored paths to the native init. After that
 * come the check, update and query calls, and unInit comes last. Paths are shared through static
 * fields in UpdateUtil, and the callback through UpdateCallback. Most public methods are thin
 * wrappers over COSJNILib.
 */
package com.nd.he.cosupdate;

import com.tencent.tmgp.cosmobile.tools.Loggers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class COSUpdate {
    //加载dcloud和dolphin动态库
    static {
        // Runs once, the first time COSUpdate is used. U8SDK must already hold a context by then,
        // or getContext() fails inside class initialisation.
        File dcloudSoFile = null;
        File dcloudSoFileNoti=null;
        File externalFilesDir = U8SDK.getInstance().getContext().getExternalFilesDir(null);
        String pathExternal;
        if (externalFilesDir == null) {
            pathExternal = U8SDK.getInstance().getContext().getFilesDir().getPath();
        } else {
            pathExternal = externalFilesDir.getPath();
        }
        // A copy of a library in the external files directory (or the internal files directory
        // when external storage is unavailable) takes priority. It is copied into the private libs
        // directory and loaded from there. If the copy fails, the bundled library is loaded by
        // name instead.
        dcloudSoFile = new File(pathExternal + File.separator + "libdcloud.so");
        //优先使用外部dcloud动态库
        if (dcloudSoFile.exists()) {
            File dcloudLib = copySoFileToLib(U8SDK.getInstance().getContext(), dcloudSoFile.getAbsolutePath());
            if (dcloudLib != null) {
                System.load(dcloudLib.getAbsolutePath());
            } else {
                System.loadLibrary("dcloud");
            }
        }else{
            //使用本地内部dcloud动态库
            System.loadLibrary("dcloud");
        }
        // Goes through the same lookup, copy and fallback as dcloud, and runs after dcloud has
        // loaded.
        dcloudSoFileNoti = new File(pathExternal + File.separator + "libdolphin.so");
        if (dcloudSoFileNoti.exists()) {
            File dcloudLib = copySoFileToLib(U8SDK.getInstance().getContext(), dcloudSoFileNoti.getAbsolutePath());
            if (dcloudLib != null) {
                System.load(dcloudLib.getAbsolutePath());
            } else {
                System.loadLibrary("dolphin");
            }
        }else {
            System.loadLibrary("dolphin");
        }
    }


    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a partly
     * built instance to another thread.
     */
    private volatile static COSUpdate instance = null;

    /**
     * These are static and are set by init on whichever instance calls it. A later init overwrites
     * them.
     */
    public static Context mContext = null;
    public static Activity mActivity = null;

    public static COSUpdate getInstance() {
        if (instance == null) {
            synchronized (COSUpdate.class) {
                if (instance == null) {
                    instance = new COSUpdate();
                }
            }
        }
        return instance;
    }

    private COSUpdate() {
    }

    /**
     * Returns the copied file, or null on any exception, which the static initializer treats as a
     * signal to fall back to System.loadLibrary.
     */
    public static File copySoFileToLib(Context context, String srcath) {
        long now = System.currentTimeMillis();
        FileOutputStream os = null;
        InputStream is = null;
        File tmpFile = null;
        try {
            // The copy keeps the source's file name inside the app's "libs" directory, so an
            // earlier copy of the same library is overwritten.
            final File libPath = context.getDir("libs", 0);
            final String srcFileName = getFileNameAndSuffix(srcath);

            tmpFile = new File(libPath, srcFileName);
            //复制文件到本地
            os = new FileOutputStream(tmpFile);
            is = new FileInputStream(new File(srcath));
            final byte[] buffer = new byte[2048];
            int length = 0;
            // read returns -1 at end of stream, and only the first length bytes of each 2048-byte
            // read are written.
            while (-1 != (length = is.read(buffer))) {
                os.write(buffer, 0, length);
            }
            os.flush();
            // The time is whole seconds from integer division, so a copy that takes 1500 ms logs
            // "1s".
            long timeSpend = System.currentTimeMillis() - now;


            Log.d(">>>httpDownloadFile cost time:", timeSpend / 1000 + "s");
            Log.d(">>>httpDownloadFile:", "download success");
            //返回文件
            return tmpFile;
        } catch (Exception e) {
            Log.d(">>>httpDownloadFile:", "download failed" + e.toString());
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Keeps the text after the last separator. For example, "/data/files/libdcloud.so" gives
     * "libdcloud.so". A string with no separator is returned unchanged.
     */
    public static String getFileNameAndSuffix(String srcDownloadUrl) {
        int start = srcDownloadUrl.lastIndexOf(File.separator);
        if (start != -1) {
            srcDownloadUrl = srcDownloadUrl.substring(start + 1, srcDownloadUrl.length());
        }
        return srcDownloadUrl;
    }

    // Activity初始化
    public void init(Activity activity, IUpdateCallback interface1) {
        mActivity = activity;
        // This registers the app's callback where UpdateCallback forwards every event. Until init
        // runs, those events are dropped.
        UpdateCallback.mUpdateInterface = interface1;
        mContext = activity.getApplicationContext();

        String strSDCardDir = "";
        File file = activity.getExternalFilesDir(null);


        if (file == null) {
            strSDCardDir = activity.getFilesDir().getPath();
        } else {
            strSDCardDir = file.getPath();
        }

        // The installed APK path must be set here before checkUpdate, because checkUpdate passes
        // it to the native init.
        UpdateUtil.mStrApkPath = activity.getApplicationInfo().sourceDir;

        // 初始化日志文件路径
        long mCurTimeMilis = System.currentTimeMillis();
        Date curDate = new Date(mCurTimeMilis);
        // The timestamp goes down to the second, so each init writes to a new log file under the
        // log directory.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.getDefault());
        String str = formatter.format(curDate);

        String strLogPath = strSDCardDir + File.separator + "log";
        Loggers.initLog(strLogPath, "cos_update_" + str + ".log");
    }

    public void checkUpdate(String strWorkDir, String appID, String channelId)
    {
        UpdateUtil.mStrWorkDir = strWorkDir;
        // The config directory is created with mkdir, not mkdirs, so strWorkDir itself must
        // already exist. The result of mkdir is not checked.
        UpdateUtil.mStrUpdatePath = UpdateUtil.mStrWorkDir + File.separator + "dcloudcfg";

        File fUpdate = new File(UpdateUtil.mStrUpdatePath);
        if( ! fUpdate.exists() )
            fUpdate.mkdir();

        // Argument order matters: the config directory goes in as libPath and the work directory
        // as cachePath.
        COSJNILib.updateInterfaceInit(appID, UpdateUtil.mStrApkPath, UpdateUtil.mStrUpdatePath, UpdateUtil.mStrWorkDir, channelId);
    }
    public void unInit()
    {
        COSJNILib.updateInterfaceUninit();
    }
    public void checkAppUpdate()
    {
        COSJNILib.updateInterfaceCheckAppUpdate();
    }
    public void update()
    {
        COSJNILib.updateInterfaceUpdate();
    }
    public void getVersion()
    {
        COSJNILib.updateInterfaceGetVersion();
    }
    public boolean getUpdateSuccess()
    {
        return COSJNILib.getUpdateSuccess();
    }
    public boolean getUpdateError()
    {
        return COSJNILib.getUpdateError();
    }
    public boolean getUpdateNoticeInstall() {
        return COSJNILib.getUpdateNoticeInstall();
    }
    /**
     * The argument named length here is passed on as the native's source parameter.
     */
    public byte[] uz7zip(byte[] bytes, int length) {
        return COSJNILib.uz7zip(bytes,length);
    }
    public String getApkUnionKey(String path) {
        return COSJNILib.getApkUnionKey(path);
    }

    //首包资源更新专用接口
    public void StopFirstPackage() {
        COSJNILib.updateInterfaceStopFirstPackage();
    }

    public void WaitFirstPackageUninit() {
        COSJNILib.updateInterfaceWaitFirstPackageUninit();
    }

    public void StopWaitingFirstPackageUninit() {
        COSJNILib.updateInterfaceStopWaitingFirstPackageUninit();
    }

}
