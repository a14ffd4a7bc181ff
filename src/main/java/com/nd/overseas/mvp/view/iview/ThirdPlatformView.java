/*
 * Contract for a linked-platform screen that receives platform entries plus a flag telling it
 * whether to refresh first.
 */
package com.nd.overseas.mvp.view.iview;

import com.nd.overseas.third.login.entity.LoginEntity2;

import java.util.List;

public interface ThirdPlatformView extends BaseView {

    public void showThirdPlatformInfo(List<LoginEntity2> data, boolean isShowSDK);
}
