/*
 * Confirm action of the unbind success alert: confirming calls bindWithRetry on the presenter held
 * by WebTokenCallback with the same view, entry and listener and a null third argument, and
 * canClose always lets the alert close.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;

class UnbindOkAction implements AlertPresenter {

    final UnbindDialogCallback dialogCallback;

    UnbindOkAction(final UnbindDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onConfirm() {
        this.dialogCallback.webTokenCallback.presenter.bindWithRetry(this.dialogCallback.webTokenCallback.userCenterPresenter.view, this.dialogCallback.webTokenCallback.entry, null, this.dialogCallback.webTokenCallback.callback);
    }

    @Override
    public boolean canClose() {
        return true;
    }
}
