/*
 * Receives the outcome of the verification dialog opened after a -42 login response. On success it
 * resends the kept name and plain password through the presenter's doLogin. Otherwise it logs the
 * stored errorCode with its own message and reports it through handleLoginFailure.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.sdk.NdCallbackListener;

class RetryCallback extends NdCallbackListener<Void> {
    final LoginCallback loginCallback;
    final int errorCode;

    RetryCallback(LoginCallback callback, int errorCode) {
        this.loginCallback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void callback(int code, Void result) {
        if (code == 0) {
            // doLogin signs the password again and sends a new LoginCallback, so another -42 opens
            // another verification.
            loginCallback.presenter.doLogin(loginCallback.username, loginCallback.password);
        } else {
            final String loginMsg = getResult();
            final String message = "{\"errorCode\":" + errorCode + ", \"errorMsg\":\"" + loginMsg + "\"}";
            AnalyticsHelper.customEvent(loginCallback.presenter.view.getActivityContext(), "ndsdk_login_fail", "账号登录失败", message, "正常登录", true);
            // The reported code is the stored errorCode, not the verification code, and the toast
            // reads this listener's message.
            loginCallback.presenter.handleLoginFailure(errorCode, this);
        }
    }
}
