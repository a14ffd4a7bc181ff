package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.LoginEntity2;

/**
 * 登录
 *
 */
public interface LoginPresenter {
  void findGuestAccount();

  void onLoginHistoryShown();

  void onBack();

  /**
   * thirdLogin receives the chosen platform entry; init receives the account name to show.
   */
  void thirdLogin(LoginEntity2 entity);

  void init(String msg);

  void loadThirdLoginList();

  void guestLogin();

  void login();

  void showThirdLogin();

  void forgetPassword();

  void fastRegister();
}
