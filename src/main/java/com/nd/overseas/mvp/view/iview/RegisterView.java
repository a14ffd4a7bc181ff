/*
 * Contract for a registration screen. The presenter reads and sets the username and password and
 * reads the verification code and agreement state. It reaches the eye icon and the send-code
 * TextView, shows the countdown via setRegisterVerifyTime, and enables registration.
 */
package com.nd.overseas.mvp.view.iview;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public interface RegisterView extends BaseView {

    String getUserName();

    void setUserName(String userName);

    EditText getUserNameEt();

    String getVerifyCode();

    EditText getVerifyCodeEt();

    String getPassword();

    void setPassword(String password);

    EditText getPasswordEt();

    boolean isAgreementChecked();

    ImageView getIconEye();

    TextView getVerifySendTv();

    void setRegisterVerifyTime(int time);

    void setRegisterBtn(boolean enable);

    void useRegisterVerify();


}
