package com.nd.overseas.mvp.presenter;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

/**
 * Handles the result of a default guest login started by doDefaultGuestLogin.
 */
class GuestLoginCallback extends NdCallbackListener<NdUserInfo> {
    final FastLoginPresenterImpl presenter;
    final int retryCount;

    GuestLoginCallback(FastLoginPresenterImpl presenter, int retryCount) {
        this.presenter = presenter;
        this.retryCount = retryCount;
    }

    @Override
    public void callback(int statusCode, NdUserInfo data) {
        // The server message is copied to the caller's listener before branching, so every path
        // reports it.
        presenter.listener.setResult(getResult());
        if (statusCode == 0) {
            presenter.closeDialogLater();
            presenter.listener.callback(statusCode, data);
        } else {
            if (null != NdSdkCore.getInstance().getAppInfo() && NdSdkCore.getInstance().getAppInfo().isHideNdLoginUI()) {
                //如果隐藏ND登录界面，游客登录失败不再弹自动登录或者快速登录界面
                NdToast.httpToast(presenter.view.getActivityContext(), this, Res.string.nd_error_login_failed);

                presenter.view.closeDialog();
                presenter.listener.callback(statusCode, null);
                return;
            }

            // Status -39 switches to an auto login with the last used account instead of offering
            // a retry.
            if(-39 == statusCode) {
                // 改用上次登录的账号登录
                presenter.login(presenter.getLastAccount(), true);
            } else {
                NdToast.httpToast(presenter.view.getActivityContext(), this, Res.string.nd_error_login_failed);
                // A retry is offered while retryCount is 0 or 1 and the status is not -40.
                // Otherwise the final dialog offers the last used account.
                if (retryCount < 2  &&  statusCode != -40) {
                    LoginDialogLauncher.showAlertDialog(presenter.view.getActivityContext(),
                            0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm,
                            new GuestLoginRetryAction(this));
                } else {
                    LoginDialogLauncher.showAlertDialog(presenter.view.getActivityContext(),
                            0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm,
                            new GuestLoginRelogAction(this));
                }
            }
        }
    }
}
