/*
 * Runs the delayed server step of a third-party login: it reads the first-login flag at run time
 * and sends the platform type and JSON to RequestDispatcher.reportPurchase, with
 * ThirdLoginResultCallback handling the reply.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.util.UserPrefs;

class ThirdLoginRunnable implements Runnable {
    final ThirdLoginCallback2 callback;
    final int code;
    final String data;

    ThirdLoginRunnable(ThirdLoginCallback2 callback, int code, String data) {
        this.callback = callback;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {

        final boolean currentIsFirstLogin = UserPrefs.isFirstLogin(callback.view.getActivityContext());
        RequestDispatcher.reportPurchase(callback.view.getActivityContext(), new ThirdLoginResultCallback(this), code, data, currentIsFirstLogin);
    }
}
