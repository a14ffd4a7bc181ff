/*
 * Does the same code translation as BindResultCallback, but for the listener of a
 * BindAlertListener: 108 gives -12, and -12 gives 0 with the core's current user and a session
 * refresh when the returned info is a cache login. Any other code is dropped.
 */
package com.nd.overseas.internal;

import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;

class BindResultListener extends NdCallbackListener<com.nd.overseas.sdk.NdUserInfo> {
    final BindAlertListener alertListener;

    BindResultListener(BindAlertListener alertListener) {
        super();
        this.alertListener = alertListener;
    }

    @Override
    public void callback(int code, NdUserInfo info) {
        if (this.alertListener.listener != null) {
            if (code == 108) {
                this.alertListener.listener.callback(-12, null);
            } else if (code == -12) {
                this.alertListener.listener.callback(0, this.alertListener.sdkCore.userInfo);
                if (info != null && info.isCacheLogin()) {
                    this.alertListener.sdkCore.refreshSession(this.alertListener.activity);
                }
            }
        }
    }
}
