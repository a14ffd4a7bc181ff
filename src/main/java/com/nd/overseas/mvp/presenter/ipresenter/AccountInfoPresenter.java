/*
 * Declares the account-info presenter contract: platform id and name lookup, the email, bound,
 * verified and enabled flags, login state, and the bind, cancellation and switch actions.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.third.login.entity.Platform;

/**
 * 账号信息
 *
 */
public interface AccountInfoPresenter {
  void clearState();

  int getPlatformId(Platform platform);

  void setLoggedIn(boolean loggedIn);

  void setPlatformId(int platformId);

  void onBindPlatform();

  String getPlatformName(Platform platform);

  String getEmail();

  boolean isBound();

  void onCancellation();

  boolean isVerified();

  boolean isEnabled();

  void onSwitch();

  Platform getPlatform();
}
