/*
 * Contract for a screen that only receives third-party login entries to display.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public interface ThirdLoginListView extends BaseView {

    void showThirdLoginList(List<LoginEntity2> list);

}
