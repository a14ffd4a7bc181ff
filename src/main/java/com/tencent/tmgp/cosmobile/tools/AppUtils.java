/*
 * Installs a downloaded APK through the system package installer, and on Android 8.0 and later
 * first asks for the install-unknown-apps permission. Callers store the file path with setApkPath
 * and then call installProcess. If installs are allowed, or the system is older, installProcess
 * passes the stored path to installApk. If they are not allowed, it shows PermissionDialogActivity
 * and registers a click listener, and that branch installs nothing itself. The class is a lazily
 * created singleton held in a static field.
 */
package com.tencent.tmgp.cosmobile.tools;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tmgp.cosmobile.COSActivity;
import com.tencent.tmgp.cosmobile.R;
import com.tencent.tmgp.cosmobile.widget.PermissionDialogActivity;
import com.u8.sdk.U8SDK;

import java.io.File;

public class AppUtils {

    public static AppUtils instance;

    private AppUtils(){}

    /**
     * Creates the single instance on first use; later calls return the same object.
     */
    public static AppUtils getInstance(){
        if (instance == null){
            instance = new AppUtils();
        }
        return instance;
    }

    public static final int REQUEST_INSTALL_CODE = 10086;

    /**
     * Does not open the settings screen itself; it only posts empty message 40007 to the
     * COSActivity handler, so what happens next depends on how that handler treats this code.
     */
    @TargetApi(26)
    final void startInstallPermissionSettingActivity() {
        Log.i("s6","\u6253\u5f00\u8bbe\u7f6e\u5b89\u88c5\u4f4d\u7f6e\u5e94\u7528\u6743\u9650");
        Handler handler = COSActivity.getHandler();
        handler.sendEmptyMessage(40007);
    }

    /**
     * PackageManager.canRequestPackageInstalls exists only from API 26, so installProcess calls
     * this only inside its SDK_INT >= 26 branch.
     */
    public boolean canRequestPackageInstalls() {
        return U8SDK.getInstance().getContext().getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Builds an ACTION_VIEW intent with the APK MIME type and starts it from the U8SDK context;
     * the form of the data URI depends on the running API level.
     */
    public void installApk(String path) {
        // 修改APK文件的权限
        new File(path).setReadable(true, false);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkUri = FileProvider.getUriForFile(U8SDK.getInstance().getContext(),U8SDK.getInstance().getContext().getPackageName()+".fileprovider", new File(path));
            // Grants read access on the content URI to the app's own package name.
            U8SDK.getInstance().getContext().grantUriPermission(U8SDK.getInstance().getContext().getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.parse("file://" + path);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        U8SDK.getInstance().getContext().startActivity(intent);
    }

    private String apkPath;

    /**
     * Must be called before installProcess; with a null or empty path installProcess installs
     * nothing.
     */
    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }


    public void installProcess() {
        // 8.0执行
        if (Build.VERSION.SDK_INT >= 26) {
            if (!canRequestPackageInstalls()) {
                String title = U8SDK.getInstance().getContext().getResources().getString(R.string.permission_req_install_title);
                PermissionDialogActivity.startActivity(
                        U8SDK.getInstance().getContext().getResources().getString(R.string.permission_install_packages)
                        , null,
                        title, null,
                        PermissionDialogActivity.DialogState.SETTING_EXIT, U8SDK.getInstance().getContext());

                // Registered after the dialog is started; cancel dismisses the dialog and finishes
                // the U8SDK context activity, while confirm posts the settings message and then
                // dismisses the dialog.
                PermissionDialogActivity.setDoClickListener(new PermissionDialogActivity.DoPermissionClick() {
                    @Override
                    public void afterCancel() {
                        PermissionDialogActivity.dismiss(U8SDK.getInstance().getContext());
                        U8SDK.getInstance().getContext().finish();
                    }

                    @Override
                    public void afterDo() {
                        if (Build.VERSION.SDK_INT >= 26) {
                            startInstallPermissionSettingActivity();
                        }
                        PermissionDialogActivity.dismiss(U8SDK.getInstance().getContext());
                    }
                });
            } else {
                if (!TextUtils.isEmpty(apkPath)) {
                    installApk(apkPath);
                }
            }
        } else {
            // Below API 26 no permission check is made; the stored path is installed directly when
            // present.
            if (!TextUtils.isEmpty(apkPath)) {
                installApk(apkPath);
            }
        }

    }

}
