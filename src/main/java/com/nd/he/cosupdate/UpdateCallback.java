/*
 * Static entry points that forward each update event to the single callback registered by
 * COSUpdate.init. Every method checks the callback first, so an event that arrives before init, or
 * after the field is cleared, is dropped silently rather than throwing. The class also reports the
 * free space on external storage.
 */
package com.nd.he.cosupdate;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

public class UpdateCallback {
        /**
         * There is only one listener at a time. Assigning a new one replaces the old one for every
         * event.
         */
        public static IUpdateCallback mUpdateInterface = null;
        //包含包类型判定和强制更新判定
        public static void onUpdateVersionInfo(int bUpdate, boolean bForce,boolean bFirstUpdate,String strVersion, double fSize, String strDescp, String strURL, String strMD5,String strDate,String strminVersion,String channelInfo)
        {

            // All the arguments, including bFirstUpdate, are passed on in the same order to the
            // interface's bFirstPackage slot.
            if (mUpdateInterface != null)
                mUpdateInterface.onUpdateVersionInfo(bUpdate, bForce,bFirstUpdate, strVersion, fSize, strDescp, strURL, strMD5,strDate,strminVersion,channelInfo);

        }

        public static void onUpdateProgress(int processFlag, double dblDownloaded, double dblPackageTotalSize)
        {

            if (mUpdateInterface != null)
                mUpdateInterface.onUpdateProgress(processFlag, dblDownloaded, dblPackageTotalSize);

        }

        public static void onUpdateError(int errCode, int errType)
        {


            if (mUpdateInterface != null)
                mUpdateInterface.onUpdateError(errCode, errType);


        }

        public static void onUpdateSuccess()
        {


            if (mUpdateInterface != null)
                mUpdateInterface.onUpdateSuccess();

        }

        public static void onUpdateNoticeInstallApk(String _strAPKPath)
        {


            if (mUpdateInterface != null) {
                mUpdateInterface.onUpdateNoticeInstallApk(_strAPKPath);
            }
        }
        public static void onUpdateFirstExtractSuccess()
        {


            if (mUpdateInterface != null) {
                mUpdateInterface.onUpdateFirstExtractSuccess();
            }
        }

        public static void onCustomEvent(String key, String value) {


            if (mUpdateInterface != null) {
                mUpdateInterface.onCustomEvent(key,value);
            }

        }


    /**
     * Returns the available bytes on the primary external storage volume (not RAM), converted from
     * long to float, and logs the raw count under the "S6" tag.
     */
    public static float getAvailMemorySize() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statFs = new StatFs(path);
        long count = statFs.getAvailableBytes();
        Log.i("S6", String.valueOf(count));
        return count;
    }

}
