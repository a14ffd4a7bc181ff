/*
 * Declares the account-input contract: toggling visibility for two password fields, emailing a
 * verify code, binding the email with that code, opening agreement pages, and release.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import android.widget.EditText;

/**
 * 账号输入
 *
 */
public interface AccountInputPresenter {
  void togglePasswordVisibility(EditText password);
  void sendVerifyCode(String email);
  void bindEmail(String email, String verifyCode);
  void release();
  void togglePasswordAgainVisibility(EditText password);
  void showAgreement();
  void showEndUserAgreement();
  void showPrivacyPolicy();
}
