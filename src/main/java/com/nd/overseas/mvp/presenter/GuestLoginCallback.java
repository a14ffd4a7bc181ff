package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.SilenceGuestLoginResult;
import com.nd.overseas.util.GuestLoginHelper;

import org.json.JSONObject;

/**
 * Result of the guest login request. The server message is copied into the caller's listener
 * before branching, so every path can read it.
 */
class GuestLoginCallback extends NdCallbackListener<Void> {
    final BaseLoginPresenter presenter;
    final NdCallbackListener listener;
    final boolean isSilence;
    final String extraJson;
    final BaseView view;
    final int defaultGuestKey;
    final boolean loadingShown;
    final boolean isDefaultGuest;
    final boolean showErrorToast;
    final boolean isRetry;

    GuestLoginCallback(BaseLoginPresenter presenter, NdCallbackListener listener, boolean isSilence, String extraJson, BaseView view, int defaultGuestKey, boolean loadingShown, boolean isDefaultGuest, boolean showErrorToast, boolean isRetry) {
        super();
        this.presenter = presenter;
        this.listener = listener;
        this.isSilence = isSilence;
        this.extraJson = extraJson;
        this.view = view;
        this.defaultGuestKey = defaultGuestKey;
        this.loadingShown = loadingShown;
        this.isDefaultGuest = isDefaultGuest;
        this.showErrorToast = showErrorToast;
        this.isRetry = isRetry;
    }

    @Override
    public void callback(final int code, Void data) {
        listener.setResult(getResult());

        // A silent success stores a SilenceGuestLoginResult and returns the current user directly.
        // The usual success handling is skipped.
        if (code == 0) {
            if (isSilence) {
                SilenceGuestLoginResult silence = new SilenceGuestLoginResult(extraJson, listener);
                NdSdkCore.getInstance().setSilenceGuestLoginResult(silence);
                listener.callback(0, NdSdkCore.getInstance().getUserInfo());
            } else {
                GuestLoginHelper.onGuestLoginSuccess(view, extraJson, listener);
            }

        } else {

            // Silent failures log here and call the listener at once, with no UI and no dialogs.
            // onGuestLoginResult is not used for them.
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

                // -42 needs graphic verification. The login view is hidden and the verify dialog
                // takes over; the result arrives through GuestLoginRetryCallback.
                if (code == -42) {

                    // The spinner is hidden only if doGuestLogin showed it.
                    if (!loadingShown) {
                        view.hideLoading();
                    }
                    view.hide();
                    LoginDialogLauncher.showGraphicsVerifyDialog(view.getActivityContext(), new GuestLoginRetryCallback(this, code));
                } else {
                    presenter.onGuestLoginResult(view, isDefaultGuest, loadingShown, showErrorToast, code, listener, this);
                }

            }
        }
    }
}
