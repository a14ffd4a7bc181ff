/*
 * Confirm handler for the checksum-invalid alert. It reads the context and exit flag through the
 * dialog object that created it.
 */
package com.nd.union.request;

import android.app.Activity;
import android.content.Context;

import com.nd.union.view.callback.AlertCallback;

class ChecksumInvalidDialogCallback implements AlertCallback {

    final ChecksumInvalidDialog outer;

    ChecksumInvalidDialogCallback(ChecksumInvalidDialog checksumInvalidDialog) {
        outer = checksumInvalidDialog;
    }

    @Override
    public void confirm() {
        // When exitApp is false, confirming does nothing. Otherwise an Activity context is
        // finished first, and the process then ends with status 0.
        if (outer.exitApp) {
            Context context = outer.context;
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            System.exit(0);
        }
    }

    @Override
    public boolean closable() {
        return true;
    }

}
