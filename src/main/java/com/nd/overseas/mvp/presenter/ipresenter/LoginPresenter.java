package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.LoginEntity2;

/**
 * 登录
 *
 */
public interface LoginPresenter {
  void onLoginStart();

  void onLoginEnd();

  void onRefresh();

  /**
   * Receives the login entity on success; onLoginError receives only a message string.
   */
  void onLoginSuccess(LoginEntity2 entity);

  void onLoginError(String msg);

  void onCancel();

  void onResume();

  void onHelp();

  void onNext();

  void onPrevious();

  void onReset();
}
