/*
 * Turns a guest login response into UI and listener actions. callback picks one of three routes:
 * the default-guest route (onDefaultGuestLogin), the silent route that reports straight to the
 * listener, and the interactive route. On the interactive route, -42 opens graphic verification
 * with a GuestLoginRetryCallback, and other failures go to the presenter's onGuestLoginResult. The
 * remaining fields are a snapshot of the doGuestLogin arguments, so a retry can repeat the request
 * with the same settings.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SilenceGuestLoginResult;
import com.nd.overseas.util.GuestLoginHelper;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

/**
 * Result of the guest login request. The server message is copied into the caller's listener
 * before branching, so every path can read it. Built with a FastLoginPresenterImpl and a retry
 * count, it instead handles the result of a default guest login started by doDefaultGuestLogin.
 */
class GuestLoginCallback extends NdCallbackListener {
    final BaseLoginPresenter presenter;
    final NdCallbackListener listener;
    final boolean isSilence;
    final String extraJson;
    final BaseView view;
    final int defaultGuestKey;
    final boolean loadingSkipped;
    final boolean isDefaultGuest;
    final boolean showErrorToast;
    final boolean isRetry;
    /**
     * Non-null only for the second constructor; callback tests it first to choose the
     * default-guest route.
     */
    final FastLoginPresenterImpl fastLoginPresenter;
    /**
     * Count of earlier retries on the default-guest route; onDefaultGuestLogin compares it against
     * 2.
     */
    final int retryCount;

    GuestLoginCallback(BaseLoginPresenter presenter, NdCallbackListener listener, boolean isSilence, String extraJson, BaseView view, int defaultGuestKey, boolean loadingSkipped, boolean isDefaultGuest, boolean showErrorToast, boolean isRetry) {
        super();
        this.presenter = presenter;
        this.listener = listener;
        this.isSilence = isSilence;
        this.extraJson = extraJson;
        this.view = view;
        this.defaultGuestKey = defaultGuestKey;
        this.loadingSkipped = loadingSkipped;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
        this.isRetry = isRetry;
        this.fastLoginPresenter = null;
        this.retryCount = 0;
    }

    /**
     * Default-guest form: the FastLoginPresenterImpl also serves as presenter, while listener and
     * view are null, so only onDefaultGuestLogin can use this instance.
     */
    GuestLoginCallback(FastLoginPresenterImpl presenter, int retryCount) {
        this.presenter = presenter;
        this.listener = null;
        this.isSilence = false;
        this.extraJson = null;
        this.view = null;
        this.defaultGuestKey = 0;
        this.loadingSkipped = false;
        this.isDefaultGuest = true;
        this.showErrorToast = false;
        this.isRetry = false;
        this.fastLoginPresenter = presenter;
        this.retryCount = retryCount;
    }

    @Override
    public void callback(final int code, Object data) {
        if (fastLoginPresenter != null) {
            onDefaultGuestLogin(code, (NdUserInfo) data);
            return;
        }
        listener.setResult(getResult());

        if (code == 0) {
            // Silent success stores a SilenceGuestLoginResult in NdSdkCore holding the extra JSON
            // and listener, then reports the current user at once, without GuestLoginHelper's
            // success handling.
            if (isSilence) {
                SilenceGuestLoginResult silence = new SilenceGuestLoginResult(extraJson, listener);
                NdSdkCore.getInstance().setSilenceGuestLoginResult(silence);
                listener.callback(0, NdSdkCore.getInstance().getUserInfo());
            } else {
                GuestLoginHelper.onGuestLoginSuccess(view, extraJson, listener);
            }

        } else {

            // Silent failures show no toast or dialog: they only log analytics and pass the code
            // to the listener.
            if (isSilence) {
                JSONObject jsonObjectEx = new JSONObject();
                try {
                    jsonObjectEx.put("errorCode", code);
                    jsonObjectEx.put("isDefaultGuestKey", defaultGuestKey);
                    jsonObjectEx.put("errorMsg", getResult());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                AnalyticsHelper.customEvent(view.getActivityContext(),
                        "ndsdk_guest_login_fail",
                        "游客登录失败", jsonObjectEx.toString(), "游客登录");

                AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                        new Exception("游客登录失败#" + code + "#" + getResult()),
                        AnalyticsHelper.getExceptionLogLevel(code),
                        "游客登录");

                if (null != listener) {
                    listener.callback(code, null);
                }
            } else {

                // -42 asks for graphic verification: the spinner (if shown) and the view are
                // hidden, then the verify result decides between a new request and the normal
                // failure path.
                if (code == -42) {

                    if (!loadingSkipped) {
                        view.hideLoading();
                    }
                    view.hide();
                    LoginDialogLauncher.showGraphicsVerifyDialog(view.getActivityContext(), new GuestLoginRetryCallback(this, code));
                } else {
                    // Passing this lets onGuestLoginResult read the server message through
                    // getResult.
                    presenter.onGuestLoginResult(view, isDefaultGuest, loadingSkipped, showErrorToast, code, listener, this);
                }

            }
        }
    }

    /**
     * Success closes the fast-login dialog later and forwards the user info. On failure, an app
     * that hides the login UI gets a toast and the failure code; otherwise -39 falls back to the
     * last account and other codes show a retry or final dialog.
     */
    private void onDefaultGuestLogin(int statusCode, NdUserInfo data) {
        fastLoginPresenter.listener.setResult(getResult());
        if (statusCode == 0) {
            fastLoginPresenter.closeDialogLater();
            fastLoginPresenter.listener.callback(statusCode, data);
        } else {
            if (null != NdSdkCore.getInstance().getAppInfo() && NdSdkCore.getInstance().getAppInfo().isHideNdLoginUI()) {
                //如果隐藏ND登录界面，游客登录失败不再弹自动登录或者快速登录界面
                NdToast.httpToast(fastLoginPresenter.view.getActivityContext(), this, Res.string.nd_error_login_failed);

                fastLoginPresenter.view.closeDialog();
                fastLoginPresenter.listener.callback(statusCode, null);
                return;
            }

            if(-39 == statusCode) {
                // 改用上次登录的账号登录
                fastLoginPresenter.login(fastLoginPresenter.getLastAccount(), true);
            } else {
                NdToast.httpToast(fastLoginPresenter.view.getActivityContext(), this, Res.string.nd_error_login_failed);
                // The retry dialog appears while retryCount is 0 or 1 and the code is not -40; at
                // 2, or on -40 at any count, the final failure dialog with the relog action is
                // shown instead.
                if (retryCount < 2  &&  statusCode != -40) {
                    LoginDialogLauncher.showAlertDialog(fastLoginPresenter.view.getActivityContext(),
                            0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm,
                            new GuestLoginRetryAction(this));
                } else {
                    LoginDialogLauncher.showAlertDialog(fastLoginPresenter.view.getActivityContext(),
                            0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm,
                            new GuestLoginRelogAction(this));
                }
            }
        }
    }
}
