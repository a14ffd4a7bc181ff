/*
 * Receives the response to the request sent by GuestLoginPresenterImpl.doLogin. It keeps the
 * presenter, the name and the plain password so the login can be sent again. It restores the
 * view's loading and button state, then code 0 means success, -42 opens verification with a
 * RetryCallback, and any other code is logged and passed to the presenter.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.sdk.NdCallbackListener;

class LoginCallback extends NdCallbackListener<Void> {
    final GuestLoginPresenterImpl presenter;
    final String username;
    final String password;

    LoginCallback(GuestLoginPresenterImpl presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void callback(int code, Void result) {
        // The message is copied to the outer callback before branching, so it is available on
        // every path.
        presenter.callback.setResult(getResult());
        presenter.view.hideLoading();
        presenter.view.setLoginEnable(true);
        if (code == 0) {
            presenter.onLoginSuccess();
        } else if (code == -42) {
            // -42: show the verification dialog, then retry the login
            presenter.view.hide();
            // RetryCallback gets this object so it can reach the presenter and the kept
            // credentials, and it keeps the -42 to report if verification fails.
            LoginDialogLauncher.showGraphicsVerifyDialog(presenter.view.getActivityContext(), new RetryCallback(this, code));
        } else {
            // The failure JSON is built by concatenation. For example, code -5 with the message
            // bad gives {"errorCode":-5, "errorMsg":"bad"}.
            final String loginMsg = "{\"errorCode\":" + code + ", \"errorMsg\":\"" + getResult() + "\"}";
            AnalyticsHelper.customEvent(presenter.view.getActivityContext(), "ndsdk_login_fail", "账号登录失败", loginMsg, "正常登录", true);
            presenter.handleLoginFailure(code, this);
        }
    }
}
