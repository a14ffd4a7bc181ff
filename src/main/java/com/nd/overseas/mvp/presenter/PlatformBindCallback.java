/*
 * Receives the result of the third-party bind web dialog that WebTokenCallback opens. It reaches
 * the presenter, view, login entity and result listener through that callback's fields. A
 * successful bind starts the presenter's settings refresh and the steps that follow it; a failure
 * ends the loading state and reports the error.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.util.UuidManager;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class PlatformBindCallback extends NdCallbackListener<PlatformBindInfo> {
    final WebTokenCallback webTokenCallback;

    /**
     * Holds the callback that opened the dialog; every branch reads the view and login entity from
     * it.
     */
    PlatformBindCallback(WebTokenCallback webTokenCallback) {
        this.webTokenCallback = webTokenCallback;
    }

    @Override
    public void callback(int errorCode, PlatformBindInfo object) {
        // 105 且有绑定信息时视为绑定成功
        if (errorCode == 105 && object != null) {
            // Loading is not hidden here, because bindWithRetry shows it again and hides it once
            // its chain completes. The stored bind listener is passed on, with no unbind listener.
            NdToast.showToast(webTokenCallback.view.getActivityContext(), Res.string.nd_success_bind_third_platform);
            UuidManager.clearUuid(webTokenCallback.view.getActivityContext());
            webTokenCallback.presenter.bindWithRetry(webTokenCallback.view, webTokenCallback.loginEntity, webTokenCallback.listener, null);
            JSONObject obj = new JSONObject();
            // A failure while building the event payload is only printed, so the event is still
            // sent with whatever fields were added.
            try {
                obj.put("source", webTokenCallback.loginEntity.getPlatform().getName().toLowerCase());
            }catch (Exception exception){
                exception.printStackTrace();
            }
            AnalyticsHelper.customEvent(webTokenCallback.view.getActivityContext(), "ndsdk_third_account_bind_success", "三方绑定成功", obj.toString(), "三方平台关联");
        } else {
            webTokenCallback.view.hideLoading();
            // Passes this callback, which holds the result message, together with the bind-error
            // string resource.
            NdToast.httpToast(webTokenCallback.view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
            JSONObject obj = new JSONObject();
            try {
                obj.put("source", webTokenCallback.loginEntity.getPlatform().getName().toLowerCase());
                // The failure event adds the numeric code and the callback's result text to the
                // source name.
                obj.put("errorCode", errorCode);
                obj.put("errorMsg", getResult());
            }catch (Exception exception){
                exception.printStackTrace();
            }
            AnalyticsHelper.customEvent(webTokenCallback.view.getActivityContext(), "ndsdk_third_account_bind_fail", "三方绑定失败", obj.toString(), "三方平台关联");
        }
    }
}
