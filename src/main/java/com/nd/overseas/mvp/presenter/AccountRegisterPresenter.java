/*
 * Drives a registration screen through RegisterView: it checks the entered account and password,
 * may require an emailed verification code, and submits through RequestDispatcher before reporting
 * the outcome to the caller's NdUserInfo listener. NdSdkCore's special-theme flag decides whether
 * the account must be an email address. The verification-code step applies only when that flag and
 * the login cache's retry flag are both set. Sending a code saves a timestamp in UserPrefs and
 * starts a RepeatTimer countdown, which onExit can resume from the saved time. A -42 result from
 * sending or registering opens a graphics verification dialog and repeats the same request once
 * that dialog succeeds.
 */
package com.nd.overseas.mvp.presenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.RegisterPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.LoginCredentials;
import com.nd.overseas.request.sdk.ToastHelper;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.EditTextUtils;
import com.nd.overseas.util.GuestLoginHelper;
import com.nd.overseas.util.InputValidator;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.RepeatTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

/**
 * [账号注册的presenter]
 */
public class AccountRegisterPresenter extends BaseLoginPresenter implements RegisterPresenter {
    private RegisterView view;
    private NdCallbackListener<NdUserInfo> loginCallback;
    /**
     * Starts true, so the first call to onCodeInput hides the password; the flag records the state
     * the next toggle switches away from.
     */
    private boolean passwordVisible = true;
    /**
     * One timer per presenter, started by startCountdown both after a code is sent and when onExit
     * resumes an unfinished wait.
     */
    private RepeatTimer countdown = new RepeatTimer();

    /**
     * loginCallback receives the final registration result, or -12 when the screen is closed
     * without registering.
     */
    public AccountRegisterPresenter(RegisterView view, NdCallbackListener<NdUserInfo> loginCallback) {
        this.view = view;
        this.loginCallback = loginCallback;
    }

    @Override
    public void onDelete() {
        // Delegates to AgreementPresenter to show the user agreement for this view.
        AgreementPresenter.showUserAgreement(view);
    }

