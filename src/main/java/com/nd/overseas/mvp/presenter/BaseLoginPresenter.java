/*
 * Drives guest login and third-party login for the SDK's login dialogs. guestLogin first decides
 * whether a storage-permission step comes before the request. That step is taken only below target
 * SDK 30, with the permission missing, screenshots enabled and the one-time preference still set;
 * it then posts a reminder dialog for lite apps or asks for the permission directly. The direct
 * branches call doGuestLogin, and the permission branches call it from the permission callback.
 * doGuestLogin sends the request with a GuestLoginCallback, which routes failures back into
 * onGuestLoginResult, where code -39 opens the tourist password guide. thirdPartyLogin hands the
 * platform login to loginThirdPlatform with a ThirdLoginCallback2, and confirmThirdPartyLogin puts
 * a confirm dialog in front of it for guests without email.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.permission.PermissionHelper2;
import com.nd.overseas.permission.PermissionInfo;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.util.DeviceInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.TraceUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseLoginPresenter extends ThirdLoginPresenter {
    /**
     * Defers the reminder dialog by posting a GuestPermissionReminderTask. new Handler() binds to
     * the calling thread's Looper, so this must run on a thread that has one, and the dialog opens
     * only after the current message is handled.
     */
    private void postGuestPermissionReminder(final BaseView view,
                                             final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest,
                                             final boolean showErrorToast) {
        new android.os.Handler().post(new GuestPermissionReminderTask(this ,view, listener,
                isDefaultGuest, showErrorToast));
    }

    /**
     * 游客登录
     */
    protected void guestLogin(final BaseView view,
                              final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest,
                              final boolean showErrorToast) {

        // When DeviceInfo.isTargetSdk30 is true, no permission step is taken and the request is
        // sent at once.
        if (DeviceInfo.isTargetSdk30(view.getActivityContext())) {
            LogDebug.d("", "BaseLoginPresenter guestLogin isAndroid11Above:",
                    view.getActivityContext());
            doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false, false);

        } else {
            boolean isStoragePermission2 = PermissionHelper2
                    .hasExternalStoragePermission(view.getActivityContext());

            // The permission step is considered only when storage permission is missing and the
            // app info enables isShowScreenshot; in every other case the final else logs in
            // directly.
            if (!isStoragePermission2 && NdSdkCore.getInstance().getAppInfo().isShowScreenshot()) {
                // 如果未获取到读取存储权限的，弹权限提示框。
                LogDebug.d("",
                        "PermissionHelper.isExternalStorageManager:false",
                        view.getActivityContext());

                // UserPrefs.showGuestStorePermission works as a one-time flag:
                // requestGuestPermission clears it, so later guest logins skip this prompt and go
                // straight to doGuestLogin.
                if (UserPrefs.showGuestStorePermission(view.getActivityContext())) {
                    LogDebug.d("",
                            "PermissionHelper.isExternalStorageManager:isShowGuestPermission:true",
                            view.getActivityContext());
                    //展示游客申请权限，并尝试进行游客申请。
                    if (NdSdkCore.getInstance().getAppInfo().isLite()) {
                        LogDebug.d("",
                                "PermissionHelper.isExternalStorageManager:isShowGuestPermission isLite",
                                view.getActivityContext());
                        // Lite apps first see an explanatory reminder, and the permission request
                        // runs only when its confirm button is pressed
                        // (GuestPermissionConfirmListener).
                        postGuestPermissionReminder(view, listener, isDefaultGuest, showErrorToast);
                    } else {
                        // Non-lite apps request the permission immediately, without the reminder
                        // dialog.
                        requestGuestPermission(view, listener, isDefaultGuest, showErrorToast);
                    }
                } else {

                    LogDebug.d("",
                            "PermissionHelper.isExternalStorageManager:isShowGuestPermission:false",
                            view.getActivityContext());
                    //不展示权限提示，执行游客登录。
                    doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false, false);
                }

            } else {
                //已经有读取存储权限的，执行游客登录
                LogDebug.d("",
                        "PermissionHelper.isExternalStorageManager:true",
                        view.getActivityContext());
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false, false);
            }
        }
    }

     /**
      * Asks for external storage permission with a localized explanation, then logs in as guest
      * whatever the user decides; the callback only records whether permission was granted before
      * calling doGuestLogin.
      */
     void requestGuestPermission(final BaseView view, final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest, final boolean showErrorToast) {
        LogDebug.d("", "PermissionHelper.doGuestLoginPermission start",
                view.getActivityContext());
        String permissionMsg = LanguageUtils
                .getString(view.getActivityContext(),
                        Res.string.nd_guest_store_permission_msg);
        LogDebug.d("", "PermissionHelper.doGuestLoginPermission permissionMsg:" + permissionMsg,
                view.getActivityContext());
        PermissionHelper2.PermissionCallback permissionCallback = new PermissionHelper2.PermissionCallback() {
            @Override
            public void onPermissionsChecked(final List<PermissionInfo> permissionInfos) {

                // The passed list is not read; permission is checked again directly, so the allow
                // or reject event reflects the state after the prompt.
                if (PermissionHelper2
                        .hasExternalStoragePermission(view.getActivityContext())) {
                    LogDebug.d("",
                            "PermissionHelper.doGuestLoginPermission PermissionHelper.isExternalStorageManager is true:",
                            view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_permission_allow",
                            "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    LogDebug.d("",
                            "PermissionHelper.doGuestLoginPermission PermissionHelper.isExternalStorageManager is false:",
                            view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_permission_reject",
                            "拒绝游客登录申请权限", "", "游客登录权限申请");
                }

                // Runs after both outcomes, so refusing the permission does not block guest login.
                doGuestLogin(view, listener, isDefaultGuest, showErrorToast, false, false);
            }
        };

        // Non-lite apps pass true for the silence flag and lite apps pass false; it goes unchanged
        // to PermissionHelper2.requestExternalStorage.
        boolean guestSilence = !NdSdkCore.getInstance().getAppInfo().isLite();

        PermissionHelper2.requestExternalStorage(view.getActivityContext(),
                permissionMsg, guestSilence, permissionCallback);

        // Cleared right after the request is issued, not in the callback, so guestLogin will not
        // route here again while the flag stays false, even if the callback never fires.
        UserPrefs.setGuestStorePermission(view.getActivityContext(), false);

        LogDebug.d("", "PermissionHelper.doGuestLoginPermission end",
                view.getActivityContext());
    }

    /**
     * A guest account with no email must confirm in a dialog before thirdPartyLogin runs; any
     * other user goes straight to thirdPartyLogin.
     */
    public void confirmThirdPartyLogin(final BaseView view,
                                       final LoginEntity2 loginEntity, final NdCallbackListener<NdUserInfo> listener) {
        if (NdSdkCore.getInstance().isGuestWithoutEmail()) {
            LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
                    Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip,
                    Res.string.nd_alert_default_confirm_tip, new BasePresenter() {
                        // onAttach takes no action, so the cancel choice starts no login.
                        @Override
                        public void onAttach() {
                        }

                        @Override
                        public void onDetach() {
                            // Confirmed: start the third-party login, then record the confirm
                            // event.
                            BaseLoginPresenter.this.thirdPartyLogin(view, loginEntity, listener);

                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_guest_login_confirm",
                                    "切换游客账号时--点击二次确认登录按钮", "{}", "游客登录");
                        }
                    });
            // Logged when the dialog is shown, whichever choice the user makes later.
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_guest_login_show",
                    "切换游客账号时--弹出二次确认框", "{}", "游客登录");
        } else {
            BaseLoginPresenter.this.thirdPartyLogin(view, loginEntity, listener);
        }
    }

    /**
     * Sends one guest login request. isRetry goes to RequestDispatcher.guestLogin and is kept in
     * the callback, so a retry after graphic verification sends the same flag. isSilence hides no
     * spinner and makes GuestLoginCallback report straight to the listener instead of using
     * onGuestLoginResult.
     */
    protected void doGuestLogin(final BaseView view,
                                final NdCallbackListener<NdUserInfo> listener, final boolean isDefaultGuest,
                                final boolean showErrorToast, final boolean isRetry, final boolean isSilence) {
        LogDebug.d("", "doGuestLogin:start", view.getActivityContext());

        // Analytics extra, e.g. isDefaultGuest true gives {"isDefaultGuest":1} and false gives
        // {"isDefaultGuest":0}; the same string goes to the callback for success handling.
        String extraJson = String.format("{\"%1$s\":%2$s}", "isDefaultGuest", isDefaultGuest ? 1 : 0);
        // True means the spinner was not shown here, so callers must not hide it later. That
        // happens for a silent login, or for a default guest when the app closes the login
        // loading.
        final boolean loadingSkipped =
                (isDefaultGuest && NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isCloseLoginLoading())
                        || isSilence;
        // A non-default, non-silent login shows the spinner here; loadingSkipped travels in the
        // callback, so only the matching hideLoading runs later.
        if (!loadingSkipped) {
            view.showLoading();
        }
        // All response handling starts in GuestLoginCallback, which receives every flag needed to
        // resume this flow on retry or failure.
        RequestDispatcher.guestLogin(view.getActivityContext(), isRetry,
                new GuestLoginCallback(this, listener, isSilence, extraJson, view, isDefaultGuest ? 1 : 0, loadingSkipped, isDefaultGuest, showErrorToast, isRetry));
        // The click event is logged after the request is dispatched, on every attempt including
        // retries.
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login", "点击游客登录", extraJson, "游客登录");

        LogDebug.d("", "doGuestLogin:end", view.getActivityContext());
    }

    /**
     * Common failure handling for non-silent guest login. It is reached from GuestLoginCallback
     * for codes other than 0 and -42, and from GuestLoginRetryCallback when graphic verification
     * fails. guestResult supplies the server message used in the toast and passed to the listener.
     */
    final void onGuestLoginResult(final BaseView view, final boolean isDefaultGuest, final boolean loadingSkipped, final boolean showErrorToast, final int code, NdCallbackListener<NdUserInfo> listener, NdCallbackListener<Void> guestResult) {
        String result = guestResult.getResult();
        if (!loadingSkipped) {
            view.hideLoading();
        }
        // -39 diverts to the tourist password guide, which decides later whether the listener is
        // told; the failure analytics below are still logged.
        if (code == -39) {
            showTouristPasswordErrorGuide(view, showErrorToast,
                    isDefaultGuest, code, guestResult, listener);

        } else {
            if (showErrorToast) {
                NdToast.httpToast(view.getActivityContext(), guestResult,
                        Res.string.nd_error_login_failed);
            }
            // The failure is reported only when no SDK dialog remains open, or for a default guest
            // login; otherwise the listener is not called here and the user stays in the open
            // dialog.
            if (DialogManager.isEmpty() || isDefaultGuest) {
                listener.setResult(result);
                listener.callback(code, null);
            }
        }

        // Failure analytics with the code, the default-guest flag (1 or 0) and the server message;
        // if building the JSON fails, the trace is printed and the event is still sent with the
        // keys already added.
        JSONObject jsonObjectEx = new JSONObject();
        try {
            jsonObjectEx.put("errorCode", code);
            jsonObjectEx.put("isDefaultGuestKey",
                    isDefaultGuest ? 1 : 0);
            jsonObjectEx.put("errorMsg", result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_guest_login_fail",
                "游客登录失败", jsonObjectEx.toString(), "游客登录");

        // Also logged as an exception whose message joins the code and server message with "#", at
        // a log level chosen from the code.
        AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                new Exception("游客登录失败#" + code + "#" + result),
                AnalyticsHelper.getExceptionLogLevel(code),
                "游客登录");
    }

    /**
     * 游客密码错误引导界面
     *
     * @param view                view
     * @param showErrorToast      showErrorToast
     * @param isDefaultGuest      是否默认游客登录
     * @param guestLoginCallback  回调
     * @param listener            回调
     */
    protected void showTouristPasswordErrorGuide(final BaseView view,
                                                 final boolean showErrorToast, final boolean isDefaultGuest,
                                                 final int code,
                                                 final NdCallbackListener<Void> guestLoginCallback,
                                                 final NdCallbackListener<NdUserInfo> listener) {
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "tourist_password_error_to_guide",
                "游客密码修改弹出提示引导", "{}", "游客登录");
        // Hidden without checking loadingSkipped. This dialog can replace UI that was never shown.
        view.hideLoading();
        // The second label (create new) maps to onAttach and the third (OK) to onDetach, as the
        // inline comments below mark.
        LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0,
                Res.string.nd_alert_tourist_password_error_guide_content_tip,
                Res.string.nd_alert_tourist_password_error_guide_create_new_tip,
                Res.string.nd_alert_tourist_password_error_guide_ok_tip,
                new BasePresenter() {
                    @Override
                    public void onDetach() {
                        super.onDetach();
                        // 点击OK--退出整个登录
                        if (DialogManager.isEmpty()
                                || (DialogManager.getCurrent() != null && DialogManager
                                .getCurrent() instanceof FastLoginListDialog)) {
                            // The listener learns of the -39 failure only when no dialog is left
                            // or the top one is a FastLoginListDialog, and only when both
                            // callbacks are non-null.
                            if (listener != null && guestLoginCallback != null) {
                                listener.setResult(guestLoginCallback.getResult());
                                listener.callback(code, null);
                            }
                        }
                        AnalyticsHelper.customEvent(
                                view.getActivityContext(),
                                "tourist_password_error_guide_ok",
                                "引导游客密码修改-OK", "{}",
                                "游客登录");
                    }

                    @Override
                    public void onAttach() {
                        super.onAttach();
                        // 点击创建新游客账号--重新游客登录
                        AnalyticsHelper.customEvent(
                                view.getActivityContext(),
                                "tourist_password_error_guide_create_new",
                                "引导游客密码修改-创建新游客", "{}",
                                "游客登录");
                        // Retries with isRetry true and isSilence false, so doGuestLogin's spinner
                        // rule applies again and a new GuestLoginCallback handles the result.
                        doGuestLogin(view, listener, isDefaultGuest, showErrorToast, true, false);
                    }
                });
    }

    /**
     * loginEntity.getPlatform() is dereferenced without a null check for analytics, even though
     * ThirdLoginCallback2 guards against null.
     */
    public void thirdPartyLogin(final BaseView view,
                                final LoginEntity2 loginEntity,
                                final NdCallbackListener<NdUserInfo> listener) {

        TraceUtil.initTrace(view.getActivityContext());
        // ThirdLoginCallback2 receives the platform outcome; the click analytics below run once
        // loginThirdPlatform returns, regardless of the login outcome.
        loginThirdPlatform(view, false, loginEntity, new ThirdLoginCallback2(this, view, listener, loginEntity));

        // No current user is recorded as a first login, otherwise as an account switch; the source
        // is the platform name in lower case.
        if (NdSdkCore.getInstance().getUserInfo() == null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_thirdlogin_click", "点击第三方登录按钮",
                    "{\"source\":\"" + loginEntity.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        } else {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_switch_login_click",
                    "切换账号点击第三方登录按钮", "{\"source\":\"" + loginEntity.getPlatform().getName().toLowerCase() + "\"}", "第三方登录");
        }
    }
}
