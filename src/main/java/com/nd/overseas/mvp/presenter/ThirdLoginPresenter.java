/*
 * Runs a third-party platform login for a view and turns the outcome into UI feedback, analytics
 * events and calls on an optional LoginCallback. loginThirdPlatform shows a loading indicator
 * (except for LINE and VK) and hands the entity to ThirdManager.login. An anonymous
 * ThirdLoginCallback then hides or keeps the indicator and toasts cancel or error text. It also
 * records cancel or failure events, split by authorization versus login, and forwards the result.
 * Every branch checks for a null callback.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.exception.ThirdPlatformAuthorizeException;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

public class ThirdLoginPresenter {
    /**
     * 通用第三方登录
     * @param view
     * @param isAuthorize
     */
    protected void loginThirdPlatform(BaseView view, final boolean isAuthorize, final LoginEntity2 entity, final LoginCallback callback) {
        // LINE and VK skip the initial loading indicator; other platforms show it until one of the
        // callbacks below hides it.
        if (Platform.LINE != entity.getPlatform() && Platform.VK != entity.getPlatform()) {
            view.showLoading();
        }
        //调用三方登录
        ThirdManager.login(view.getActivityContext(), entity, new ThirdLoginCallback() {
            @Override
            public void onCloseLoadingOnly() {
                // Lets the platform close the indicator without ending the flow.
                view.hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                // Shown again rather than hidden, so the indicator stays up while the caller works
                // with the returned data.
                view.showLoading();//不关闭Loading
                if (callback != null) {
                    // The platform code is passed as the type and the platform's data string as
                    // the second argument.
                    callback.onSuccess2(entity.getPlatform().getCode(), data);
                }
            }

            @Override
            public void onCancel() {
                view.hideLoading();
                NdToast.showToast(view.getActivityContext(), Res.string.nd_error_cancel);
                //后台统计
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("source",entity.getPlatform().getName().toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isAuthorize separates events for the authorization flow from events for the
                // login flow.
                if (isAuthorize) {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdauth_cancel", "三方授权取消", "{}", "第三方登录");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_cancel", "第三方登录取消", "{}", "第三方登录");
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(int error, String message, String desc) {
                view.hideLoading();
                String toast = desc;

                // The platform's own desc is shown for error -10012 and for both Google platforms;
                // every other case shows the localized text that LoginError gives for the error
                // code.
                if (error != -10012
                    && entity.getPlatform() != Platform.GOOGLE
                    && entity.getPlatform() != Platform.GOOGLE_GAME) {
                    toast = LoginError.getErrorDesc(view.getActivityContext(), error);
                }

                NdToast.showToast(view.getActivityContext(), toast, 1);

                // An empty desc falls back to the toast text, so the report and the callback
                // always carry a message.
                if (TextUtils.isEmpty(desc)) {
                    desc = toast;
                }

                // Builds a report such as "三方绑定授权失败\nName#5#msg#desc"; the message segment is
                // dropped when it is empty.
                StringBuilder dest = new StringBuilder();
                dest.append("三方绑定授权失败\n");
                dest.append(entity.getName() + "#" + error);
                if (!TextUtils.isEmpty(message)) {
                    dest.append("#" + message);
                }
                dest.append("#" + desc);
                //记录第三方登录异常错误
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("source",entity.getPlatform().getName().toLowerCase());
                    jsonObject.put("errorCode",error);
                    jsonObject.put("errorMsg",desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAuthorize) {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdauth_fail", "三方授权失败", "{}", "第三方登录");
                } else {
                    // Only the login-failure event carries the JSON with source, errorCode and
                    // errorMsg; the authorization-failure event sends "{}".
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_fail", "第三方登录失败", jsonObject.toString(), "第三方登录");
                }
                // Every error is also reported as an exception, in both the authorization and the
                // login flow.
                AnalyticsHelper.exceptionEvent(view.getActivityContext(), new ThirdPlatformAuthorizeException(dest.toString()), 1, "绑定第三方账户");
                if (callback != null) {
                    // Forwards desc after the fallback above, so it may be the toast text rather
                    // than the platform's original.
                    callback.onError(error, message, desc);
                }
            }

            @Override
            public void onTerminate() {
                // Terminate records the same cancel events as onCancel but shows no toast.
                view.hideLoading();
                //后台统计
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("source",entity.getPlatform().getName().toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAuthorize) {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdauth_cancel", "三方授权取消", "{}", "第三方登录");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_cancel", "第三方登录取消", "{}", "第三方登录");
                }
                if (callback != null) {
                    callback.onTerminate();
                }
            }
        });
    }

    /**
     * Package-private, so only callers in this package can supply it; onSuccess2 receives the
     * platform code and the platform's data string.
     */
    interface LoginCallback {
        void onSuccess2(int type, String channel);

        void onCancel();

        void onError(int error, String message, String desc);

        void onTerminate();
    }
}
