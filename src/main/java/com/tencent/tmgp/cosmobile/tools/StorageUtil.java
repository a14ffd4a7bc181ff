/*
 * Finds a usable external storage root, copies single files and shows the leave-game confirmation
 * dialog. Storage lookup first tries the platform's default external storage and otherwise falls
 * back to the first mounted volume that StorageManager reports through reflection. An empty
 * string, not null, means that no storage was found. In copyFile the first parameter is the source
 * that is read and the second is the destination that is written.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.widget.UpdateDialogActivity;
import com.u8.sdk.U8SDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {
    /**
     * Calls the StorageManager methods getVolumePaths and getVolumeState by reflection. Any
     * exception is printed and the paths collected so far are returned, so the result is never
     * null but may be empty or partial.
     */
    private static List<String> getMountedStorageList() {
        List<String> mMountedStorageList = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) U8SDK.getInstance().getApplication().getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumePathsMethod = StorageManager.class.getMethod("getVolumePaths");
            getVolumePathsMethod.setAccessible(true);
            Object obj = getVolumePathsMethod.invoke(storageManager);
            // The invoke result is cast to String[] each time it is used, and a null or empty
            // array skips the state checks.
            if (obj != null && ((String[])obj).length > 0) {
                Method getVolumeStateMethod = StorageManager.class.getMethod("getVolumeState", new Class[] { String.class });
                for (int i = 0; i < ((String[])obj).length; ++i) {
                    String mountPath = ((String[])obj)[i];
                    String mountState = (String) getVolumeStateMethod.invoke(storageManager, new Object[] { mountPath });
                    // A volume is kept only when its state string equals MEDIA_MOUNTED, and a null
                    // state is skipped.
                    if (mountState != null && mountState.equals(Environment.MEDIA_MOUNTED)) {
                        mMountedStorageList.add(mountPath);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMountedStorageList;
    }

    private static boolean isDefaultExternalStorageStateMounted() {
        boolean storageState = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storageState = true;
        }
        return storageState;
    }
    /**
     * Returns "" rather than null when the default storage is not mounted, so callers test the
     * length.
     */
    private static String getDefaultExternalStorageDirectoryAbsPath() {
        String externalStorageDirectory = "";
        if (isDefaultExternalStorageStateMounted()) {
            externalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return externalStorageDirectory;
    }
    /**
     * Takes the first mounted volume in the order getVolumePaths returned, or "" when there is
     * none.
     */
    private static String getOtherExternalStorageDirectoryAbsPath() {
        List<String> mountList = getMountedStorageList();
        String externalStorageDirectory = "";
        if (mountList != null && mountList.size() > 0) {
            externalStorageDirectory = mountList.get(0);
        }
        return externalStorageDirectory;
    }
    /**
     * Example: if the default storage is unmounted and the volumes are A (mounted) and B
     * (mounted), the result is A; if nothing is mounted, the result is "".
     */
    public static String getStorageDirectoryAbsPath() {
        String externalStorageDirectory = getDefaultExternalStorageDirectoryAbsPath();
        if (externalStorageDirectory == null || externalStorageDirectory.length() <= 0) {
            externalStorageDirectory = getOtherExternalStorageDirectoryAbsPath();
        }
        return externalStorageDirectory;
    }
    /**
     * True when the default storage is mounted or when at least one reflected volume reports
     * MEDIA_MOUNTED.
     */
    public static boolean isExternalStorageStateMounted() {
        if (isDefaultExternalStorageStateMounted()) {
            return true;
        }
        String otherExternalStorageDirectoryAbsPath = getOtherExternalStorageDirectoryAbsPath();
        if (otherExternalStorageDirectoryAbsPath != null && otherExternalStorageDirectoryAbsPath.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies outfile (the source) to infile (the destination), creating the destination's parent
     * directories and deleting any existing destination first. If the source does not exist, it
     * still returns a File for the destination, which then does not exist on disk. It returns null
     * when copying throws.
     */
    public static File copyFile(String outfile ,String infile) {
        File outF_init = new File(infile);
        File outFDir = outF_init.getParentFile();
        if (!outFDir.exists()){
            outFDir.mkdirs();
        }
        if (outF_init.exists()) {
            outF_init.delete();
        }
        try {
            File outF_inits = new File(outfile);
            if (outF_inits.exists()) {
                InputStream ins = new FileInputStream(outfile);
                OutputStream out = new FileOutputStream(infile);
                // Copies in 1024-byte chunks until read returns -1.
                byte[] buff = new byte[1024];
                int len;
                while((len = ins.read(buff)) != -1){
                    out.write(buff, 0, len);
                }
                ins.close();
                out.close();
            }
            File outF = new File(infile);
            return outF;
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * For exitType 2 the dialog has only an OK button, and its cancel path restarts the
     * application; any other value gives OK and cancel, where cancel does nothing. Confirming
     * always dismisses the dialog and finishes the activity.
     */
    public static void restartExitGame(final Activity activity, final int exitType) {
        // No dialog is shown for a missing or finishing activity, because its resources and finish
        // would be invalid.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String message = activity.getResources().getString(R.string.on_sure_to_leave);
        // The listener is set through a static method before startActivity, so the dialog finds it
        // when it opens.
        UpdateDialogActivity.setDoClickListener(new UpdateDialogActivity.DoClick() {
            @Override
            public void afterDo() {
                UpdateDialogActivity.dismiss(activity);
                activity.finish();
            }

            @Override
            public void afterCancel() {
                if (exitType == 2) {
                    Utils.restartApplication();
                }
            }
        });
        UpdateDialogActivity.DialogType type = UpdateDialogActivity.DialogType.OK_CANCEL;
        if (exitType == 2) {
            type = UpdateDialogActivity.DialogType.OK;
        }
        UpdateDialogActivity.startActivity(message, "", null, type, activity);
    }
}
