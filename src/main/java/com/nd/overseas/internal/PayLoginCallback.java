/*
 * Decides the fate of a pending payment when the bind dialog opened from PayBindAlertAdapter
 * reports back. Code 108 ends it as Logout, and a missing user or a uin other than the recorded
 * one ends it as Cancel; otherwise the payment is started.
 */
package com.nd.overseas.internal;

import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.paysdk.model.PayState;

class PayLoginCallback extends NdCallbackListener<com.nd.overseas.sdk.NdUserInfo> {
    final String uin;
    final PayBindAlertAdapter alertAdapter;

    PayLoginCallback(PayBindAlertAdapter alertAdapter, String uin) {
        super();
        this.alertAdapter = alertAdapter;
        this.uin = uin;
    }

    @Override
    public void callback(int code, NdUserInfo info) {
        if (code == 108) {
            if (this.alertAdapter.back != null) {
                this.alertAdapter.back.onComplete(null, PayState.Logout, 0, LanguageUtils.getString(this.alertAdapter.activity, Res.string.nd_error_cancel));
            }
        } else if (info == null || this.uin == null || !this.uin.equals(info.getUin())) {
            if (this.alertAdapter.back != null) {
                this.alertAdapter.back.onComplete(null, PayState.Cancel, 0, LanguageUtils.getString(this.alertAdapter.activity, Res.string
                        .nd_error_cancel));
            }
        } else if (!isDestroy()) {
            destroy();
            boolean hasBindThird = false;
            if (this.alertAdapter.sdkCore.userInfo != null && this.alertAdapter.sdkCore.userInfo
                    .getHasBindPlatformList() != null && !this.alertAdapter.sdkCore.userInfo
                    .getHasBindPlatformList().isEmpty()) {
                hasBindThird = true;
            }
            // A guest still without bound platforms pays with the bind offer after success, and
            // anyone else pays directly; the email is not checked again here.
            if (info.isGuest() && !hasBindThird) {
                this.alertAdapter.sdkCore.payWithSuccessCallback(this.alertAdapter.activity, this.alertAdapter.info, this.alertAdapter.back);
            } else {
                PaymentManager.pay(this.alertAdapter.activity, this.alertAdapter.info, this.alertAdapter.back);
            }
        }
    }
}
