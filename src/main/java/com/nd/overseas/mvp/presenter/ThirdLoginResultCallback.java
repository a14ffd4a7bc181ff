/*
 * Handles the server result of a third-party login. Loading is hidden on every outcome, and the
 * server message is first copied into the user's listener. Code 0 clears all dialogs and then
 * reports success with the current user. -60005 offers a retry-or-guest dialog and calls no
 * listener. Other codes show a toast, log analytics and notify the listener only when no dialog is
 * left.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class ThirdLoginResultCallback extends NdCallbackListener<Void> {
    final ThirdLoginRunnable runnable;

    ThirdLoginResultCallback(ThirdLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(final int code, Void data1) {
        runnable.callback.listener.setResult(getResult());
        runnable.callback.view.hideLoading();
        if (code == 0) {
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(),
                    "ndsdk_thirdlogin_success", "第三方登录成功",
                    "{\"source\":\"" + runnable.callback.loginEntity.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");

            NdToast.showToast(runnable.callback.view.getActivityContext(), Res.string.nd_success_login);
            DialogManager.clear();

            //登陆成功，返回详细信息
            runnable.callback.listener.callback(0, NdSdkCore.getInstance().getUserInfo());
        } else if (code == -60005) {
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(),
                    "ndsdk_third_login_timeout_to_guide", "三方登录超时弹出提示引导", "{}",
                    "游客登录");
            // The listener is not called here; ThirdLoginRetryDialogListener handles the user's
            // choice.
            LoginDialogLauncher.showConfirmDialog(runnable.callback.view.getActivityContext(),
                    0, Res.string.nd_third_login_timeout_guide,
                    Res.string.nd_third_login_timeout_try_again,
                    Res.string.nd_third_login_timeout_guest_login,
                    new ThirdLoginRetryDialogListener(this));
        } else {

            NdToast.httpToast(runnable.callback.view.getActivityContext(), this,
                    Res.string.nd_error_login_failed);

            // e.g. {"source":<lower-case platform name>,"errorCode":code,"errorMsg":server
            // message}; a JSON failure is printed and the partial object is still sent.
            JSONObject jsonObjectEx = new JSONObject();
            try {
                jsonObjectEx.put("source", runnable.callback.loginEntity.getPlatform().getName().toLowerCase());
                jsonObjectEx.put("errorCode", code);
                jsonObjectEx.put("errorMsg", getResult());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AnalyticsHelper.customEvent(runnable.callback.view.getActivityContext(), "ndsdk_thirdlogin_fail", "第三方登录失败",
                    jsonObjectEx.toString(), "第三方登录");
            AnalyticsHelper.exceptionEvent(runnable.callback.view.getActivityContext(), new Exception("三方登录失败\n" + runnable.callback.loginEntity.getName() + "#" + code + "#" + getResult()),
                    AnalyticsHelper.getExceptionLogLevel(code), "第三方登录");

            // While any dialog is still open, the failure stays in the UI and the listener is not
            // called.
            if (DialogManager.isEmpty()) {
                runnable.callback.listener.callback(code, null);
            }
        }
    }
}
