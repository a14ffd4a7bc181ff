/*
 * Builds and drives the third-party login list dialog. onStop assembles platformList from an
 * optional guest entry, the cached login platforms and the extended platforms, then hands it to
 * the view, loading the login cache first when it is empty. onProgress later resolves a tapped row
 * by its index into that same list, so onStop must have run before any row can be clicked. onStart
 * handles backing out, and onReady opens the guest login dialog.
 */
package com.nd.overseas.mvp.presenter;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.VerifyPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.iview.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.ClickUtil;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;

import java.util.ArrayList;
import java.util.List;

public class ThirdLoginPresenterImpl extends BaseLoginPresenter implements VerifyPresenter {

  private AccountLoginView view;
  private NdCallbackListener<NdUserInfo> loginCallback;
  /**
   * Rows in the order the view shows them; onProgress indexes into it, so it must match the list
   * last passed to showThirdLoginList.
   */
  private List<LoginEntity2> platformList;

  public ThirdLoginPresenterImpl(AccountLoginView view, NdCallbackListener<NdUserInfo> loginCallback) {
    this.view = view;
    this.loginCallback = loginCallback;
  }

  /**
   * Extended platforms are put at the front one at a time when enabled, which reverses their
   * order, and are appended when disabled. For example, [A on, B off, C on] added to [G] gives
   * [A,G], then [A,G,B], then [C,A,G,B].
   */
  private void loadPlatformList() {
    List<LoginEntity2> loginEntityList = NdSdkCore.getInstance().getExtendPlatforms();
    if (loginEntityList != null && !loginEntityList.isEmpty()) {
      if (platformList == null) {
        platformList = new ArrayList<LoginEntity2>();
      }
      for (LoginEntity2 entity2: loginEntityList) {
        if (entity2 != null) {
          if (entity2.isEnabled()) {
            platformList.add(0, entity2);
          } else {
            platformList.add(entity2);
          }
        }
      }
    }
  }

  /**
   * Sets only a name and an icon. onProgress sends a row with no callback and a null platform to
   * guest login.
   */
  private LoginEntity2 createGuestEntry() {
    LoginEntity2 guest = new LoginEntity2();
    guest.setName(LanguageUtils.getString(view.getActivityContext(), Res.string.nd_guest_register));
    guest.setIconRes(Res.drawable.nd_icon_login_guest);
    return guest;
  }

  @Override
  public void onReady() {
    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_findaccount", "点击找回游客账号", "", "游客登录");
    LoginDialogLauncher.showGuestLoginDialog(view.getActivityContext(), true, loginCallback);
  }

  @Override
  public void onStop() {
    // When third-party login is hidden, the list skips the login cache and holds only the guest
    // entry and the extended platforms.
    if (!NdSdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
      platformList = new ArrayList<LoginEntity2>();
      if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
        if (NdSdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
          platformList.add(createGuestEntry());
        }
      }
      loadPlatformList();

      view.showThirdLoginList(platformList);
    } else {
      // Account login stays hidden until the list is built; the task below may show it again once
      // the list is shown.
      view.showAccountLogin(false);
      final Runnable loadTask = new Runnable() {
        @Override
        public void run() {

          // Rebuilds the list from the cached login items, which is why the task waits for the
          // cache to be filled.
          platformList = SdkUtil.parsePlatformList(ThirdManager.getLoginKeys(), NdSdkCore.getInstance().getLoginCache().items, false);

          if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            if (NdSdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
              platformList.add(createGuestEntry());
            }
          }

          loadPlatformList();

          // Move the VTC entry to the end of the list
          if (NdSdkCore.getInstance().getAppInfo().isVtcLoginBehind()) {
            LoginEntity2 vtc = null;
            // The loop breaks right after the removal, so iteration never continues over the
            // changed list.
            for (LoginEntity2 platform: platformList) {
              if (platform != null) {
                if (platform.getPlatform() == Platform.VTC) {
                  platformList.remove(platform);
                  vtc = platform;
                  break;
                }
              }
            }
            if (vtc != null) {
              platformList.add(vtc);
            }
          }

          view.showThirdLoginList(platformList);

          if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            view.showAccountLogin(NdSdkCore.getInstance().getAppInfo().isShowFindAccount());
          }
        }
      };

      // With an empty cache, the request fills it first, and the list is built whatever the result
      // code is.
      if (NdSdkCore.getInstance().getLoginCache().items == null || NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
        view.showLoading();
        RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
          @Override
          public void callback(int i, Void aVoid) {
            view.hideLoading();
            loadTask.run();
          }
        });
      } else {
        loadTask.run();
      }
    }
  }

  @Override
  public void onProgress(int position) {
    if (ClickUtil.isFastClick()) {
      LogDebug.w("ThirdLoginPresenter", "点击登录过快，已拦截！", view.getActivityContext());
      return;
    }
    // Priority is an entry callback first, then guest login for a null platform, then a
    // third-party login confirmation.
    LoginEntity2 entity2 = platformList.get(position);
    if (entity2.getCallback() != null) {
      closeWithPlatform(entity2);
    } else if (entity2.getPlatform() == null) {
      guestLogin(view, loginCallback, false, true);
    } else {
      confirmThirdPartyLogin(view, entity2, loginCallback);
    }
  }

  @Override
  public void onStart() {
    if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
      // Replaces every open dialog with the fast login list. If that list is off or no account is
      // saved, all dialogs are closed and the login callback gets -12 along with a cancel log.
      if (NdSdkCore.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasSavedAccount(view.getActivityContext())) {
        DialogManager.clear();

        DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(), new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, loginCallback});
      } else {
        DialogManager.clear();
        loginCallback.callback(-12, null);
        SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
      }
    } else {
      // Outside third-party mode, back closes one dialog, and the cancel is reported only when
      // none remain.
      DialogManager.back();
      if (DialogManager.isEmpty()) {
        loginCallback.callback(-12, null);
        SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
      }
    }
  }

  private void closeWithPlatform(LoginEntity2 platform) {
    if (platform != null) {
      if (platform.getCallback() != null) {
        // The dialog is closed before onFinish runs, so the entry's own flow starts with this
        // dialog already gone.
        view.hideLoading();
        view.closeDialog();
        platform.getCallback().onFinish();
      }
    }
  }
}
