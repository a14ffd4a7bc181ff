/*
 * Contract for an email binding screen. The presenter reads the agreement checkbox and both
 * password fields, swaps the eye icons, and shows the password area. It also enables the bind and
 * send-code buttons, updates the send-code text, and highlights or clears the email and code
 * inputs.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;
import android.widget.ImageView;

public interface EmailBindView extends BaseView {

    boolean isAgreementChecked();

    EditText getPasswordEt();

    EditText getPasswordAgainEt();

    ImageView getIconEye();

    ImageView getIconEyeAgain();

    void showPasswordLayout(boolean flag);

    void setAllInputEtValid();

    void switchBindEmailButtonState(boolean enable);

    void setSendVerifyButtonText(String text);

    void switchSendVerifyButtonState(boolean enable);

    void verifyInputHighLight();

    void emailInputHighLight();

    void enableEmailInput();

    void clearVerifyInput();

    boolean isEmailEnable();

}
