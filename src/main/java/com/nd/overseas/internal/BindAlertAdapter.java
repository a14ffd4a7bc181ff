/*
 * Presenter for the optional bind prompt that handleBindPolicy shows under the ALERT policy.
 * onAttach finishes the login at once: the caller gets code 0 with the current user, a cached
 * login has its session refreshed, and a guest without email is logged as an analytics event.
 * onDetach opens the bind dialog instead and leaves the caller's answer to BindResultCallback.
 */
package com.nd.overseas.internal;

import android.app.Activity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.Map;

class BindAlertAdapter extends BasePresenter {
    final NdCallbackListener listener;
    final NdSdkCore sdkCore;
    final Activity activity;

    BindAlertAdapter(NdSdkCore sdkCore, Activity activity, NdCallbackListener listener) {
        this.sdkCore = sdkCore;
        this.activity = activity;
        this.listener = listener;
    }

    public void onAttach() {
        if (this.listener != null) {
            this.listener.callback(0, this.sdkCore.userInfo);
        }
        if (this.sdkCore.userInfo != null && this.sdkCore.userInfo.isCacheLogin()) {
            this.sdkCore.refreshSession(this.activity);
        }
        if (this.sdkCore.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(this.activity, "ndsdk_guest_bind_cancel", "绑定第三方，点击以后绑定", "", "游客登录");
        }
    }

    public void onDetach() {
        // The new BindResultCallback reads listener, sdkCore and activity from this adapter when
        // the bind dialog reports back.
        this.sdkCore.openBindThirdDialog((Activity) this.activity, (Map) null, (NdCallbackListener) new BindResultCallback(this));
        if (this.sdkCore.isGuestWithoutEmail()) {
            AnalyticsHelper.customEvent(this.activity, "ndsdk_guest_bind_ok", "绑定第三方，点击立即绑定", "", "游客登录");
        }
    }
}
