/*
 * Contract for a third-party login screen that receives the login entries to display.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public interface ThirdLoginView extends BaseView {

    public void showThirdLoginList(List<LoginEntity2> data);
}
