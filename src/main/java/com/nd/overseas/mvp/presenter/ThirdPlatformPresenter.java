/*
 * Lists the third-party platforms that the current user can link and binds a chosen one.
 * onInitialize fills the login cache with a request when it is empty, then builds the list and
 * shows it. onConfirmAccount binds through bindWithConfirm and records the bound platform's code
 * on the user info. onConfirm returns the current user info to the caller.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.presenter.ipresenter.ForgetPasswordPresenter;
import com.nd.overseas.mvp.view.iview.ThirdPlatformView;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class ThirdPlatformPresenter extends ThirdPartyBindPresenter implements ForgetPasswordPresenter {

  private ThirdPlatformView view;

  private List<LoginEntity2> thirdPlatformList;

  /**
   * Set from the core at construction and read again after each successful bind.
   */
  private NdUserInfo userInfo;

  private NdCallbackListener<NdUserInfo> callback;

  public ThirdPlatformPresenter(ThirdPlatformView view, NdCallbackListener<NdUserInfo> callback) {
    this.view = view;
    this.userInfo = NdSdkCore.getInstance().getUserInfo();
    this.callback = callback;
  }

  @Override
  public void onInitialize() {
    final Runnable loadTask = new Runnable() {
      @Override
      public void run() {

        // The list is built with the flag set to true here, while the login screen passes false.
        thirdPlatformList = SdkUtil.parsePlatformList(ThirdManager.getLoginKeys(), NdSdkCore.getInstance().getLoginCache().items, true);

        view.showThirdPlatformInfo(thirdPlatformList, true);
      }
    };

    // The list is shown even when the cache request fails. A toast is added only when the default
    // third-party list is empty, the code is nonzero and a message exists.
    if (NdSdkCore.getInstance().getLoginCache().items == null || NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
      view.showLoading();
      RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
        @Override
        public void callback(int i, Void aVoid) {
          view.hideLoading();
          loadTask.run();

          if (NdSdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && i != 0 && !TextUtils.isEmpty(getResult())) {
            NdToast.showToast(view.getActivityContext(), getResult());
          }
        }
      });
    } else {
      loadTask.run();
    }
  }

  @Override
  public void onConfirm() {
    if (callback != null) {
      callback.callback(0, NdSdkCore.getInstance().getUserInfo());
    }
  }

  @Override
  public void onConfirmAccount(LoginEntity2 entity2) {
    bindWithConfirm(view, entity2, thirdPlatformList, true, null, null, new BindResultListener() {
      @Override
      public void onResult(LoginEntity2 entity2) {
        userInfo = NdSdkCore.getInstance().getUserInfo();
        if (userInfo != null) {
          // Writes the code of the platform just bound onto the shared user info before the dialog
          // closes.
          userInfo.setBindThirdPlatformType(entity2.getPlatform().getCode());
        }
        view.closeDialog();
      }
    });
  }
}
