/*
 * Receives the graphic verification result for a guest login that returned -42. Success repeats
 * doGuestLogin with the stored settings, never silent; failure reports the stored -42 through
 * onGuestLoginResult, using this callback's own result message.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.sdk.NdCallbackListener;

class GuestLoginRetryCallback extends NdCallbackListener<Void> {
    final GuestLoginCallback parent;
    final int code;

    GuestLoginRetryCallback(GuestLoginCallback parent, int code) {
        super();
        this.parent = parent;
        this.code = code;
    }

    @Override
    public void callback(final int code1, Void data1) {
        if (code1 == 0) {

            parent.presenter.doGuestLogin(parent.view, parent.listener, parent.isDefaultGuest, parent.showErrorToast, parent.isRetry, false);
        } else {
            parent.presenter.onGuestLoginResult(parent.view, parent.isDefaultGuest, parent.loadingSkipped, parent.showErrorToast, code, parent.listener, this);
        }
    }
}
