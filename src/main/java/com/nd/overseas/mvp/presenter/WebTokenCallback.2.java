package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.widget.NdToast;

/**
 * Handles the web-token reply. Success opens the unbind web page with the server query added to
 * url; failure shows an error and logs it.
 */
class WebTokenCallback extends NdCallbackListener<CustomerCenterInfo> {

    final UserCenterPresenter presenter;
    final String url;
    final String platformName;
    final int type;
    final String displayName;
    final LoginEntity2 entry;
    final ThirdPartyBindPresenter.UnbindResultListener callback;

    WebTokenCallback(final UserCenterPresenter presenter, final String url, final String platformName, final int type, final String displayName, final LoginEntity2 entry, final ThirdPartyBindPresenter.UnbindResultListener callback) {
        super();
        this.presenter = presenter;
        this.url = url;
        this.platformName = platformName;
        this.type = type;
        this.displayName = displayName;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public void callback(final int code, final CustomerCenterInfo customerCenterInfo) {
        if (customerCenterInfo != null) {
            final String newUrl = this.url + "?" + customerCenterInfo.getUrlParams();
            LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + newUrl, this.presenter.view.getActivityContext());
            AnalyticsHelper.customEvent(this.presenter.view.getActivityContext()
                    , "ndsdk_get_unbind_web_token_success"
                    , "\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u6210\u529f"
                    , "{\"source\":\"" + this.platformName + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            // The argument types must match a constructor of the dialog class (String, String,
            // int, listener), in this order.
            DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, this.presenter.view.getActivityContext(), new Class<?>[] { String.class, String.class, Integer.TYPE, NdCallbackListener.class }, new Object[] { newUrl, customerCenterInfo.getToken(), this.type, new UnbindDialogCallback(this) });
        } else {
            NdToast.httpToast(this.presenter.view.getActivityContext(), this, Res.string.nd_error_common);
            AnalyticsHelper.customEvent(this.presenter.view.getActivityContext()
                    , "ndsdk_get_unbind_web_token_fail"
                    , "\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25"
                    , "{\"source\":\"" + this.platformName + "\",\"errorCode\":" + code + ",\"errorMsg\":\"" + this.getResult() + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            AnalyticsHelper.exceptionEvent(this.presenter.view.getActivityContext()
                    , new Exception("\u83b7\u53d6\u89e3\u7ed1\u7684TOKEN\u5931\u8d25" + "#" + this.platformName + "#" + code + "#" + this.getResult())
                    , AnalyticsHelper.getExceptionLogLevel(code)
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
        }
        // Loading is hidden on both paths.
        this.presenter.view.hideLoading();
    }
}
