/*
 * Binds a third-party account to the signed-in user and then refreshes session data.
 * bindWithConfirm may first show a confirm dialog. bindAfterConfirm then logs in to the platform
 * through the inherited loginThirdPlatform. After that it either asks the server directly
 * (bindGuestAccount) or fetches a web token so a web page completes the bind
 * (bindThirdPartyAccount, via WebTokenCallback and PlatformBindCallback). Both success paths end
 * in bindWithRetry, which re-fetches settings and then calls unbindPlatform to run the real-name
 * check and deliver the entity to the listeners.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.BindConfirmDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.UuidManager;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public class ThirdPartyBindPresenter extends ThirdLoginPresenter {

    /**
     * Both listeners receive the login entity that was bound or unbound once the chain finishes.
     */
    public interface  BindResultListener{ void onResult(LoginEntity2 loginEntity); }
    public interface  UnbindResultListener{ void onResult(LoginEntity2 loginEntity); }

    /**
     * Either listener may be null; the bind paths pass null for the unbind one. The loading
     * indicator shown here is hidden again by the give-up branch or by the real-name callback.
     */
    protected void bindWithRetry(BaseView view, LoginEntity2 entity, BindResultListener bListener, UnbindResultListener uListener) {
        view.showLoading();
        final BaseView v = view;
        final LoginEntity2 e = entity;
        final BindResultListener b = bListener;
        final UnbindResultListener u = uListener;
        RequestDispatcher.fetchSettings(view.getActivityContext(), new NdCallbackListener<Void>() {
            // The anonymous listener passes itself back into fetchSettings, so this counter
            // survives across attempts. With three failures in a row the count goes 1 and 2 (both
            // retried) and then 3, which stops, giving three fetches in total.
            private int retryCount = 0;

            @Override
            public void callback(int errorCode, Void result) {
                if (errorCode == 0) {
                    // Settings are loaded, so the follow-up check runs with the same view, entity
                    // and listeners.
                    unbindPlatform(v, e, b, u);
                } else {
                    retryCount ++;
                    if (retryCount < 3) {
                        RequestDispatcher.fetchSettings(v.getActivityContext(), this);
                    } else {
                        v.hideLoading();
                        // Giving up hides the loading indicator, and neither listener is called.
                        NdToast.httpToast(v.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    }
                }
            }
        });
    }

    public void bindWithConfirm(BaseView view, LoginEntity2 entity, List<LoginEntity2> list, boolean bind, String privacyPolicyUrl, String gameEndUserAgreeUrl, BindResultListener listener){
        // The bind-click event is logged before any check, even when bind is false.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_bind", "会员中心-绑定", "{\"source\":\""+entity.getName()+"\"}","用户中心");
        // The confirm dialog appears only when the app info asks for it and the bind flag is true;
        // otherwise binding starts at once.
        if (NdSdkCore.getInstance().getAppInfo().isShowConfirmBeforeBind() && bind){
            // 显示绑定确认界面
            NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
            String title = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_alert_bind_tip_title);
            String btnBack = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_alert_bind_back);
            String btnNow = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_alert_bind_now);

            // True means no email is known. With the new email bind the extra user info is
            // checked, otherwise the basic user info, and a missing object counts as no email.
            boolean isShowMsgInfo;
            if(NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isUseNewEmailBind()){
                if(NdSdkCore.getInstance().getUserExtraInfo() == null || TextUtils.isEmpty(NdSdkCore.getInstance().getUserExtraInfo().getEmail())) {
                    isShowMsgInfo = true;
                }else{
                    isShowMsgInfo = false;
                }
            }else{
                if (userInfo == null || TextUtils.isEmpty(userInfo.getEmail())) {
                    isShowMsgInfo = true;
                } else {
                    isShowMsgInfo = false;
                }
            }

            final LoginEntity2 loginEntity = entity;
            final String url = privacyPolicyUrl;
            final String url2 = gameEndUserAgreeUrl;
            final BindResultListener l = listener;
            final BaseView baseView = view;
            // The dialog drives the flow through this presenter: onAttach only records the cancel
            // event, while onDetach starts the bind and records the confirm event.
            final BasePresenter confirmPresenter = new BasePresenter() {
                @Override
                public void onAttach() {
                    super.onAttach();
                    AnalyticsHelper.customEvent(baseView.getActivityContext(), "ndsdk_user_center_bind_cancel", "会员中心-绑定取消", "{\"source\":\""+loginEntity.getName()+"\"}","用户中心");
                }

                @Override
                public void onDetach() {
                    bindAfterConfirm(baseView, loginEntity, url, url2, l);
                    AnalyticsHelper.customEvent(baseView.getActivityContext(), "ndsdk_user_center_bind_confirm", "会员中心-绑定确认", "{\"source\":\""+loginEntity.getName()+"\"}","用户中心");
                }
            };
            // The six types pair by position with the list, the three labels, the email flag and
            // the presenter. The flag is a primitive, hence boolean.class.
            DialogManager.showDialog(BindConfirmDialog.class, view.getActivityContext(), new Class<?>[] { List.class, String.class, String.class, String.class, boolean.class, BasePresenter.class }, new Object[] { list, title, btnBack, btnNow, isShowMsgInfo, confirmPresenter }
            );
        } else {
            // 不显示绑定确认界面
            bindAfterConfirm(view, entity, privacyPolicyUrl, gameEndUserAgreeUrl, listener);
        }
    }

    /**
     * Without a signed-in user nothing happens, and the listener is not called.
     */
    private void bindAfterConfirm(BaseView view, LoginEntity2 entity, String privacyPolicyUrl, String gameEndUserAgreeUrl, BindResultListener listener) {
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        if(userInfo == null){
            return;
        }
        final LoginEntity2 loginEntity = entity;
        final BaseView v = view;
        final String url = privacyPolicyUrl;
        final String url2 = gameEndUserAgreeUrl;
        final BindResultListener l = listener;
        // The true flag and the entity go to the inherited platform login. Only onSuccess2
        // continues; errors, cancel and terminate end the flow silently.
        loginThirdPlatform(view, true, entity, new LoginCallback() {
            @Override
            public void onSuccess2(int userType, String userName) {
                // Both addresses are needed for the web-token bind. If either is empty, the direct
                // server bind is used instead.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url2)) {
                    bindGuestAccount(v, loginEntity, userType, userName, l);
                } else {
                    // The external info is always an empty string on this path.
                    bindThirdPartyAccount(v, loginEntity, url, url2, userType, userName, "", l);
                }
            }

            @Override
            public void onError(int errorCode, String result, String userName) {
                // nothing
            }

            @Override
            public void onCancel() {
                // nothing
            }

            @Override
            public void onTerminate() {
                // nothing
            }
        });
    }

    /**
     * Sends the platform's user type and name to the server through requestPermission and handles
     * the reply in the callback below.
     */
    private void bindGuestAccount(final BaseView view, final LoginEntity2 loginEntity, int userType, String userName, final BindResultListener listener) {
        final BaseView v = view;
        final LoginEntity2 e = loginEntity;
        final BindResultListener l = listener;
        NdCallbackListener<Void> callback = new NdCallbackListener<Void>() {
            @Override
            public void callback(int errorCode, Void result) {
                // Only code 0 counts as success. Loading stays on because bindWithRetry shows it
                // again and finishes the chain.
                if (errorCode == 0) {
                    NdToast.showToast(v.getActivityContext(), Res.string.nd_success_bind_third_platform);
                    UuidManager.clearUuid(v.getActivityContext());
                    bindWithRetry(v, e, l, null);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("source", e.getPlatform().getName().toLowerCase());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    AnalyticsHelper.customEvent(v.getActivityContext(), "ndsdk_guest_bind_success", "游客绑定成功", obj.toString(), "游客登录");
                } else {
                    v.hideLoading();
                    // A failure ends loading and shows the callback's result with the bind-error
                    // string; the listener is not called.
                    NdToast.httpToast(v.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("source", e.getPlatform().getName().toLowerCase());
                        obj.put("errorCode", errorCode);
                        obj.put("errorMsg", getResult());
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    AnalyticsHelper.customEvent(v.getActivityContext(), "ndsdk_guest_bind_fail", "游客绑定失败", obj.toString(), "游客登录");
                }
            }
        };
        RequestDispatcher.requestPermission(view.getActivityContext(), callback, userType, userName);
    }

    /**
     * The first address becomes the base of the web-token page kept by WebTokenCallback, the
     * second is sent with the token request, and the platform name labels its analytics.
     */
    private void bindThirdPartyAccount(BaseView view, LoginEntity2 loginEntity, String privacyPolicyUrl, String gameEndUserAgreeUrl, int userType, String userName, String externalInfo, BindResultListener listener) {
        String source = loginEntity.getPlatform().getName();
        final WebTokenCallback webTokenCallback = new WebTokenCallback(this, view, source, privacyPolicyUrl, userType, loginEntity, listener);
        RequestDispatcher.queryTransaction(view.getActivityContext(), userType, userName, gameEndUserAgreeUrl, externalInfo, webTokenCallback);
    }

    /**
     * Runs the real-name check for the current user name, or for an empty name when no user info
     * is loaded.
     */
    private void unbindPlatform(BaseView view, LoginEntity2 entity, BindResultListener bListener, UnbindResultListener uListener) {
        String userName = NdSdkCore.getInstance().getUserInfo() != null ? NdSdkCore.getInstance().getUserInfo().getUserName() : "";
        final BaseView v = view;
        final LoginEntity2 e = entity;
        final BindResultListener b = bListener;
        final UnbindResultListener u = uListener;
        RequestDispatcher.checkRealName(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int errorCode, Void result) {
                v.hideLoading();
                // A failed check clears the user's bound and unbound platform records.
                if (errorCode != 0){
                    // 清空已绑定与未绑定的平台记录
                    if (NdSdkCore.getInstance().getUserInfo() != null) {
                        NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                        NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                }
                // Both listeners are notified whatever the check's code, so a listener also fires
                // after a failed check.
                if (b != null) {
                    b.onResult(e);
                }
                if (u != null) {
                    u.onResult(e);
                }
            }
        }, userName);
    }
}
