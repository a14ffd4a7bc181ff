/*
 * SdkFacade.start runs this on a worker thread. It gets the CipherDataHelper singleton for the
 * context and calls loadSqlCipher on it.
 */
package com.nd.analytics.sdk.core;

import android.content.Context;

import com.nd.analytics.storage.CipherDataHelper;

class DbFlushTask implements Runnable {
    final Context context;

    DbFlushTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final CipherDataHelper cipherDataHelper = CipherDataHelper.getInstance(context);
        cipherDataHelper.loadSqlCipher();
    }
}
