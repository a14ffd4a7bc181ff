/*
 * Drives an email-binding screen: it validates the email, verification code and optional password
 * typed into an EmailBindView, sends requests through RequestDispatcher, and reports a finished
 * binding to the NdUserInfo callback given at construction. sendVerifyCode must succeed before
 * bindEmail will submit, because it sets verifyCodeSent, starts the 120-step resend countdown and
 * decides from the server reply whether the password fields are shown. bindEmail checks the fields
 * in a fixed order and calls loginWithThirdParty. A non-empty token in the reply is stored and
 * sent with the next submission, while an empty one triggers a session refresh, closes the dialog
 * and fires the callback. release stops the shared countdown timer.
 */
package com.nd.overseas.mvp.presenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.AccountInputPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.EmailBindView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.request.sdk.ToastHelper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.EditTextUtils;
import com.nd.overseas.util.InputValidator;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.RepeatTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

/**
 * 绑定邮箱
 */
public class BindEmailPresenter implements AccountInputPresenter{
    private EmailBindView view;
    private AccountInfo userAccount;
    /**
     * Sent with every verification-code request, together with the email, or with null in the
     * email's place when the email input is disabled.
     */
    private String account;
    /**
     * Token from a bind reply; it starts null and is passed back on each later loginWithThirdParty
     * call.
     */
    private String token;
    /**
     * Set once a bind reply carries a non-empty token; after that, sendVerifyCode never shows the
     * password fields.
     */
    private boolean emailBound ;
    private RepeatTimer countDownTimer;
    private NdCallbackListener<NdUserInfo> userInfoCallback;

    /**
     * True only while the latest successful code request asked for the password fields; bindEmail
     * validates passwords only when it is set.
     */
    private boolean passwordLayoutShown ;
    /**
     * Both flags start true and flip on each call to their toggle method.
     */
    private boolean passwordHidden = true;
    private boolean passwordAgainHidden = true;

    /**
     * Becomes true after the first successful code request and is never reset, so bindEmail
     * refuses to submit before that.
     */
    private boolean verifyCodeSent = false;

    public BindEmailPresenter(EmailBindView view, AccountInfo userAccount, String account, NdCallbackListener<NdUserInfo> userInfoCallback){
        this.view = view;
        this.userAccount = userAccount;
        this.account = account;
        this.userInfoCallback = userInfoCallback;
        countDownTimer = new RepeatTimer();
    }



    @Override
    public void showPrivacyPolicy() {
        AgreementPresenter.showPrivacyPolicy(view);
    }

    @Override
    public void showEndUserAgreement() {
        AgreementPresenter.showUserAgreement(view);
    }

    /**
     * Hides this view, then shows the native agreement dialog when the cached login title is
     * empty, or otherwise a web dialog for that URL with a language query appended.
     */
    @Override
    public void showAgreement() {
        view.hide();
        String agreementUrl = NdSdkCore.getInstance().getLoginCache().title;
        if (TextUtils.isEmpty(agreementUrl)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            String language = UserPrefs.getLanguage(view.getActivityContext());
            Locale locale = NdSdkCore.getInstance().parseLocale(language, true);
            // For a parsed locale of zh_CN this appends ?language=zh-cn; the country is
            // lower-cased, but the language is used exactly as Locale returns it.
            agreementUrl = String.format("%1$s?language=%2$s-%3$s",
                    agreementUrl, locale.getLanguage(), locale.getCountry().toLowerCase());
            DialogManager.showDialog(WebAgreementDialog.class, view.getActivityContext(),
                    new Class[]{String.class}, new Object[]{agreementUrl});
        }
    }


