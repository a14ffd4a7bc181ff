/*
 * Declares registration actions: submit, code entry and request, verify, delete, focus, agreement,
 * unbind and exit.
 */
package com.nd.overseas.mvp.presenter.ipresenter;

import android.widget.EditText;

/**
 * 注册
 *
 */
public interface RegisterPresenter {
  void onSubmit();

  void onCodeInput(final EditText codeInput);

  void onDelete();

  void onFocus();

  void onGetCode();

  void onOpenAgreement();

  void onUnbind();

  void onVerify();

  void onExit();
}
