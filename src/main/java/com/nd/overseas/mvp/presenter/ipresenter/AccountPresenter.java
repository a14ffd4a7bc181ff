/*
 * Declares account actions a view forwards: input change, login, register, clear, logout and back.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

/**
 * 账号基类，定义账号操作的抽象
 *
 */
public interface AccountPresenter {
  void onAccountChanged(String account);

  void onLogin(String account, String password);

  void onRegister();

  void onClear();

  void onLogout();

  void onBack();
}
