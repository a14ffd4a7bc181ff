/*
 * Handles the redeem-exchange server reply. Success forwards code 0 to the caller. Failure sends
 * an onException message holding the code and server message, copies the error details and reports
 * -2 with the message.
 */
package com.nd.union.impl;

import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.view.LoadingDialog;
import com.nd.union.view.UnionToast;

class RedeemResultCallback extends UnionCallback<Void> {
    final RedeemDeviceCallback owner;
    final LoadingDialog progressDialog;

    RedeemResultCallback(RedeemDeviceCallback owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void callback(final int code, Void aVoid) {
        if (code == 0) {
            owner.callback.callback(0, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("error", "兑换码验证发奖失败\ncode:" + code + "#msg:" + getMessage());
            bundle.putString("category", "");
            bundle.putString("userId", owner.accountId);
            owner.channelSdk.sendMessage(owner.context, "onException", bundle, null);

            owner.callback.setErrorCode(getResultCode(), getUnionErrorCode());
            owner.callback.setMessage(getMessage());
            owner.callback.callback(-2, getMessage());
        }
        // This runs on both branches, so the server message is toasted even on success before the
        // dialog is dismissed.
        UnionToast.showToast(owner.context, getMessage());
        progressDialog.dismiss();
    }
}
