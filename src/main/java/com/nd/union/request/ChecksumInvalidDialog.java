/*
 * Runnable that, when run, shows an alert with the checksum-invalid string resource. Its callback
 * reads the context and exitApp flag kept here to decide whether to quit.
 */
package com.nd.union.request;

import android.content.Context;

import com.nd.union.R;
import com.nd.union.view.AlertDialog;

class ChecksumInvalidDialog implements Runnable {

    final Context context;
    final boolean exitApp;

    ChecksumInvalidDialog(Context context, boolean exitApp) {
        this.context = context;
        this.exitApp = exitApp;
    }

    @Override
    public void run() {
        AlertDialog alertDialog = new AlertDialog(
                context,
                R.string.nd_union_load_config_checksum_invalid,
                new ChecksumInvalidDialogCallback(this));
        alertDialog.show();
    }
}
