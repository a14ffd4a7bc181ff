/*
 * Decides whether a permission request needs any UI and, when it does, hands the missing
 * permissions to PermissionActivity. requestPermissions keeps only the entries that hasPermission
 * reports as missing. With none missing, the callback runs at once with the full request list.
 * Otherwise PermissionActivity.launch takes over and later calls back with only the entries from
 * that missing set that end up granted. requestRuntimePermissions and shouldShowRationale are the
 * version-dependent pieces the activity calls.
 */
package com.nd.overseas.permission;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nd.overseas.util.LogDebug;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper2 {

    /**
     * 请求外置空间读写权限
     */
    public static void requestExternalStorage(Context context, String message, boolean showDialog, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest();
        // Both entries share one label and one message and are not required, so with showCancel at
        // its default of true a denial is still followed up.
        request.addPermission(new PermissionInfo("android.permission.READ_EXTERNAL_STORAGE", "存储", message, false));
        request.addPermission(new PermissionInfo("android.permission.WRITE_EXTERNAL_STORAGE", "存储", message, false));
        request.setCallback(callback);
        request.setShowDialog(showDialog);
        LogDebug.d("", "PermissionHelper checkRequestExternalStorage", context);
        PermissionHelper2.requestPermissions(context, request);
    }


    /**
     * 请求权限
     */
    public static void requestPermissions(Context context, PermissionRequest request) {
        LogDebug.d("", "PermissionHelper checkRequestPermissions start", context);
        // A null request, list or callback makes the call do nothing, and no callback runs.
        if (request != null && request.permissions != null && request.callback != null) {
            LogDebug.d("", "PermissionHelper checkRequestPermissions start 1", context);
            ArrayList<PermissionInfo> needRequestPermissions = new ArrayList<PermissionInfo>();
            for (PermissionInfo info : request.permissions) {
                if (!hasPermission(context, info.permission)) { // 未有权限
                    needRequestPermissions.add(info);
                }
            }
            if (needRequestPermissions.isEmpty()) {
                // This synchronous path passes the caller's own list object.
                request.callback.onPermissionsChecked(request.permissions);
            } else {
                PermissionActivity.launch(context, needRequestPermissions, request.showDialog, request.showCancel, request.callback);
            }
        }
    }


    /**
     * 是否有外部存储读写权限
     */
    public static boolean hasExternalStoragePermission(Context context) {
        return PermissionHelper2.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }


    /**
     * 是否有某权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // A null permission fails fast; the grant is checked for this process's own pid and uid.
        if (permission == null) throw new IllegalArgumentException("permission is null");
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==  PackageManager.PERMISSION_GRANTED;
    }

    static boolean shouldShowRationale(Activity activity, String permission) {
        // Below API 23 this always returns false, so the activity sends every followed-up denial
        // there to the settings list.
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    static void requestRuntimePermissions(final Activity activity, final String[] permissions, final int requestCode) {
        LogDebug.d("", "PermissionHelper requestPermissions start", activity);
        // From API 23 the system prompt is shown, and its result arrives in the activity's
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            LogDebug.d("", "PermissionHelper requestPermissions Build.VERSION.SDK_INT >= 23 && isMonkey;" + ActivityManager.isUserAMonkey(), activity);
            activity.requestPermissions(permissions, requestCode);
        } else if (activity instanceof OnRequestPermissionsResultCallback) {
            LogDebug.d("", "PermissionHelper requestPermissions OnRequestPermissionsResultCallback", activity);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    try {
                        LogDebug.d("", "PermissionHelper requestPermissions handler.post start", activity);
                        int[] result = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        int permissionCount = permissions.length;
                        for(int i = 0; i < permissionCount; ++i) {
                            result[i] = packageManager.checkPermission(permissions[i], packageName);
                        }

                        ((OnRequestPermissionsResultCallback)activity).onRequestPermissionsResult(requestCode, permissions, result);
                        LogDebug.d("", "PermissionHelper requestPermissions handler.post end", activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface PermissionCallback {
        void onPermissionsChecked(List<PermissionInfo> permissions);
    }

    public static class PermissionRequest {
        /**
         * By default dialogs and the cancel button are on; requestPermissions ignores a request
         * whose callback is unset.
         */
        private ArrayList<PermissionInfo> permissions = new ArrayList<PermissionInfo>();
        private boolean showDialog = true;
        private boolean showCancel = true;
        private PermissionCallback callback;

        public PermissionRequest() {

        }

        public void addPermission(PermissionInfo info) {
            this.permissions.add(info);
        }

        public void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }
    }
}
