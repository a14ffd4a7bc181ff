/*
 * Checks runtime permissions and requests the ones not yet granted. checkRequestPermissions
 * filters the list in a PermissionParams through checkSelfPermission. If nothing is missing, the
 * callback runs at once; otherwise the missing permissions go to PermissionActivity.launch,
 * together with the dialog and cancel flags and the callback. requestPermissions uses the platform
 * request on API 23 and later. Below that, it posts the current install-time grant state to an
 * activity that implements OnRequestPermissionsResultCallback.
 */
package com.nd.paysdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionHelper {
    static boolean shouldShowRequestPermissionRationale(Activity activity , String permission){
        // Before API 23 there is no runtime rationale, so false is returned.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            return activity.shouldShowRequestPermissionRationale(permission) ;
        }
        return false ;
    }


    public static void checkRequestExternalStorage(Context context , String reason , boolean isShowDialog, RequestCallback callback) {

        PermissionParams params = new PermissionParams() ;
        // Both storage permissions share one group label and use the caller's reason as
        // description, and neither is marked necessary.
        params.addPermission(new NdPermission(Manifest.permission.READ_EXTERNAL_STORAGE,"存储", reason,false));
        params.addPermission(new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,"存储", reason,false));

        params.setCallback(callback);
        params.setShowDialog(isShowDialog);

        checkRequestPermissions(context,params);
    }



    public static void checkRequestPermissions(Context context , PermissionParams permissionParams){

        // If the params, the list or the callback is missing, the call is a silent no-op and no
        // callback ever fires.
        if(permissionParams==null||permissionParams.permissions==null||permissionParams.callback==null){
            return;
        }

        ArrayList<NdPermission> requestList = new ArrayList<>();

        for (NdPermission permission : permissionParams.permissions) {
            if(!checkSelfPermission(context, permission.permission)){
                requestList.add(permission);
            }
        }

        // The callback receives the full requested list, granted entries included. An empty list
        // also lands here and is reported immediately.
        if(requestList.isEmpty()){ //所有的权限都已通过
            permissionParams.callback.callback(permissionParams.permissions);
        }else{
            //有需要请求的权限
            PermissionActivity.launch(context, requestList, permissionParams.showDialog, permissionParams.showCancel, permissionParams.callback);

        }
    }

    public static boolean checkSelfPermission(Context context,String permission){
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        // The check is against this process's pid and uid, which works on every API level because
        // Context.checkPermission predates runtime permissions.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isExternalStorageManager(Context context){
        // Only the WRITE_EXTERNAL_STORAGE grant is consulted here.
        return checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {

        // On API 23 and later the result reaches the activity's own onRequestPermissionsResult.
        // Below 23, an activity that does not implement the interface never receives a result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            activity.requestPermissions(permissions,requestCode);
        }else if(activity instanceof OnRequestPermissionsResultCallback){

            // Below API 23 permissions are granted at install time, so report the current state directly
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // grantResults is index-aligned with permissions, and each entry is
                        // PERMISSION_GRANTED or PERMISSION_DENIED.
                        final int[] grantResults = new int[permissions.length];
                        PackageManager packageManager = activity.getPackageManager();
                        String packageName = activity.getPackageName();

                        final int permissionCount = permissions.length;
                        for (int i = 0; i < permissionCount; i++) {
                            grantResults[i] = packageManager.checkPermission(
                                    permissions[i], packageName);
                        }

                        ((OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(
                                requestCode, permissions, grantResults);
                    }catch (Exception e){
                        // Any exception is only printed, and the callback is then skipped.
                        e.printStackTrace();
                    }

                }
            });

        }
    }


    /**
     * showDialog and showCancel default to true. A callback must be set, or
     * checkRequestPermissions does nothing.
     */
    public static class PermissionParams  {
        private RequestCallback callback ;
        private boolean showDialog=true ;
        private boolean showCancel=true ;

        private ArrayList<NdPermission> permissions = new ArrayList<>() ;

        public void addPermission(NdPermission permission){
            permissions.add(permission) ;
        }

        public void addPermissions(Collection<NdPermission> permissions){
            this.permissions.addAll(permissions);
        }

        public int getRequestSize(){
            // The list is created at construction, so this normally returns its size.
            return permissions==null?0:permissions.size() ;
        }

        public void setCallback(RequestCallback callback) {
            this.callback = callback;
        }

        public void setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }
    }

    /**
     * Called with the permission list once every requested permission is already granted, or, from
     * the launched activity, after the request.
     */
    public interface RequestCallback{
        void callback(List<NdPermission> permissions);
    }


    public interface OnRequestPermissionsResultCallback {
        /**
         * Receives the grant results of a permission request.
         *
         * @param requestCode  The request code passed to the request
         * @param permissions  The requested permissions
         * @param grantResults The grant results for the corresponding permissions
         *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
         *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions,
                                        int[] grantResults);
    }

}
