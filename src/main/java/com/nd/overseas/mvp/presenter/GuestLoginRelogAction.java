/*
 * Alert action used after a guest login attempt: confirming logs in with the last stored account
 * as an automatic login, and the alert can always be closed.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;

class GuestLoginRelogAction implements AlertPresenter {
    final GuestLoginCallback callback;

    GuestLoginRelogAction(GuestLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.fastLoginPresenter.login(callback.fastLoginPresenter.getLastAccount(), true);
    }

    @Override
    public boolean canClose() {
        return true;
    }
}
