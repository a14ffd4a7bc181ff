/*
 * Declares password-recovery callbacks: initialization, confirmation, and confirming a chosen
 * account entity.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.LoginEntity2;

/**
 * 找回密码
 *
 */
public interface ForgetPasswordPresenter {
  void onConfirm();

  void onConfirmAccount(LoginEntity2 entity);

  void onInitialize();
}
