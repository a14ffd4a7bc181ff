/*
 * Receives the result of a stored-account login request and decides the next step. It copies the
 * request's message onto the presenter's listener and hides loading only if the login showed it.
 * Status 0 then goes to onLoginSuccess and -42 to graphics verification. Other codes either end
 * the flow directly or go to handleLoginError.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.account.Account;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

class LoginResultCallback extends NdCallbackListener<Void> {
    final FastLoginPresenterImpl presenter;
    /**
     * Mirrors the decision in loginWithRetry: true means no loading was shown, so none must be
     * hidden.
     */
    final boolean closeLoginLoading;
    final boolean isGuest;
    final Account account;
    final boolean autoLogin;
    final int retryCount;

    LoginResultCallback(FastLoginPresenterImpl presenter,
                        boolean closeLoginLoading, boolean isGuest, Account account, boolean autoLogin, int retryCount) {
        this.presenter = presenter;
        this.closeLoginLoading = closeLoginLoading;
        this.isGuest = isGuest;
        this.account = account;
        this.autoLogin = autoLogin;
        this.retryCount = retryCount;
    }

    @Override
    public void callback(int statusCode, Void data) {
        // Copied first so that every later listener.callback, including those in handleLoginError,
        // carries this message.
        presenter.listener.setResult(getResult());
        if (!closeLoginLoading) {
            presenter.view.hideLoading();
        }
        if (statusCode == 0) {
            presenter.onLoginSuccess(isGuest);
        } else if (statusCode == -42) {
            //弹出图形验证，验证通过后重新登录
            presenter.view.hide();
            // LoginRefreshCallback repeats the login with these same fields once verification
            // succeeds.
            LoginDialogLauncher.showGraphicsVerifyDialog(presenter.view.getActivityContext(), new LoginRefreshCallback(this));
        } else {
            // With the ND login UI hidden, a failure is toasted, the dialog closes and the caller
            // gets the status directly, skipping the retry and fallback dialogs.
            if (null != NdSdkCore.getInstance().getAppInfo() && NdSdkCore.getInstance().getAppInfo().isHideNdLoginUI()) {
                //如果隐藏ND登录界面，账号登录失败不再弹自动登录或者快速登录界面
                NdToast.httpToast(presenter.view.getActivityContext(), this, Res.string.nd_error_login_failed);

                presenter.view.closeDialog();
                presenter.listener.callback(statusCode, null);
                return;
            }
            // 登陆失败处理
            presenter.handleLoginError(account, isGuest, autoLogin, retryCount, statusCode, this);
        }
    }
}
