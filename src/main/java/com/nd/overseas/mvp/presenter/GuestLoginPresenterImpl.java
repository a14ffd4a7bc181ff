/*
 * Runs the account-and-password page that is shown for a guest. onHide checks the typed name and
 * password and submits them, and onShow starts a guest login through the inherited guestLogin. A
 * submitted login goes through doLogin, which gives a LoginCallback to
 * RequestDispatcher.reportEvent. That callback and RetryCallback then call back into
 * onLoginSuccess, doLogin and handleLoginFailure, and they also read the package-visible view and
 * callback fields. loginRetryCount counts failed guest logins across onShow calls on the same
 * instance, and lastToastTime limits how often the empty-password toast appears.
 */
package com.nd.overseas.mvp.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.ActionPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.iview.LoginInputView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.serect.CipherUtil;
import com.nd.overseas.widget.NdToast;

public class GuestLoginPresenterImpl extends BaseLoginPresenter implements ActionPresenter {
    LoginInputView view;
    NdCallbackListener<NdUserInfo> callback;
    /**
     * Holds the elapsedRealtime of the last empty-password toast. Starting at 0 lets the first
     * toast show once the device has been up more than three seconds.
     */
    private long lastToastTime;
    /**
     * Counts failed guest logins and is never reset here. The first two failures raise it from 0
     * to 1 and from 1 to 2 and show a toast. The third failure finds 2 and shows the fail dialog
     * instead.
     */
    private int loginRetryCount;

    public GuestLoginPresenterImpl(LoginInputView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
        lastToastTime = 0;
        loginRetryCount = 0;
    }

    /**
     * Clears the whole dialog stack before showing the alert. Confirming it opens the third-party
     * login dialog with the same outer callback, and canClose returning true lets the alert be
     * dismissed.
     */
    private void showGuestLoginFailDialog() {
        DialogManager.clear();
        LoginDialogLauncher.showAlertDialog(view.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result,
                Res.string.nd_confirm, new AlertPresenter() {
                    @Override
                    public void onConfirm() {
                        LoginDialogLauncher.showThirdLoginDialog(view.getActivityContext(), true, callback);
                    }

                    @Override
                    public boolean canClose() {
                        return true;
                    }
                });
    }

    /**
     * Package-visible so LoginCallback can call it on code 0. It clears all dialogs before
     * reporting code 0 and the user info that NdSdkCore now holds.
     */
    final void onLoginSuccess() {
        DialogManager.clear();
        callback.callback(0, NdSdkCore.getInstance().getUserInfo());
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_account_success", "账号登录成功", "{\"source\":\"account\"}", "正常登录");
    }

    @Override
    public void onHide() {
        String username = view.getUserName();
        String password = view.getPassword();

        // The trim check rejects a name made only of spaces, such as "  ", which is not empty but
        // trims to empty. The name is still sent untrimmed.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            // The toast shows at most once per 3000 ms of elapsedRealtime, while focus moves to
            // the password field on every attempt.
            if ((SystemClock.elapsedRealtime() - lastToastTime) > 3000) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
            return;
        }

        // The submit event is logged after loginWithConfirm returns, so it is recorded even while
        // the confirm dialog is still open.
        loginWithConfirm(username, password);

        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");
    }

    private void loginWithConfirm(final String username, final String password) {
        // For a guest without an email, the login waits for the confirm dialog, and doLogin runs
        // from onDetach of that dialog's presenter. Other users log in at once.
        if (NdSdkCore.getInstance().isGuestWithoutEmail()) {
            LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip, new BasePresenter() {

                        @Override
                        public void onAttach() {
                        }

                        @Override
                        public void onDetach() {
                            doLogin(username, password);
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_confirm", "切换游客账号时--点击二次确认登录按钮", "{}", "游客登录");
                        }
                    });
        } else {
            doLogin(username, password);
        }
        // Runs on both branches, whether or not the confirm dialog was shown.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_show", "切换游客账号时--弹出二次确认框", "{}", "游客登录");
    }

    @Override
    public void onShow() {
        // Wraps the outer callback. Any nonzero code counts toward loginRetryCount, and every
        // result, success or failure, is still forwarded.
        final NdCallbackListener<NdUserInfo> listener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo result) {
                if (code != 0) {
                    if (loginRetryCount >= 2) {
                        showGuestLoginFailDialog();
                    } else {
                        loginRetryCount++;
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    }
                }
                // Copies this listener's message into the outer callback before forwarding, so the
                // outer listener can read it with getResult.
                callback.setResult(getResult());
                callback.callback(code, result);
            }
        };
        guestLogin(view, listener, false, false);
    }

    /**
     * Shows loading and disables the login button, and LoginCallback undoes both when the response
     * arrives. The typed password is signed here, while the plain one is kept in LoginCallback so
     * that a verification retry can sign it again. The local argument is false, the slot that
     * LoginPresenterImpl sets to true only when it sends a stored sign.
     */
    void doLogin(final String username, final String password) {
        view.showLoading();
        view.setLoginEnable(false);
        RequestDispatcher.reportEvent(view.getActivityContext(), new com.nd.overseas.mvp.presenter.LoginCallback(this, username, password),
                username, CipherUtil.sign(password), Platform.ACCOUNT.getCode(), false, false);
    }

    /**
     * The listener is the one that failed, either LoginCallback or RetryCallback, and its message
     * feeds the analytics exception and the toast. The outer callback gets the code with a null
     * user only when no dialog is left open.
     */
    void handleLoginFailure(int code, NdCallbackListener<Void> litener) {
        final String loginMsg = litener.getResult();
        view.clearPassword();
        AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("登录失败#" + code + "#" + loginMsg), AnalyticsHelper.getExceptionLogLevel(code), "正常登录");
        NdToast.httpToast(view.getActivityContext(), litener, Res.string.nd_error_login_failed);
        if (DialogManager.isEmpty()) {
            callback.callback(code, null);
        }
    }
}
