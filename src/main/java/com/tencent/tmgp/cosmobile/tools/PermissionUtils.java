/*
 * Wraps runtime permission checks and requests behind one shared instance. checkPermission and the
 * boolean rationale query read the current grant state. requestPermissions forwards to
 * ActivityCompat, so results arrive in the activity's onRequestPermissionsResult. The void
 * rationale overload opens PermissionDialogActivity when the system says an explanation should be
 * shown, and cancelling that dialog posts message 40004 to COSActivity's handler.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.widget.PermissionDialogActivity;

public class PermissionUtils {

    private PermissionUtils() {

    }

    public static PermissionUtils getInstance() {
        return PermissionUtils.SingletonHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once, as the JVM's class-initialisation rules guarantee.
     */
    private static class SingletonHolder {
        private static PermissionUtils instance = new PermissionUtils();
    }

    /**
     * The title always comes from permission_req_title; resTitleId is read into content and
     * resContentId into okBT, and all three go to PermissionDialogActivity in OK state. Cancel
     * posts 40004 and dismisses the dialog, while the confirm callback does nothing.
     */
    private void showMessageOKCancel(final Activity activity, int resTitleId, int resContentId, DialogInterface.OnClickListener okListener) {
        String titele = activity.getResources().getString(R.string.permission_req_title);
        String content = activity.getResources().getString(resTitleId);
        String okBT = activity.getResources().getString(resContentId);
        PermissionDialogActivity.startActivity(content,okBT,titele,null, PermissionDialogActivity.DialogState.OK,activity);
        PermissionDialogActivity.setDoClickListener(new PermissionDialogActivity.DoPermissionClick() {
            @Override
            public void afterCancel() {
                COSActivity.getHandler().sendEmptyMessage(40004);
                PermissionDialogActivity.dismiss(activity);
            }

            @Override
            public void afterDo() {

            }
        });
    }

    public boolean checkPermission(Context context, String permission) {
        // Below Android 6.0, permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public void requestPermissions(Activity activity, String permissions[], int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    // 如果授权被拒绝，显示提示
    public void shouldShowRequestPermissionRationale(final Activity activity, final String permission, int resTitleId, int resContentId, final int requestCode) {
        // The dialog appears only when the system reports an earlier denial without "don't ask
        // again"; in every other case the method does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            showMessageOKCancel(activity, resTitleId, resContentId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    });
        }
    }

    // 如果授权被拒绝过，返回true，否则 false
    public boolean shouldShowRequestPermissionRationale(Activity activity, final String permission) {
        // Returns the ActivityCompat answer as is, which is false both for a permission never
        // asked and after "don't ask again".
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            return true;
        } else {
            return false;
        }
    }
}