    /**
     * Returns true when the email is rejected, after highlighting the field and toasting the
     * reason; an empty value is reported before a bad format, and callers return early on true.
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

    /**
     * Same inverted contract as validateEmail, applied to the code: true means invalid, with the
     * code field highlighted and a toast shown.
     */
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
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_format_invalid);
            return true;
        }
        return false;
    }

    @Override
    /**
     * 发送验证码成功后，根据返回结果决定是否展示密码输入框
     */
    public void sendVerifyCode(String email){
        // When the email input is disabled, the typed email is not validated, and the request
        // below sends null in its place.
        if (view.isEmailEnable() && validateEmail(email)) {
            return;
        }
        view.showLoading();
        view.clearVerifyInput();
        // Cleared before the request so a failed reply cannot leave an earlier password layout
        // still counted as shown.
        passwordLayoutShown = false;
        NdCallbackListener<String> verifyListener = new NdCallbackListener<String>() {
            @Override
            public void callback(int retCode, String result) {
                view.hideLoading();
                if (retCode == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();
                    // Password fields appear only if the email is editable, the server replied
                    // with the exact string true, and no token has been stored yet.
                    if(view.isEmailEnable() && "true".equals(result) && !emailBound){
                        view.showPasswordLayout(true);
                        passwordLayoutShown = true;
                    }else{
                        view.showPasswordLayout(false);
                    }
                    verifyCodeSent = true;
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        };

        if (!view.isEmailEnable()) {
            RequestDispatcher.authenticate(view.getActivityContext(), verifyListener, null, account);
        } else {
            RequestDispatcher.authenticate(view.getActivityContext(), verifyListener, email, account);
        }
    }

    /**
     * Alternates the confirm-password field on each call: from the initial true state it sets a
     * masked text input with nd_icon_eye and clears the flag, and the next call sets the
     * visible-password variation with nd_icon_eye_on and sets the flag again.
     */
    @Override
    public void togglePasswordAgainVisibility(EditText text) {
        if (passwordAgainHidden) {
            text.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEyeAgain().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordAgainHidden = false;
        } else {
            text.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.getIconEyeAgain().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordAgainHidden = true;
        }
    }

    @Override
    public void release() {
        // Stops the shared countdown so no further tick or finish callbacks update the view.
        countDownTimer.stop();
    }

    /**
     * Disables the send button and shows the 120 label at once, then asks RepeatTimer for 120
     * repeats one second apart, the first one second after starting.
     */
    private void startCountDown() {
        int countTime = 120;
        final String time = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_timer_count_down, countTime);
        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(time);
        countDownTimer.start(1000, 1000, countTime, new RepeatTimer.Callback2() {
            @Override
            public void onTick(int count) {
                // The label shows 120 minus the count passed in, so a count of 1 shows 119 and a
                // count of 120 shows 0.
                String time = LanguageUtils.getString(view.getActivityContext(),
                        Res.string.nd_timer_count_down,
                        120 - count);
                view.setSendVerifyButtonText(time);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the send button is re-enabled with its normal text, so
                // a new code can be requested.
                view.switchSendVerifyButtonState(true);
                view.setSendVerifyButtonText(
                        LanguageUtils.getString(view.getActivityContext(),
                                Res.string.nd_btn_send_verify_code)
                );
            }
        });
    }

    @Override
    /**
     * 展示了密码输入框时，点击确定需要检查密码框和确认密码框
     */
    public void bindEmail(String email, final String verifyCode) {
        // Clears error marks left by the previous attempt before any new check can set them.
        view.setAllInputEtValid();
        // Submission is refused until sendVerifyCode has succeeded at least once on this
        // presenter.
        if(!verifyCodeSent){
            ToastHelper.showToast(view.getActivityContext(), Res.string.nd_click_send_code);
            return;
        }
        if (view.isEmailEnable() && validateEmail(email)) {
            return;
        }
        if(validateVerifyCode(verifyCode)){
            return;
        }

        final EditText pwdEt = view.getPasswordEt();
        final EditText pwdAgainEt = view.getPasswordAgainEt();
        String password = null;
        // Passwords are checked only when the password layout was shown and both fields exist;
        // otherwise password stays null and is sent as null. The checks run in this order: empty,
        // the InputValidator rule, equal to the email, empty confirmation, then mismatch, and the
        // first failure marks its field and stops.
        if(pwdEt != null && pwdAgainEt != null && passwordLayoutShown){
            password = pwdEt.getText().toString();
            String passwordAgin = pwdAgainEt.getText().toString();
            if(password == null || password.length() ==0){
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_vip_bind_email_password_empty_alert);
                EditTextUtils.setValid(view.getPasswordEt(), false);
                return;
            }
            if(!InputValidator.isValidPassword(password)){
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_password_check);
                EditTextUtils.setValid(view.getPasswordEt(), false);
                return;
            }
            if(password.equals(email)){
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
                EditTextUtils.setValid(view.getPasswordEt(), false);
                return;
            }
            if(passwordAgin == null || passwordAgin.length() ==0){
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_vip_bind_email_password_empty_alert);
                EditTextUtils.setValid(view.getPasswordAgainEt(), false);
                return;
            }
            if(!password.equals(passwordAgin)){
                ToastHelper.showToast(view.getActivityContext(), Res.string.nd_vip_bind_email_password_inconsistent);
                EditTextUtils.setValid(view.getPasswordAgainEt(), false);
                return;
            }
        }

        // The agreement box is checked last; the toast wording depends on whether the app shows
        // its own end-user agreement or privacy policy.
        if (!view.isAgreementChecked()) {
            boolean hasAgreement = NdSdkCore.getInstance().getAppInfo().isShowGameEndUserAgree()
                    || NdSdkCore.getInstance().getAppInfo().isShowGamePrivacyPolicy();
            int tips = hasAgreement ? Res.string.nd_game_user_agree_unchecked_tips
                    : Res.string.nd_agreement_unchecked_tips;
            ToastHelper.showToast(view.getActivityContext(), tips);
            return;
        }
        // Loading is shown and the bind button disabled so the request cannot be sent twice; every
        // reply path hides loading, and the token and failure paths re-enable the button, while
        // the session path closes the dialog instead.
        view.showLoading();
        view.switchBindEmailButtonState(false);
        NdCallbackListener<String> listener = new NdCallbackListener<String>() {
            @Override
            public void callback(int retCode, final String token) {
                if (retCode == 0) {
                    // A non-empty token means another step follows: the code input is cleared, the
                    // email input enabled, and the countdown stopped and reset so the user can
                    // request a fresh code and submit again with this token.
                    if(!TextUtils.isEmpty(token)){
                        // The parameter shadows the field, so the outer instance is named to keep
                        // the token for the next submission.
                        BindEmailPresenter.this.token = token;
                        view.clearVerifyInput();
                        view.enableEmailInput();
                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }
                        view.switchSendVerifyButtonState(true);
                        view.setSendVerifyButtonText(
                                LanguageUtils.getString(view.getActivityContext(),
                                        Res.string.nd_btn_send_verify_code)
                        );
                        view.switchBindEmailButtonState(true);
                        view.hideLoading();

                        // Stops later code requests from showing the password layout, since
                        // sendVerifyCode checks this flag.
                        emailBound = true;

                    }else{
                        // An empty token ends the flow: session info is refetched, its email is
                        // copied into userAccount when both exist, the info is stored in the SDK
                        // core, and after the dialog closes the callback gets code 0 with the
                        // current user info.
                        RequestDispatcher.fetchSessionInfo(view.getActivityContext(), new NdCallbackListener<AccountInfo>() {
                            @Override
                            public void callback(int retCode, AccountInfo data) {
                                view.hideLoading();
                                if (userAccount != null && data != null) {
                                    userAccount.setMessage(data.getEmail());
                                }
                                NdSdkCore.getInstance().setUserExtraInfo(data);
                                NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                                view.closeDialog();
                                userInfoCallback.callback(0, NdSdkCore.getInstance().getUserInfo());

                            }

                        });
                    }

                } else {
                    // On failure the button is re-enabled and the code cleared, and the code and
                    // result text are reported to analytics with a log level chosen from retCode.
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
        // Like sendVerifyCode, a disabled email input sends null for the email; the stored token,
        // null until a first token reply, goes with every submission.
        if (!view.isEmailEnable()) {
            RequestDispatcher.loginWithThirdParty(view.getActivityContext(), listener, null, verifyCode, password, token);
        } else {
            RequestDispatcher.loginWithThirdParty(view.getActivityContext(), listener, email, verifyCode, password, token);
        }
    }

    @Override
    public void togglePasswordVisibility(EditText editText) {
        // Same alternating toggle as togglePasswordAgainVisibility, for the first password field and its eye
        // icon.
        if (passwordHidden) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordHidden = false;
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            view.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordHidden = true;
        }
    }
}
