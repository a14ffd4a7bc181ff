/*
 * Runs on the UI thread to save one base64 image URL through the DownloadHandler's WebDialog. It
 * saves at once when scoped storage is enforced or the app already manages external storage.
 * Otherwise it asks for storage permission with a prompt, and PermissionResultCallback finishes
 * the save.
 */
package com.nd.paysdk.webpay.mvp.view;

import com.nd.paysdk.permission.PermissionHelper;
import com.nd.paysdk.r.Res;

class SaveQrImageTask implements Runnable {
    final DownloadHandler handler;
    final String path;

    SaveQrImageTask(DownloadHandler downloadHandler, String path) {
        this.handler = downloadHandler;
        this.path = path;
    }

    @Override
    public void run() {
        if (this.handler.webDialog.isScopedStorageEnforced(this.handler.webDialog.getContext())
                        || PermissionHelper.isExternalStorageManager(this.handler.webDialog.getContext())) {
            this.handler.webDialog.saveImage(this.path);
        } else {
            PermissionHelper.checkRequestExternalStorage(this.handler.webDialog.getContext(), this.handler.webDialog.getContext().getString(Res.string.nd_permission_storage_qrimage), true, new PermissionResultCallback(this));
        }
    }
}
