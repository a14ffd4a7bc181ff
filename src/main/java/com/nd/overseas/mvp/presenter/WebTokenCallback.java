package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.widget.NdToast;

/**
 * 第三方平台-关联第三方账号
 */
class WebTokenCallback extends NdCallbackListener<CustomerCenterInfo> {
    /**
     * Holds the bind context so PlatformBindCallback can finish the flow after the web page
     * returns.
     */
    final ThirdPartyBindPresenter presenter;
    final BaseView view;
    final String platformName;
    final String baseUrl;
    final int platformType;
    final LoginEntity2 loginEntity;
    final ThirdPartyBindPresenter.BindResultListener listener;

    WebTokenCallback(ThirdPartyBindPresenter presenter, BaseView view, String platformName, String baseUrl, int platformType, LoginEntity2 loginEntity, ThirdPartyBindPresenter.BindResultListener listener) {
        this.presenter = presenter;
        this.view = view;
        this.platformName = platformName;
        this.baseUrl = baseUrl;
        this.platformType = platformType;
        this.loginEntity = loginEntity;
        this.listener = listener;
    }

    @Override
    public void callback(int errorCode, CustomerCenterInfo object) {
        // Success is decided by a non-null result, not by the error code.
        if (object != null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_success", "获取绑定的TOKEN成功", "{\"source\":\""+platformName+"\"}","三方平台关联");
            String url = String.format("%s?%s", baseUrl, object.getUrlParams());
            // The parallel type array must match the ThirdPlatformWebTokenDialog constructor;
            // int.class is needed for the primitive platform type.
            DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(), new Class<?>[]{String.class, String.class, int.class, NdCallbackListener.class}, new Object[]{url, object.getToken(), platformType, new PlatformBindCallback(this)});
        } else {
            view.hideLoading();
            NdToast.httpToast(view.getActivityContext(), WebTokenCallback.this, Res.string.nd_error_common);
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_fail", "获取绑定的TOKEN失败", "{\"source\":\""+platformName+"\",\"errorCode\":"+errorCode+",\"errorMsg\":\""+ getResult()+"\"}","三方平台关联");
            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取绑定的TOKEN失败#"+platformName+"#"+errorCode+"#"+ getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "三方平台关联");
        }
        // Loading is hidden in both branches, so on success it is gone while the web dialog is
        // open.
        view.hideLoading();
    }
}
