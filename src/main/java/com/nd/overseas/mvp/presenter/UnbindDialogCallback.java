/*
 * Handles the result of the unbind web flow held by a WebTokenCallback. On success it shows a
 * one-button alert whose confirm action, UnbindOkAction, continues the flow, and it records a
 * success event. On any other code it records a failure event plus an exception report built from
 * the platform name, the code and the result message.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.paysdk.core.utils.LanguageUtils;

class UnbindDialogCallback extends NdCallbackListener<PlatformBindInfo> {

    /**
     * Source of the view, display name, platform name and listener that the result handling and
     * UnbindOkAction read.
     */
    final WebTokenCallback webTokenCallback;

    UnbindDialogCallback(final WebTokenCallback webTokenCallback) {
        super();
        this.webTokenCallback = webTokenCallback;
    }

    @Override
    public void callback(final int code, final PlatformBindInfo platformBindInfo) {
        // 104 is the success code reported by the unbind web dialog
        if (code == 104) {
            final String textTemp = LanguageUtils.getString(this.webTokenCallback.userCenterPresenter.view.getActivityContext(), Res.string.nd_uc_un_bind_success_text);
            // displayName fills the single format argument of the localized success text.
            final String text = String.format(textTemp, webTokenCallback.displayName);
            final String okLabel = LanguageUtils.getString(this.webTokenCallback.userCenterPresenter.view.getActivityContext(), Res.string.nd_alert_default_confirm_tip);
            // Passes an empty title; UnbindOkAction receives this object so that its confirm can
            // reach webTokenCallback.
            LoginDialogLauncher.showAlertTextDialog(this.webTokenCallback.userCenterPresenter.view.getActivityContext(), "", text, okLabel, new UnbindOkAction(this));
            AnalyticsHelper.customEvent(this.webTokenCallback.userCenterPresenter.view.getActivityContext()
                    , "ndsdk_third_account_unbind_success"
                    , "\u4e09\u65b9\u89e3\u7ed1\u6210\u529f"
                    , "{\"source\":\"" + this.webTokenCallback.platformName + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
        } else {
            AnalyticsHelper.customEvent(this.webTokenCallback.userCenterPresenter.view.getActivityContext()
                    , "ndsdk_third_account_unbind_fail"
                    , "\u4e09\u65b9\u89e3\u7ed1\u5931\u8d25"
                    , "{\"source\":\"" + this.webTokenCallback.platformName + "\"}"
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
            // The exception message joins a fixed prefix, the platform name, the code and
            // getResult() with '#' separators, and AnalyticsHelper.getExceptionLogLevel picks the
            // log level from the code.
            AnalyticsHelper.exceptionEvent(this.webTokenCallback.userCenterPresenter.view.getActivityContext()
                    , new Exception("\u4e09\u65b9\u5e73\u53f0\u89e3\u7ed1\u5931\u8d25" + "#" + this.webTokenCallback.platformName + "#" + code + "#" + this.getResult())
                    , AnalyticsHelper.getExceptionLogLevel(code)
                    , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
        }
    }
}
