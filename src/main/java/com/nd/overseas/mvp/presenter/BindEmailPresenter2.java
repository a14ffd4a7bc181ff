/*
 * Runs a simpler email-binding screen on an EmailVerifyView, with no password fields and no token
 * step. onAccountChanged validates the email, requests a code through RequestDispatcher.bindPhone
 * and starts the same 120-step resend countdown. onLogin validates the email, the code and the
 * agreement box, submits through sendSmsCode, and on success calls bindThirdPlatform.
 * bindThirdPlatform retries fetchSettings, then closes the dialog and passes the user info to the
 * callback. onLogout, onBack and onClear open the agreement or policy pages, and onRegister stops
 * the countdown timer.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.AccountPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.EmailVerifyView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.sdk.ToastHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.RepeatTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class BindEmailPresenter2 implements AccountPresenter{
    private EmailVerifyView view;
    /**
     * Shared by startCountDown and onRegister; a single instance lives as long as the presenter.
     */
    private RepeatTimer countDownTimer;
    private NdCallbackListener<NdUserInfo> userInfoCallback;

    public BindEmailPresenter2(EmailVerifyView view, NdCallbackListener<NdUserInfo> userInfoCallback){
        this.view = view;
        this.userInfoCallback = userInfoCallback;
        countDownTimer = new RepeatTimer();
    }
    /**
     * Same agreement display as in BindEmailPresenter: the native dialog when the cached title is
     * empty, otherwise a web dialog with ?language=ll-cc appended, such as en-us for en_US.
     */
    @Override
    public void onLogout() {
        view.hide();
        String agreementUrl = NdSdkCore.getInstance().getLoginCache().title;
        if (TextUtils.isEmpty(agreementUrl)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            String language = UserPrefs.getLanguage(view.getActivityContext());
            Locale locale = NdSdkCore.getInstance().parseLocale(language, true);
            agreementUrl = String.format("%1$s?language=%2$s-%3$s",
                    agreementUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
            DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(),
                    new Class[]{String.class}, new Object[]{agreementUrl});
        }
    }

    @Override
    public void onBack() {
        AgreementPresenter.showPrivacyPolicy(view);
    }

    /**
     * Stops the countdown so its callbacks no longer touch the view.
     */
    @Override
    public void onRegister() {
        countDownTimer.stop();
    }

    /**
     * Returns true when the email is empty or badly formed, after highlighting the field and
     * toasting the reason; the code check below follows the same rule.
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            view.emailInputHighLight();
            NdToast.showToast(
                    view.getActivityContext(),
                    Res.string.nd_error_mail_empty
            );
            return true;
        }
        if (!SdkUtil.checkEmailFormat(email)) {
            view.emailInputHighLight();
            NdToast.showToast(
                    view.getActivityContext(),
                    Res.string.nd_error_mail_format_invalid
            );
            return true;
        }
        return false;
    }

    private boolean validateVerifyCode(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            view.verifyInputHighLight();
            NdToast.showToast(
                    view.getActivityContext(),
                    Res.string.nd_error_verify_code_empty
            );
            return true;
        }
        if (!SdkUtil.checkEmailVerifyCode(verifyCode)) {
            view.verifyInputHighLight();
            NdToast.showToast(
                    view.getActivityContext(),
                    Res.string.nd_error_verify_code_format_invalid
            );
            return true;
        }
        return false;
    }

    /**
     * Disables the send button for 120 one-second ticks. Each tick shows 120 minus the count, so a
     * count of 30 shows 90, and the finish callback restores the button and its text.
     */
    private void startCountDown() {
        int countTime = 120;
        final String time = LanguageUtils.getString(
                view.getActivityContext(),
                Res.string.nd_timer_count_down,
                countTime
        );
        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(time);
        countDownTimer.start(1000, 1000, countTime, new RepeatTimer.Callback2() {
            @Override
            public void onTick(int count) {
                String time = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down,
                        120 - count);
                view.setSendVerifyButtonText(time);
            }

            @Override
            public void onFinish() {
                view.switchSendVerifyButtonState(true);
                view.setSendVerifyButtonText(
                        LanguageUtils.getString(
                                view.getActivityContext(),
                                Res.string.nd_btn_send_verify_code
                        )
                );
            }
        });
    }

    @Override
    public void onAccountChanged(String accountOrEmail) {
        // The email is always validated here and always sent, with no separate account value.
        if (validateEmail(accountOrEmail)) {
            return;
        }
        view.showLoading();
        view.clearVerifyInput();
        NdCallbackListener<Void> verifyListener = new NdCallbackListener<Void>() {
            @Override
            public void callback(int retCode, Void data) {
                view.hideLoading();
                if (retCode == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        };
        RequestDispatcher.bindPhone(view.getActivityContext(), verifyListener, accountOrEmail);
    }

    @Override
    public void onClear() {
        AgreementPresenter.showUserAgreement(view);
    }

    @Override
    public void onLogin(String email, final String verifyCode) {
        // The || stops at the first failure, so a bad email hides any problem with the code until
        // the email is fixed.
        if (validateEmail(email) || validateVerifyCode(verifyCode)) {
            return;
        }
        if (!view.isAgreementChecked()) {
            boolean hasAgreement = NdSdkCore.getInstance().getAppInfo().isShowGameEndUserAgree()
                    || NdSdkCore.getInstance().getAppInfo().isShowGamePrivacyPolicy();
            int tips = hasAgreement ? Res.string.nd_game_user_agree_unchecked_tips
                    : Res.string.nd_agreement_unchecked_tips;
            ToastHelper.showToast(view.getActivityContext(), tips);
            return;
        }
        view.showLoading();
        // Disabled while the request runs; only the failure branch re-enables it, because success
        // continues into bindThirdPlatform.
        view.switchBindEmailButtonState(false);
        NdCallbackListener<Void> listener = new NdCallbackListener<Void>() {
            @Override
            public void callback(int retCode, Void data) {
                if (retCode == 0) {
                    bindThirdPlatform();
                } else {
                    view.hideLoading();
                    view.switchBindEmailButtonState(true);
                    view.clearVerifyInput();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_email);
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("绑定邮箱失败#" + retCode + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(retCode), "绑定邮箱");
                }
            }
        };
        RequestDispatcher.sendSmsCode(view.getActivityContext(), listener, email, verifyCode);
    }

    /**
     * Refetches settings after a successful bind. The same listener object is passed back on each
     * retry so its counter persists, which gives at most three fetchSettings calls: the first two
     * failures set the count to 1 and 2 and retry, and the third stops with a toast.
     */
    private void bindThirdPlatform() {
        RequestDispatcher.fetchSettings(view.getActivityContext(), new NdCallbackListener<Void>() {
            private int retryCount = 0;
            @Override
            public void callback(int retCode, Void data) {
                if (retCode == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                    view.closeDialog();
                    userInfoCallback.callback(0, NdSdkCore.getInstance().getUserInfo());
                } else {
                    retryCount++;
                    if (retryCount >= 3) {
                        // After the last failure, loading is hidden and the dialog stays open.
                        view.hideLoading();
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    } else {
                        RequestDispatcher.fetchSettings(view.getActivityContext(), this);
                    }
                }
            }
        });
    }

}
