/*
 * Carries the state of one unbind confirmation dialog opened by
 * UserCenterPresenter.showUnbindConfirm, and reacts to that dialog's attach and detach events.
 * Detaching starts a third-party login for the chosen entry. Its UnbindResultCallback then reads
 * this object's fields to send the unbind web-token request, so these fields hand the state on to
 * the rest of the unbind chain.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;

class UnbindConfirmCallback extends BasePresenter {

    final UserCenterPresenter presenter;
    final LoginEntity2 entry;
    final String accountName;
    final ThirdPartyBindPresenter.UnbindResultListener callback;
    /**
     * Platform taken from the entry when the dialog was built; it is used only as the analytics
     * source in onAttach.
     */
    final Platform platform;

    UnbindConfirmCallback(final UserCenterPresenter presenter, final LoginEntity2 entry, final String accountName, final ThirdPartyBindPresenter.UnbindResultListener callback, final Platform platform) {
        super();
        this.presenter = presenter;
        this.entry = entry;
        this.accountName = accountName;
        this.callback = callback;
        this.platform = platform;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        AnalyticsHelper.customEvent(this.presenter.view.getActivityContext()
                , "ndsdk_user_center_unbind_cancel"
                , "\u4f1a\u5458\u4e2d\u5fc3-\u89e3\u7ed1\u53d6\u6d88"
                , "{\"source\":\"" + this.platform.getName() + "\"}", "用户中心");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        final Platform platform = this.entry.getPlatform();
        // Passing this object lets UnbindResultCallback reach presenter, entry, accountName and
        // callback once the login succeeds; the confirm event below reads the platform from the
        // entry itself rather than from the field.
        this.presenter.loginThirdPlatform(this.presenter.view, true, this.entry, new UnbindResultCallback(this));
        AnalyticsHelper.customEvent(this.presenter.view.getActivityContext()
                , "ndsdk_user_center_unbind_confirm"
                , "\u4f1a\u5458\u4e2d\u5fc3-\u89e3\u7ed1\u786e\u8ba4"
                , "{\"source\":\"" + platform.getName() + "\"}"
                , "\u4e09\u65b9\u5e73\u53f0\u5173\u8054");
    }
}
