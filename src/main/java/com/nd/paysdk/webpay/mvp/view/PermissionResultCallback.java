/*
 * Finishes a SaveQrImageTask after its storage permission request. The image is saved through the
 * task's dialog only if the context then passes the external-storage-manager check; the permission
 * list is ignored.
 */
package com.nd.paysdk.webpay.mvp.view;

import com.nd.paysdk.permission.NdPermission;
import com.nd.paysdk.permission.PermissionHelper;

import java.util.List;

class PermissionResultCallback implements PermissionHelper.RequestCallback {
    final SaveQrImageTask task;

    PermissionResultCallback(SaveQrImageTask saveQrImageTask) {
        this.task = saveQrImageTask;
    }

    @Override
    public void callback(List<NdPermission> permissions) {
        if (PermissionHelper.isExternalStorageManager(this.task.handler.webDialog.getContext())) {
            this.task.handler.webDialog.saveImage(this.task.path);
        }
    }
}
