/*
 * Finishes an init on the UI thread: it closes dialogs, records the outcome in
 * SdkManager.initSuccess, logs it, then forwards the message, error codes and result to the
 * caller.
 */
package com.nd.union.internal;

import com.nd.union.analy.AnalyHelper;
import com.nd.union.mvp.manager.DialogManager;

class InitRunnable implements Runnable{
    final InitCallback initCallback;
    final int code;
    final Void result;

    InitRunnable(InitCallback initCallback, int code, Void o) {
        this.initCallback = initCallback;
        this.code = code;
        this.result = o;
    }

    @Override
    public void run() {
        // Mirrors initSdk: the loading dialog was shown only when closeInitLoading was false. The
        // mask dialog is hidden in every case.
        if (!initCallback.closeLoading) {
            DialogManager.hideLoadingDialog();
        }
        DialogManager.hideMaskDialog();

        // Only code 0 counts as success. Any other code, including -2 for a missing channel,
        // clears the flag that gates login and switchAccount under the V3 API.
        if (code == 0) {
            SdkManager.initSuccess = true;
            //打印日志
            AnalyHelper.logOnInitSuccess(initCallback.context, "{}");
        } else {
            SdkManager.initSuccess = false;
            //打印日志
            AnalyHelper.logOnInitFail(initCallback.context, code, initCallback.getMessage());
        }
        initCallback.callback.setMessage(initCallback.getMessage());
        initCallback.callback.setErrorCode(initCallback.getResultCode(), initCallback.getUnionErrorCode());
        initCallback.callback.callback(code, result);

    }
}