    @Override
    public void onFocus() {
        // A non-empty title in the login cache is treated as a custom agreement URL and shown in a
        // web dialog; an empty one falls back to the built-in AgreementDialog.
        String customAgree = NdSdkCore.getInstance().getLoginCache().title;
        if (TextUtils.isEmpty(customAgree)) {
            // Under the special theme this view stays visible and an extra false argument is
            // passed; other themes hide the view before opening the dialog.
            if (NdSdkCore.getInstance().isSpecialTheme()) {
                DialogManager.showDialog(AgreementDialog.class, view.getActivityContext(), false, new Class[0], new Object[0]);
            } else {
                view.hide();
                DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
            }
        } else {
            String language = UserPrefs.getLanguage(view.getActivityContext());
            Locale local = NdSdkCore.getInstance().parseLocale(language, true);
            // The country code is lowercased, so an English/US locale appends "?language=en-us";
            // the "?" is added without checking for an existing query string.
            customAgree = String.format("%1$s?language=%2$s-%3$s", customAgree, local.getLanguage(), local.getCountry().toLowerCase());
            if (NdSdkCore.getInstance().isSpecialTheme()) {
                DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(), false, new Class[]{String.class}, new Object[]{customAgree});
            } else {
                view.hide();
                DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{customAgree});
            }
        }
    }

    @Override
    public void onGetCode() {
        // Delegates to AgreementPresenter to show the privacy policy.
        AgreementPresenter.showPrivacyPolicy(view);
    }

    @Override
    public void onOpenAgreement() {
        // Fetches a pre-registered account and password and fills both fields; loading is hidden
        // before the branch so it clears on success and failure alike.
        view.showLoading();
        RequestDispatcher.fetchUserProfile(view.getActivityContext(), new NdCallbackListener<LoginCredentials>() {
            @Override
            public void callback(int code, LoginCredentials info) {
                view.hideLoading();
                if (code == 0 && info != null) {
                    view.setUserName(info.getUserName());
                    view.setPassword(info.getPassword());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_99_account_pre_account", "快速注册获取预注册账号密码成功", "", "获取预注册账号密码");
                } else {
                    // The listener itself is passed to the toast helper along with a fallback
                    // error message.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                }
            }
        });
    }

    @Override
    public void onUnbind() {
        // The submit analytics event is logged only when the user-name field is disabled.
        if (!view.getUserNameEt().isEnabled()) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_fastregister_submit", "点击注册并登录", "", "快速注册");
        }

        String userName = view.getUserName();
        String password = view.getPassword();

        NdSdkCore.getInstance().getAppInfo().getTheme();
        boolean specialTheme = NdSdkCore.getInstance().isSpecialTheme();
        // Outside the special theme the name must pass SdkUtil.checkAccount, and a whitespace-only
        // name counts as empty because it is trimmed first.
        if (!specialTheme) {
            if (userName == null || userName.trim().length() == 0) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_91acount_check);
                EditTextUtils.setValid(view.getUserNameEt(), false);
                return;
            }
            if (!SdkUtil.checkAccount(userName)) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_91acount_check);
                EditTextUtils.setValid(view.getUserNameEt(), false);
                return;
            }
        } else {
            // Under the special theme the name is an email address; TextUtils.isEmpty does not
            // trim, so blank text reaches the format check instead.
            if (TextUtils.isEmpty(userName)) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_error_mail_empty);
                EditTextUtils.setValid(view.getUserNameEt(), false);
                return;
            }
            if (!SdkUtil.checkEmailFormat(userName)) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_error_mail_format_invalid);
                EditTextUtils.setValid(view.getUserNameEt(), false);
                return;
            }
        }
        // The password is not trimmed, so a password of spaces passes this empty check and goes on
        // to InputValidator.
        if (password == null || password.length() == 0) {
            ToastHelper.showToast(view.getActivityContext(), Res.string.nd_error_password_empty);
            EditTextUtils.setValid(view.getPasswordEt(), false);
            return;
        }

        if (!InputValidator.isValidPassword(password)) {
            ToastHelper.showToast(view.getActivityContext(), Res.string.nd_password_check);
            EditTextUtils.setValid(view.getPasswordEt(), false);
            return;
        }
        // An exact, case-sensitive match between password and name is rejected, but no field is
        // marked invalid.
        if (password.equals(userName)) {
            ToastHelper.showToast(view.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
            return;
        }
        String email = null;
        String verifyCode = null;

        // With the verify step active, the first submit while the name field is enabled only
        // switches the view to verification and returns. A later submit registers with the name as
        // the email and requires a non-blank code.
        if (specialTheme && NdSdkCore.getInstance().getLoginCache().retry) {
            if (view.getUserNameEt().isEnabled()) {
                view.useRegisterVerify();
                return;
            }
            email = userName;
            verifyCode = view.getVerifyCode();
            if (verifyCode == null || verifyCode.trim().length() == 0) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_empty);
                EditTextUtils.setValid(view.getVerifyCodeEt(), false);
                return;
            }
        }
        //校验是否勾选用户协议
        if (!view.isAgreementChecked()) {
            NdAppInfo appInfo = NdSdkCore.getInstance().getAppInfo();
            final boolean isParentsAgreement = appInfo.isShowGameEndUserAgree() ||
                    appInfo.isShowGamePrivacyPolicy();
            if (isParentsAgreement) {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_game_user_agree_unchecked_tips);
            } else {
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_agreement_unchecked_tips);
            }
            return;
        }
        // email is still null outside the verify step, which makes doRegister take the
        // device-binding request.
        doRegister(userName, password, email, verifyCode);

    }

    @Override
    public void onVerify() {
        // The button's enabled state guards against duplicate sends, so it is disabled before the
        // request starts.
        if (view.getVerifySendTv().isEnabled()) {
            view.getVerifySendTv().setEnabled(false);
            final String userName = view.getUserName();
            String pwd = view.getPassword();
            RequestDispatcher.bindPlatformAccount(view.getActivityContext(), userName, userName, pwd, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    if (code == 0) {
                        NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                        // The countdown starts only if the send time was saved; if saving fails,
                        // control falls through to re-enable the button.
                        if (UserPrefs.setEmailCheckTime(view.getActivityContext(), userName, System.currentTimeMillis())) {
                            startCountdown(userName, 60);
                            return;
                        }
                    } else if (-42 == code) {
                        // 请求过快，先做图形验证
                        LoginDialogLauncher.showGraphicsVerifyDialog(view.getActivityContext(), new NdCallbackListener<Void>() {
                            @Override
                            public void callback(int code, Void data) {
                                view.getVerifySendTv().setEnabled(true);
                                if (code == 0) {
                                    onVerify();
                                }
                            }
                        });
                        return;
                    } else {
                        // Any other error shows a toast, and the button is re-enabled below so the
                        // user can try again.
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                    }
                    view.getVerifySendTv().setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onExit() {
        // The saved send time is keyed by the current name. Example: a code sent 45 seconds ago
        // gives delaySeconds 45, so the countdown resumes at 15.
        long delayTime = UserPrefs.getEmailCheckTime(view.getActivityContext(), view.getUserName());
        if (delayTime > 0) {
            int delaySeconds = (int) ((System.currentTimeMillis() - delayTime) / 1000);
            if (delaySeconds < 60) {
                startCountdown(view.getUserName(), 60 - delaySeconds);
                return;
            } else {
                // After 60 seconds or more the stale timestamp is removed, so later calls skip
                // straight to enabling the button.
                UserPrefs.clearEmailCheckTime(view.getActivityContext(), view.getUserName());
            }
        }

        // Reached only when no countdown is running.
        view.getVerifySendTv().setEnabled(true);
    }

    @Override
    public void onCodeInput(EditText editText) {
        // Hiding sets the text class with the password variation; showing sets the
        // visible-password variation. The eye icon is swapped to match each state.
        if (passwordVisible) {// 隐藏密码
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordVisible = false;
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordVisible = true;
        }
    }

    @Override
    public void onSubmit() {
        //如果登录首页是注册页面，则关闭注册页面
        if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER) {
            if (NdSdkCore.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasSavedAccount(view.getActivityContext())) {
                DialogManager.clear();
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(), new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, loginCallback});
            } else {
                DialogManager.clear();
                loginCallback.callback(-12, null);
                SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        } else {
            // Otherwise the previous dialog is restored, and cancel is reported only when no
            // dialog is left.
            DialogManager.back();
            if (DialogManager.isEmpty()) {
                loginCallback.callback(-12, null);
                SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        }

    }

    /**
     * The button stays disabled until onFinish. Each tick shows the remaining time as seconds
     * minus tick, so with 60 seconds, tick 5 shows 55.
     */
    private void startCountdown(final String userName, final int seconds) {
        view.getVerifySendTv().setEnabled(false);
        countdown.start(0, 1000, seconds, new RepeatTimer.Callback2() {
            @Override
            public void onTick(int tick) {
                view.setRegisterVerifyTime(seconds - tick);
            }

            @Override
            public void onFinish() {
                // Clearing the saved time here stops onExit from resuming a wait that has already
                // finished.
                view.setRegisterVerifyTime(0);
                view.getVerifySendTv().setEnabled(true);
                UserPrefs.clearEmailCheckTime(view.getActivityContext(), userName);
            }
        });
    }

    /**
     * Loading and the disabled register button are undone in handleRegisterResult. Each request
     * callback passes itself so that result can read its stored response.
     */
    private void doRegister(final String userName, final String password, final String email, final String verifyCode) {
        view.showLoading();
        view.setRegisterBtn(false);
        if (TextUtils.isEmpty(email)) {
            RequestDispatcher.bindDevice(view.getActivityContext(), userName, password, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    handleRegisterResult(this, code, userName, password, null, null);
                }
            });
        } else {
            // For email registration the name is sent as both account and email, together with the
            // verification code.
            RequestDispatcher.bindThirdParty(view.getActivityContext(), userName, userName, password, verifyCode, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    handleRegisterResult(this, code, userName, password, userName, verifyCode);
                }
            });
        }
    }

    /**
     * loginCallback gets the request's result before the branch, so every path that reports to it
     * carries the server response.
     */
    private void handleRegisterResult(NdCallbackListener listener, int code, final String userName, final String password, final String email, final String verifyCode) {
        view.hideLoading();
        view.setRegisterBtn(true);
        loginCallback.setResult(listener.getResult());
        if (code == 0) {
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_99_account_register", "快速注册成功", "", "快速注册");
            // On success all dialogs are cleared. If screenshots are enabled, the name and
            // password go to GuestLoginHelper with loginCallback; otherwise the current user info
            // is returned with code 0.
            DialogManager.clear();
            if (NdSdkCore.getInstance().getAppInfo().isShowScreenshot()) {
                GuestLoginHelper.showAccountScreenshot(view, Res.string.nd_account_register_save_to_album,
                        LanguageUtils.getString(view.getActivityContext(), Res.string.nd_account_info_title), userName, password, true, loginCallback);
            } else {
                loginCallback.callback(0, NdSdkCore.getInstance().getUserInfo());
            }
        } else if (-42 == code) {
            // 请求过快，图形验证通过后重新注册
            LoginDialogLauncher.showGraphicsVerifyDialog(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    if (code == 0) {
                        doRegister(userName, password, email, verifyCode);
                    }
                }
            });
            return;
        } else {
            // For other failures the user sees a toast, and analytics records the code and result.
            // The exception message "<tag>#code#result" uses a tag chosen by whether an email was
            // used.
            NdToast.httpToast(view.getActivityContext(), listener, Res.string.nd_error_login_failed);
            AnalyticsHelper.logRegisterFailed(view.getActivityContext(), code, listener.getResult());
            Exception exception;
            if (TextUtils.isEmpty(email)) {
                exception = new Exception("快速注册失败#" + code + "#" + listener.getResult());
            } else {
                exception = new Exception("邮箱注册失败#" + code + "#" + listener.getResult());
            }
            AnalyticsHelper.exceptionEvent(view.getActivityContext(), exception, 1, "快速注册");
            // The failure reaches loginCallback only when no dialog remains open.
            if (DialogManager.isEmpty()) {
                loginCallback.callback(code, null);
            }
        }
    }
}
