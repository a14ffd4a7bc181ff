/*
 * Takes the channel SDK's init result on whatever thread it arrives and posts an InitRunnable to
 * the UI thread to do the finishing work. closeLoading records whether initSdk skipped the loading
 * dialog, so only a dialog that was shown gets hidden.
 */
package com.nd.union.internal;

import android.content.Context;

import com.nd.union.UnionCallback;
import com.nd.union.util.ThreadUtils;

class InitCallback extends UnionCallback<Void> {
    final SdkManager sdkManager;
    final boolean closeLoading;
    final Context context;
    final UnionCallback callback;

    InitCallback(SdkManager sdkManager, boolean finalCloseInitLoading, Context context, UnionCallback callback) {
        this.sdkManager = sdkManager;
        this.closeLoading = finalCloseInitLoading;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void callback(final int resultCode, final Void o) {
        ThreadUtils.runOnUiThread(new InitRunnable(this, resultCode, o));
    }
}
