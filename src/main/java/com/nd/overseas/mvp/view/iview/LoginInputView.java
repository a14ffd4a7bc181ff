/*
 * Minimal login-input contract: the presenter reads both fields and their EditTexts, clears the
 * password and switches the login button.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;

public interface LoginInputView extends BaseView {

    String getUserName();

    EditText getUserNameEt();

    String getPassword();

    EditText getPasswordEt();

    void clearPassword();

    void setLoginEnable(boolean enable);
}
