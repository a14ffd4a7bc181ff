/*
 * Button handlers for the third-party timeout dialog shown on -60005. onAttach (try again) only
 * records an event and starts nothing here. onDetach hides the main view and starts a non-default
 * guest login with error toasts through guestLogin, so the permission steps there still apply.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;

class ThirdLoginRetryDialogListener extends BasePresenter {
    final ThirdLoginResultCallback resultCallback;

    ThirdLoginRetryDialogListener(ThirdLoginResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onAttach() {
        //继续尝试
        AnalyticsHelper
                .customEvent(
                        resultCallback.runnable.callback.view.getActivityContext(),
                        "ndsdk_third_login_fail_try_again",
                        "引导登录游客账号-继续尝试", "{}", "游客登录");
    }

    @Override
    public void onDetach() {
        resultCallback.runnable.callback.view.hideMainVIew();
        //游客登陆
        AnalyticsHelper
                .customEvent(
                        resultCallback.runnable.callback.view.getActivityContext(),
                        "ndsdk_third_login_fail_try_guest",
                        "引导登录游客账号-游客登入", "{}", "游客登录");

        //非默认游客登录
        resultCallback.runnable.callback.presenter.guestLogin(resultCallback.runnable.callback.view, resultCallback.runnable.callback.listener, false, true);
    }
}
