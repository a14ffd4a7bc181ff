/*
 * Installs an APK from a stored path, first asking the user for install permission when needed. On
 * Android 8.0 and later, if the app may not request package installs, installProcess shows a
 * permission dialog, and its listener opens the system screen for unknown-source apps. In that
 * branch nothing installs the APK. Otherwise installProcess installs the path set earlier through
 * setApkPath, so setApkPath must be called first. The install intent and the settings screen both
 * start with REQUEST_INSTALL_CODE, so the host activity sees either result under that one code.
 */
package com.u8.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppInstallUtils {

    public static AppInstallUtils instance;
    /**
     * Request code 10086 is shared by the install intent and the unknown-sources settings screen,
     * so the result code alone does not tell which one finished.
     */
    public static final int REQUEST_INSTALL_CODE = 10086;

    /**
     * Set only through setApkPath. installProcess skips the direct install when this is null or
     * empty.
     */
    private String apkPath;

    private AppInstallUtils() {

    }

    public static AppInstallUtils getInstance() {
        if (instance == null) {
            instance = new AppInstallUtils();
        }
        return instance;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * This PackageManager call exists only from Android 8.0. installProcess reaches it only after
     * its SDK check, because the && short-circuits.
     */
    public boolean canRequestPackageInstalls() {
        return U8SDK.getInstance().getContext().getPackageManager().canRequestPackageInstalls();
    }

    public void installProcess(){

        //安装apk权限逻辑
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canRequestPackageInstalls()){
            //先询问对话框，点击授权以后再赋予对应的权限

            String title = U8SDK.getInstance().getContext().getResources().getString(com.u8.permission.R.string.permission_req_install_title);

            String msg = U8SDK.getInstance().getContext().getResources().getString(com.u8.permission.R.string.permission_install_packages);

            // Passes the message, title, a null third argument and the settings-button label, all
            // read from the permission module's string resources.
            PermissionDialogActivity.startActivity(msg, title, null,
                    U8SDK.getInstance().getContext().getResources().getString(com.u8.permission.R.string.permission_setting),
                    U8SDK.getInstance().getContext());

            // The listener is registered after the dialog activity is started. Its afterCancel
            // callback is where this code opens the settings screen and then dismisses the dialog.
            PermissionDialogActivity.setDoClickListener(new PermissionDialogActivity.DoPermissionClick() {
                @Override
                public void afterCancel() {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                    }
                    PermissionDialogActivity.dismiss(U8SDK.getInstance().getContext());
                }
            });

        }else{
            //直接安装
            if(!TextUtils.isEmpty(apkPath)){
                installApk(apkPath);
            }
        }

    }

    /**
     * 安装apk
     *
     * @param path apk文件路径
     */
    public void installApk(String path) {

        new File(path).setReadable(true, false);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

            Uri uri = FileProvider.getUriForFile(
                    U8SDK.getInstance().getContext(),
                    U8SDK.getInstance().getContext().getPackageName() + ".provider",
                    new File(path));
            // Grants read access on the content URI to the app's own package name, in addition to
            // the FLAG_GRANT_READ_URI_PERMISSION set on the intent.
            U8SDK.getInstance().getContext().grantUriPermission(
                    U8SDK.getInstance().getContext().getPackageName(),
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            );
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(
                    Uri.parse("file://" + path), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        U8SDK.getInstance().getContext().startActivityForResult(intent, REQUEST_INSTALL_CODE);
    }

    /**
     * 开启设置安装未知来源应用权限界面
     */
    private void startInstallPermissionSettingActivity() {
        Log.i("s6","打开设置安装位置应用权限");
        // Posts the intent to the context's UI thread, since afterCancel is called from the
        // dialog's click handling.
        U8SDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + U8SDK.getInstance().getContext().getPackageName()));
                U8SDK.getInstance().getContext().startActivityForResult(intent, REQUEST_INSTALL_CODE);
            }
        });
    }

}
