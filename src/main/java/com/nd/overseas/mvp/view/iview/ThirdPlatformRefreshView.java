/*
 * Contract for a linked-platform screen that receives platform entries, redraws itself and shows
 * updated email text.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public interface ThirdPlatformRefreshView extends BaseView {
    public void showThirdPlatformInfo(List<LoginEntity2> data);

    public void refreshDisplay();

    public void refreshEmailDisplay(String emailTxt);
}
