/*
 * Narrower email contract for verification only: agreement state, send-code text, button enabling,
 * and highlighting or clearing the email and code inputs.
 */
package com.nd.overseas.mvp.view.iview;

public interface EmailVerifyView extends BaseView {
    boolean isAgreementChecked();

    void setSendVerifyButtonText(String text);

    void switchBindEmailButtonState(boolean enable);

    void switchSendVerifyButtonState(boolean enable);

    void verifyInputHighLight();

    void emailInputHighLight();

    void clearVerifyInput();
}
