/*
 * Turns the bind dialog's result into the answer for a BindAlertAdapter's listener: 108 becomes
 * -12 with no user, and -12 becomes 0 with the core's current user plus a session refresh when the
 * returned info is a cache login. Any other code sends nothing, and a null listener gets nothing.
 */
package com.nd.overseas.internal;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class BindResultCallback extends NdCallbackListener<com.nd.overseas.sdk.NdUserInfo> {
    final BindAlertAdapter alertAdapter;

    BindResultCallback(BindAlertAdapter alertAdapter) {
        super();
        this.alertAdapter = alertAdapter;
    }

    @Override
    public void callback(int code, NdUserInfo info) {
        if (this.alertAdapter.listener != null) {
            if (code == 108) {
                this.alertAdapter.listener.callback(-12, null);
            } else if (code == -12) {
                this.alertAdapter.listener.callback(0, this.alertAdapter.sdkCore.userInfo);
                if (info != null && info.isCacheLogin()) {
                    this.alertAdapter.sdkCore.refreshSession(this.alertAdapter.activity);
                }
            }
        }
    }
}
