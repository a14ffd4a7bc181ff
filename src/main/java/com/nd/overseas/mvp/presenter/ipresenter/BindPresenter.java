/*
 * Declares login-binding callbacks: init, account loaded, bind cancelled, time update and destroy.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.LoginEntity2;

/**
 * 登录绑定
 *
 */
public interface BindPresenter {
  void onInit();

  void onAccountLoaded(LoginEntity2 account);

  void onCancelBind();

  void onTimeUpdate();

  void onDestroy();
}
