/*
 * Alert action that, on confirm, tries the default guest login again with the callback's retry
 * count plus one; the alert can always be closed.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;

class GuestLoginRetryAction implements AlertPresenter {
    final GuestLoginCallback callback;

    GuestLoginRetryAction(GuestLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.fastLoginPresenter.doDefaultGuestLogin(callback.retryCount + 1);
    }

    @Override
    public boolean canClose() {
        return true;
    }
}
