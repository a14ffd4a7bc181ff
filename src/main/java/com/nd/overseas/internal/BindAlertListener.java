/*
 * Presenter for the FORCE bind alert from handleBindPolicy: confirming opens the bind dialog, logs
 * an event for a guest without email, and leaves the caller's login answer to BindResultListener.
 */
package com.nd.overseas.internal;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.Map;

class BindAlertListener implements AlertPresenter {
    final NdCallbackListener listener;
    final NdSdkCore sdkCore;
    final Activity activity;

    BindAlertListener(NdSdkCore sdkCore, Activity activity, NdCallbackListener listener) {
        this.sdkCore = sdkCore;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        this.sdkCore.openBindThirdDialog((Activity) this.activity, (Map) null, (NdCallbackListener) new BindResultListener(this));
        if (this.sdkCore.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(this.activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }

    @Override
    public boolean canClose() {
        // Answers false; nothing in this class answers the login listener except through the bind
        // dialog opened in onConfirm.
        return false;
    }
}
