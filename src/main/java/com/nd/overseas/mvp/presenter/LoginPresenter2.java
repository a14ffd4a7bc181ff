/*
 * Drives a third-party login view and reports outcomes through the NdCallbackListener passed to
 * the constructor. When a bind is cancelled, onCancelBind rebuilds the third-party platform list
 * from the SDK login cache and shows it, first calling RequestDispatcher.unbindAccount if the
 * cache holds no items. The other handlers redirect to other login screens: a guest login or its
 * dialog, the main login dialog, the fast-login list, or a cancel report with code -12. The view,
 * the callback and the last platform list are shared by these handlers.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.BindPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.iview.ThirdLoginView;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class LoginPresenter2 extends BaseLoginPresenter implements BindPresenter {

    private ThirdLoginView view;

    private NdCallbackListener<NdUserInfo> callback;

    /**
     * Last list passed to showThirdLoginList; replaced every time onCancelBind's runnable runs.
     */
    private List<LoginEntity2> thirdLoginPlatforms;

    public LoginPresenter2(ThirdLoginView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onCancelBind() {
        // When the app config hides third-party login, nothing is requested or shown.
        if (!NdSdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
            return;
        }
        // The runnable reads the login cache when it runs, not when it is created, so on the
        // request path it sees the cache as it is after the response arrives.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LoginPresenter2.this.thirdLoginPlatforms = SdkUtil.parsePlatformList(ThirdManager.getLoginKeys(),
                        NdSdkCore.getInstance().getLoginCache().items,
                        false);
                view.showThirdLoginList(LoginPresenter2.this.thirdLoginPlatforms);
            }
        };

        // A null or empty cache means there is nothing to build the list from, so the server call
        // comes first and the list is built in its callback.
        if (NdSdkCore.getInstance().getLoginCache().items == null || NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
            view.showLoading();
            RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int d, Void result) {
                    view.hideLoading();
                    // Runs whatever the result code is, so the list is shown even when the request
                    // fails.
                    runnable.run();
                    // A toast appears only when the default third-login set is empty, the code is
                    // nonzero and getResult() has text; any other failure stays silent.
                    if (NdSdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
                            && d != 0
                            && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
        } else {
            runnable.run();
        }
    }

    @Override
    public void onDestroy() {

        // If app info is null, the check stops early and the guest login dialog opens instead.
        if (NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().isSpecialTheme()) {
            guestLogin(view, callback, false, true);
        } else {
            LoginDialogLauncher.showGuestLoginDialog(view.getActivityContext(), true, callback);
        }
    }

    @Override
    public void onTimeUpdate() {
        LoginDialogLauncher.showLoginDialog(view.getActivityContext(), "", false, callback);
    }

    @Override
    public void onInit() {
        // For the third-login main type, the dialog stack is cleared and replaced by the
        // fast-login list when that list is enabled and an account is saved; otherwise the caller
        // gets -12 and a cancel log.
        if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            if (NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()
                    && AccountManager.hasSavedAccount(view.getActivityContext())) {
                DialogManager.clear();
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(), new Class[] {
                        boolean.class, NdCallbackListener.class
                }, new Object[] {
                        false, callback
                });
            } else {
                DialogManager.clear();
                callback.callback(-12, null);
                SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        } else {
            // For other main types only one dialog is popped, and -12 is reported only when that
            // pop leaves the stack empty.
            DialogManager.back();
            if (DialogManager.isEmpty()) {
                callback.callback(-12, null);
                SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        }

    }

    @Override
    public void onAccountLoaded(LoginEntity2 entity2) {
        // A null entity is ignored, so no login starts and the callback is not called.
        if (entity2 == null) {
            return;
        }
        thirdPartyLogin(view, entity2, callback);
    }



}
