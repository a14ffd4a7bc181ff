/*
 * Contract for an account login screen: a presenter toggles the account login area and hands it
 * the third-party login entries to list.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public interface AccountLoginView extends BaseView {

    public void showAccountLogin(boolean isShow);

    public void showThirdLoginList(List<LoginEntity2> list);

}
