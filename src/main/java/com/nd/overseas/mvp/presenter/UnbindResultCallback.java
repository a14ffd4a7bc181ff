/*
 * Receives the result of the third-party login started when an unbind is confirmed. Only success
 * continues: it passes the login type and token to requestUnbindWebToken along with the URL, game
 * parameter, entry, account name and listener held by UnbindConfirmCallback.
 */
package com.nd.overseas.mvp.presenter;

class UnbindResultCallback implements ThirdLoginPresenter.LoginCallback {

    final UnbindConfirmCallback confirmCallback;

    UnbindResultCallback(final UnbindConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    @Override
    public void onSuccess2(final int type, final String token) {
        this.confirmCallback.presenter.requestUnbindWebToken(this.confirmCallback.presenter.url, this.confirmCallback.presenter.gameParam, type, this.confirmCallback.entry, token, this.confirmCallback.accountName, this.confirmCallback.callback);
    }

    /**
     * Terminate, cancel and error end the unbind silently: no request is sent and the listener is
     * never called.
     */
    @Override
    public void onTerminate() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(final int i, final String s, final String s2) {
    }
}
