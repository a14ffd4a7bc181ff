/*
 * Drives guest and third-party login for an Activity and sends every guest path into doLogin.
 * loginSilently either replays a silent guest result held by NdSdkCore, or decides whether storage
 * permission must be asked for first. Lite apps see a reminder dialog first
 * (PermissionReminderTask, then ReminderConfirmListener) and then reach requestGuestPermission.
 * Other apps get the request directly, and both paths end in doLogin whatever the user chose.
 * loginWithPlatform routes GUEST through loginSilently and other platforms to thirdPartyLogin,
 * while ActivityView adapts the current Activity to BaseView.
 */
package com.nd.overseas.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.view.iview.BaseView;
import com.nd.overseas.permission.PermissionHelper2;
import com.nd.overseas.permission.PermissionHelper2.PermissionCallback;
import com.nd.overseas.permission.PermissionInfo;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.SilenceGuestLoginResult;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.DeviceInfo;
import com.nd.overseas.util.GuestLoginHelper;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class LoginPresenter extends BaseLoginPresenter {


    /**
     * Shared by every login path; its activity is the context used for toasts, loading dialogs and
     * analytics.
     */
    private ActivityView view;

    public LoginPresenter(Activity activity) {
        view = new ActivityView(activity);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the reminder dialog shows on a later
     * pass of that thread's message loop rather than inside this call; the calling thread must
     * have a Looper.
     */
    private void postGuestLoginReminder(final Context context, final boolean close, final NdCallbackListener<NdUserInfo> listener) {
        Handler mainHandler = new Handler();
        mainHandler.post(new PermissionReminderTask(this, context, close, listener));
    }

    public void loginSilently(final Context context, final boolean close, final NdCallbackListener<NdUserInfo> listener) {
        // Replay happens only when NdSdkCore holds a silent guest result with its own listener and
        // the caller passed a listener; a null caller listener always falls through to a real
        // login.
        if (NdSdkCore.getInstance().getSilenceGuestLoginResult() != null && NdSdkCore.getInstance().getSilenceGuestLoginResult().getListener() != null &&
                listener != null) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_use_silence_login", "外部使用静默登录", "", "登录");
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Copies the stored result text into the caller's listener before success
                    // handling, then clears the stored result so it is consumed once and the next
                    // call performs a real login.
                    listener.setResult(NdSdkCore.getInstance().getSilenceGuestLoginResult().getListener().getResult());
                    GuestLoginHelper.onGuestLoginSuccess(view,NdSdkCore.getInstance().getSilenceGuestLoginResult().getExtra(), listener);
                    NdSdkCore.getInstance().setSilenceGuestLoginResult((SilenceGuestLoginResult) null);
                }
            });
            return;
        }

        // context must be an Activity or the cast throws; the view is repointed only here, so the
        // replay branch above keeps the previous activity.
        view.setActivity((Activity) context);

        // On target SDK 30 the permission step is skipped; otherwise it is offered only when
        // storage permission is missing, screenshots are enabled in the app info and the stored
        // preference still allows the prompt.
        if (DeviceInfo.isTargetSdk30(context)) {
            doLogin(context, 0, close, listener);
        } else if (!PermissionHelper2.hasExternalStoragePermission(context)
                && NdSdkCore.getInstance().getAppInfo().isShowScreenshot()) {
            if (UserPrefs.showGuestStorePermission(context)) {
                if(NdSdkCore.getInstance().getAppInfo().isLite()) {
                    postGuestLoginReminder(context, close, listener);
                } else {
                    requestGuestPermission(context, close, listener);
                }
            } else {
                doLogin(context, 0, close, listener);
            }
        } else {
            doLogin(context, 0, close, listener);
        }
    }

    /**
     * A null platform returns without calling the listener; an unsupported platform shows a toast,
     * sets the message as the listener's result and reports code -7.
     */
    public void loginWithPlatform(Platform platform, final NdCallbackListener<NdUserInfo> listener) {
        if (platform != null) {
            if (platform == Platform.GUEST) {
                loginSilently(view.getActivityContext(), false,listener);
            } else {
                // Any pending silent guest result is discarded before a non-guest login, so a
                // later guest call cannot replay it.
                NdSdkCore.getInstance().setSilenceGuestLoginResult((SilenceGuestLoginResult) null);
                LoginEntity2 loginEntity = ThirdManager.findLoginEntity(platform);
                if (loginEntity != null) {
                    thirdPartyLogin(view, loginEntity, listener);
                } else {
                    String errorMessage = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_error_platform_no_support);
                    NdToast.showToast(view.getActivityContext(), errorMessage, Toast.LENGTH_LONG);
                    if(listener != null){
                        listener.setResult(errorMessage);
                        listener.callback(-7, null);
                    }
                }
            }
        }
    }

    public void doLogin(final Context context, final int hashCode, final boolean close, final NdCallbackListener<NdUserInfo> listener) {
        // Wraps the caller's listener, which may be null: on success the dialog is closed, on
        // failure a toast is shown only when not closing, and failure data is always passed as
        // null.
        final NdCallbackListener<NdUserInfo> finalListener = new NdCallbackListener<NdUserInfo>() {
            @Override
            public void callback(int code, NdUserInfo data) {
                if (listener != null) {
                    listener.setResult(getResult());
                }
                if (code == 0) {
                    // ActivityView.closeDialog is empty, so with this view a success closes
                    // nothing here.
                    view.closeDialog();
                    if (listener != null) {
                        listener.callback(code, data);
                    }
                } else {
                    if (!close) {
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    }
                    if (listener != null) {
                        listener.callback(code, null);
                    }
                }
            }
        };
        // close is passed through as the first and last doGuestLogin flags; the middle two are
        // fixed at true and false.
        if (close) {
            doGuestLogin(view, finalListener, true, true, false, true);
        } else {
            doGuestLogin(view, finalListener, false, true, false, false);
        }
    }

    /**
     * Package-private so ReminderConfirmListener can continue the flow after the reminder dialog.
     */
    void requestGuestPermission(final Context context, final boolean close, final NdCallbackListener<NdUserInfo> listener) {
        String message = LanguageUtils.getString(context, Res.string.nd_guest_store_permission_msg);
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onPermissionsChecked(List<PermissionInfo> permissions) {
                // Permission is re-read after the request rather than taken from the permissions
                // list; grant and refusal are only logged, and login goes ahead either way.
                if (PermissionHelper2.hasExternalStoragePermission(context)) {
                    AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    AnalyticsHelper.customEvent(context, "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
                }
                doLogin(context, 0, close, listener);
            }
        };

        // The third flag is false for lite apps, which reach this method only after the reminder
        // dialog has been confirmed.
        PermissionHelper2.requestExternalStorage(context, message, !NdSdkCore.getInstance().getAppInfo().isLite(), callback);
        // Stored right after the request starts, not in the callback, so the preference is updated
        // even if the callback never runs.
        UserPrefs.setGuestStorePermission(context, false);
    }


    /**
     * BaseView over a replaceable Activity: loading calls go to DialogManager with that activity,
     * while hide, hideMainVIew and closeDialog do nothing.
     */
    class ActivityView implements BaseView {

        private Activity activity;

        public ActivityView(Activity activity) {
            this.activity = activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void hide() {

        }

        @Override
        public void hideMainVIew() {

        }

        @Override
        public void closeDialog() {

        }

        @Override
        public Activity getActivityContext() {
            return activity;
        }

        @Override
        public void hideLoading() {
            DialogManager.hideLoadingDialog();
        }

        @Override
        public void showLoading() {
            DialogManager.showLoadingDialog(activity, true);
        }
    }
}
