package com.nd.overseas.mvp.presenter.ipresenter;

import android.widget.EditText;

/**
 * 账号输入
 *
 */
public interface AccountInputPresenter {
  /**
   * The field the presenter reads the account from and writes it into.
   */
  void setAccountInput(EditText account);

  void onAccountEntered(String account);

  /**
   * Takes the values already read from the account and password fields.
   */
  void login(String account, String password);

  void onRegister();

  void setPasswordInput(EditText password);

  void onForgotPassword();

  void onSwitchAccount();

  void onClear();
}
