/*
 * Handles the server reply that carries a web token and URL parameters for a third-party bind or
 * unbind page. Which job it does depends on the constructor. The ThirdPartyBindPresenter
 * constructor leaves userCenterPresenter null and selects the bind branch, while the
 * UserCenterPresenter constructor sets it and routes every reply to onUnbindWebToken. In either
 * branch, a non-null reply opens ThirdPlatformWebTokenDialog with the page address, the token, the
 * platform type and a follow-up callback that reads this object's fields. A null reply shows an
 * error and sends analytics and exception events.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

/**
 * 第三方平台-关联第三方账号
 * Built by UserCenterPresenter with the unbind page url, it instead handles the web-token reply of
 * an unbind: success opens the unbind web page with the server query added to url; failure shows
 * an error and logs it.
 */
class WebTokenCallback extends NdCallbackListener<CustomerCenterInfo> {
    /**
     * Bind-mode state read by PlatformBindCallback. The unbind constructor fills the same fields
     * from its own arguments, leaving only listener null.
     */
    final ThirdPartyBindPresenter presenter;
    final BaseView view;
    final String platformName;
    final String baseUrl;
    final int platformType;
    final LoginEntity2 loginEntity;
    final ThirdPartyBindPresenter.BindResultListener listener;

    /**
     * Unbind-mode state, all null or zero after the bind constructor. A non-null
     * userCenterPresenter is what selects the unbind branch.
     */
    final UserCenterPresenter userCenterPresenter;
    final String url;
    final int type;
    final String displayName;
    final LoginEntity2 entry;
    final ThirdPartyBindPresenter.UnbindResultListener callback;

    WebTokenCallback(ThirdPartyBindPresenter presenter, BaseView view, String platformName, String baseUrl, int platformType, LoginEntity2 loginEntity, ThirdPartyBindPresenter.BindResultListener listener) {
        this.presenter = presenter;
        this.view = view;
        this.platformName = platformName;
        this.baseUrl = baseUrl;
        this.platformType = platformType;
        this.loginEntity = loginEntity;
        this.listener = listener;
        this.userCenterPresenter = null;
        this.url = null;
        this.type = 0;
        this.displayName = null;
        this.entry = null;
        this.callback = null;
    }

    /**
     * Assigning a UserCenterPresenter to the presenter field means it is a ThirdPartyBindPresenter
     * subclass. Its view field supplies the view, and url and type are also copied into baseUrl
     * and platformType.
     */
    WebTokenCallback(final UserCenterPresenter presenter, final String url, final String platformName, final int type, final String displayName, final LoginEntity2 entry, final ThirdPartyBindPresenter.UnbindResultListener callback) {
        super();
        this.presenter = presenter;
        this.view = presenter.view;
        this.baseUrl = url;
        this.platformType = type;
        this.loginEntity = entry;
        this.listener = null;
        this.userCenterPresenter = presenter;
        this.url = url;
        this.platformName = platformName;
        this.type = type;
        this.displayName = displayName;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void callback(int errorCode, CustomerCenterInfo object) {
        if (userCenterPresenter != null) {
            onUnbindWebToken(errorCode, object);
            return;
        }
        if (object != null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_success", "获取绑定的TOKEN成功", "{\"source\":\""+platformName+"\"}","三方平台关联");
            // The page address is baseUrl, a question mark, and the server's URL parameters: base
            // B with params p becomes B?p.
            String url = String.format("%s?%s", baseUrl, object.getUrlParams());
            // The platform type is passed as a primitive int. The new PlatformBindCallback
            // receives this object so it can reach the presenter, view, entity and listener.
            DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(), new Class<?>[]{String.class, String.class, int.class, NdCallbackListener.class}, new Object[]{url, object.getToken(), platformType, new PlatformBindCallback(this)});
        } else {
            view.hideLoading();
            // WebTokenCallback.this is the same object as this here; the toast takes the result
            // text held by this callback.
            NdToast.httpToast(view.getActivityContext(), WebTokenCallback.this, Res.string.nd_error_common);
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_bind_web_token_fail", "获取绑定的TOKEN失败", "{\"source\":\""+platformName+"\",\"errorCode\":"+errorCode+",\"errorMsg\":\""+ getResult()+"\"}","三方平台关联");
            // AnalyticsHelper derives the exception event's log level from the error code.
            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("获取绑定的TOKEN失败#"+platformName+"#"+errorCode+"#"+ getResult()), AnalyticsHelper.getExceptionLogLevel(errorCode), "三方平台关联");
        }
        // Runs after both branches, so loading ends even when the web dialog has just been
        // requested.
        view.hideLoading();
    }

    /**
     * Handles the web-token reply of an unbind.
     */
    private void onUnbindWebToken(final int code, final CustomerCenterInfo customerCenterInfo) {
        // Same structure as the bind branch, but with the unbind page address, the stored type,
        // and an UnbindDialogCallback built from this object.
        if (customerCenterInfo != null) {
            final String newUrl = this.url + "?" + customerCenterInfo.getUrlParams();
            // The assembled address is written to the debug log before the dialog opens.
            LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + newUrl, this.userCenterPresenter.view.getActivityContext());
            AnalyticsHelper.customEvent(this.userCenterPresenter.view.getActivityContext()
                    , "ndsdk_get_unbind_web_token_success"
                    , "\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u6210\u529f"
                    , "{\"source\":\"" + this.platformName + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            // Integer.TYPE is int.class, so this type array matches the bind branch's.
            DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, this.userCenterPresenter.view.getActivityContext(), new Class<?>[] { String.class, String.class, Integer.TYPE, NdCallbackListener.class }, new Object[] { newUrl, customerCenterInfo.getToken(), this.type, new UnbindDialogCallback(this) });
        } else {
            NdToast.httpToast(this.userCenterPresenter.view.getActivityContext(), this, Res.string.nd_error_common);
            AnalyticsHelper.customEvent(this.userCenterPresenter.view.getActivityContext()
                    , "ndsdk_get_unbind_web_token_fail"
                    , "\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25"
                    , "{\"source\":\"" + this.platformName + "\",\"errorCode\":" + code + ",\"errorMsg\":\"" + this.getResult() + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            AnalyticsHelper.exceptionEvent(this.userCenterPresenter.view.getActivityContext()
                    , new Exception("\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25" + "#" + this.platformName + "#" + code + "#" + this.getResult())
                    , AnalyticsHelper.getExceptionLogLevel(code)
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
        }
        // Loading is hidden after either outcome.
        this.userCenterPresenter.view.hideLoading();
    }
}
