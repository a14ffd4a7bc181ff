/*
 * Declares the saved-account list contract: supplying and refreshing accounts, and reacting to
 * selection, deletion, account-count changes and a platform being enabled or disabled.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import com.nd.overseas.account.Account;
import com.nd.overseas.third.login.entity.Platform;

import java.util.List;

/**
 * 账号列表
 *
 */
public interface AccountListPresenter {
  void onAccountSelected(Account account);

  void onPlatformStateChanged(boolean enable, Platform platform);

  void onAccountCountChanged(int count);

  void refreshAccounts();

  void onItemDeleteClick(Account account);

  List<Account> getAccounts();
}
