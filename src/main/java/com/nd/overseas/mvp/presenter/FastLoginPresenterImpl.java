/*
 * Drives the quick-login screen: it decides whether to show a list of stored accounts, start an
 * automatic or guest login, or hand off to the account, third-party or register dialogs, and it
 * reports the final outcome to the listener. Each login goes through loginWithRetry, which sends a
 * request with a LoginResultCallback; that callback routes success to onLoginSuccess, status -42
 * to graphics verification, and other failures to handleLoginError. The accounts list and
 * selectedAccount are shared state: showFastLogin fills them, the delete and selection handlers
 * change them, and the comparator reads selectedAccount. Many UI steps are posted to a Handler so
 * they run after the current call returns.
 */
package com.nd.overseas.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.AccountListPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.AlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.iview.LoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.GuestLoginHelper;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FastLoginPresenterImpl extends BaseLoginPresenter implements AccountListPresenter {
    /**
     * view and listener are package-private so LoginResultCallback can hide loading, close the
     * dialog and forward results through them.
     */
    LoginListView view;
    NdCallbackListener<NdUserInfo> listener;
    /**
     * Stored accounts, loaded only by showFastLogin's list branch and null until then, so
     * getAccounts and the list handlers depend on that call having run first.
     */
    private List<Account> accounts;
    private Comparator<Account> accountComparator = new RecentAccountComparator();
    /**
     * Account shown as selected; null means none is chosen, which makes refreshAccounts open a
     * login dialog instead of logging in.
     */
    private Account selectedAccount;


    public FastLoginPresenterImpl(LoginListView view, NdCallbackListener<NdUserInfo> listener) {
        this.view = view;
        this.listener = listener;
    }

    /**
     * Posts the close to a new Handler on the calling thread's Looper, so closeDialog runs after
     * the current callback finishes rather than while it is still using the view.
     */
    final void closeDialogLater() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.closeDialog();
            }
        });
    }

    /**
     * The result goes straight to login, whose null-account branch covers the case where no stored
     * account is returned.
     */
    final Account getLastAccount() {
        return AccountManager.getDefaultAccount(view.getActivityContext());
    }


    /**
     * When the app enables the fast login list, loads the available accounts and selects the
     * first. An empty list shows the auto-login view and posts onAccountSelected(null) to open the
     * app's default login dialog. When the list is disabled, that dialog opens at once.
     */
    final void showFastLogin() {
        if (NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()) {
            LogDebug.d("", "init isShowFastLoginListtrue", view.getActivityContext());
            view.hideAutoLoginView();
            accounts = AccountManager.getAvailableAccounts(view.getActivityContext());
            if (accounts.isEmpty()) {
                view.showAutoLoginView();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        onAccountSelected(null);
                    }
                });
            } else {
                // The first available account becomes the initial selection shown in the view.
                selectedAccount = accounts.get(0);
                view.initView();

                view.showSelectAccount(selectedAccount);
            }

        } else {
            LogDebug.d("", "init isShowFastLoginListfalse", view.getActivityContext());
            onAccountSelected(null);
        }
    }

    /**
     * Runs only when the login cache has no items; it fires RequestDispatcher.unbindAccount with a
     * callback that ignores the result, and nothing here waits for it.
     */
    private void prefetchPlatformInfo() {
        if (NdSdkCore.getInstance().getLoginCache().items == null || NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
            RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int i, Void aVoid) {

                }
            });
        }
    }

    @Override
    public void refreshAccounts() {
        // With no selection there is nothing to log in with, so the default login dialog opens
        // instead.
        if (null == selectedAccount) {
            //刷新帐号，未选择需要登录帐号情况下，需要重新登录
            onAccountSelected(null);
            return;
        }

        // false is passed as the autoLogin flag, so loading is always shown for this login.
        login(selectedAccount, false);
    }

    @Override
    public void onItemDeleteClick(final Account account) {
        // Asks for confirmation; the BasePresenter's onDetach performs the deletion, and its
        // onAttach does nothing.
        LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_message_delete_login_record, Res.string.nd_cancel,
                Res.string.nd_btn_tip_confirm_delete, new BasePresenter() {
                    @Override
                    public void onAttach() {

                    }

                    @Override
                    public void onDetach() {
                        // Removes the record from storage and from the in-memory list. If the list
                        // becomes empty, the default login dialog opens; otherwise a deleted
                        // selection is replaced by the first remaining account before the list is
                        // redrawn.
                        AccountManager.removeAccount(view.getActivityContext(), account.getName());
                        accounts.remove(account);
                        if (accounts.isEmpty()) {
                            onAccountSelected(null);
                        } else {
                            // Reference comparison: only the exact selected instance triggers a
                            // new selection.
                            if (account == selectedAccount) {
                                selectedAccount = accounts.get(0);
                                view.showSelectAccount(selectedAccount);
                            }
                            view.showLoginList();
                        }
                    }
                });

    }

    @Override
    public List<Account> getAccounts() {
        return accounts;
    }

    final void onLoginSuccess(boolean isGuest) {
        // The prefetch step needs both third-party login and the pre-get flag enabled.
        if (NdSdkCore.getInstance().getAppInfo().isShowThirdLogin() &&
                NdSdkCore.getInstance().getAppInfo().isPreGetPlatformInfo()) {
            prefetchPlatformInfo();
        }
        closeDialogLater();
        // Builds the analytics source label. A guest login gives "guest". Otherwise the label
        // comes from the current user's third-party platform type, using -1 when there is no user
        // info: an unknown, guest or ordinary account platform gives "account", and any other
        // platform gives its lowercased name.
        String source;
        if (isGuest) {
            source = "guest";
        } else {
            Platform platform = Platform.getPlatform(NdSdkCore.getInstance().getUserInfo() == null ? -1 : NdSdkCore.getInstance().getUserInfo().getThirdPlatformType());
            if (null == platform || platform == Platform.GUEST || platform == Platform.ACCOUNT) {
                source = "account";
            } else {
                source = platform.getName().toLowerCase();
            }
        }
        // Status 0 with the current user info tells the caller the login succeeded; the analytics
        // event is sent afterwards.
        listener.callback(0, NdSdkCore.getInstance().getUserInfo());
        // 正常登录上报
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_account_success",
                "账号登录成功",
                "{\"source\":\"" + source + "\"}",
                "正常登录");
    }

    /**
     * Returns true when a default guest login was started with a GuestLoginCallback carrying
     * retryCount. Returns false when SdkUtil rules guest login out, so the caller can fall back to
     * another login.
     */
    final boolean doDefaultGuestLogin(int retryCount) {
        if (SdkUtil.canDefaultGuestLogin(view.getActivityContext())) {
            GuestLoginCallback callback = new GuestLoginCallback(this, retryCount);
            LogDebug.d("", "doDefaultGuestLogin:guestLogin:" + retryCount, view.getActivityContext());
            guestLogin(view, callback, true, false);
            return true;
        }
        LogDebug.d("", "doDefaultGuestLogin:not guestLogin:" + retryCount, view.getActivityContext());
        return false;
    }

    @Override
    public void onAccountCountChanged(int count) {
        // count is used as an index into accounts before sorting; the comparator then moves that
        // account to the front and orders the rest newest timestamp first.
        selectedAccount = accounts.get(count);
        Collections.sort(accounts, accountComparator);
        view.showSelectAccount(selectedAccount);
    }

    @Override
    public void onPlatformStateChanged(boolean status, final Platform platform) {
        view.showAutoLoginView();
        if (null != platform) {
            NdSdkCore.getInstance().setSilenceGuestLoginResult(null);//使用第三方登录了，如果有游客的静默登录结果需要置空
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    closeDialogLater();
                    // A fresh LoginPresenter performs the platform login and reports to the same
                    // listener.
                    LoginPresenter loginPresenter = new LoginPresenter(view.getActivityContext());
                    loginPresenter.loginWithPlatform(platform, listener);
                }
            });
        } else if (null != NdSdkCore.getInstance().getSilenceGuestLoginResult() && null != NdSdkCore.getInstance().getSilenceGuestLoginResult().getListener() && null != listener) {
            //存在静默登录成功，那么关闭loading
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_use_silence_login",
                    "外部使用静默登录",
                    "",
                    "登录");
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.hideAutoLoginView();
                    closeDialogLater();
                    listener.setResult(NdSdkCore.getInstance().getSilenceGuestLoginResult().getListener().getResult());//使用静默登录的错误说明
                    GuestLoginHelper.onGuestLoginSuccess(view, NdSdkCore.getInstance().getSilenceGuestLoginResult().getExtra(), listener);
                    NdSdkCore.getInstance().setSilenceGuestLoginResult(null);//使用完用户上报结果后需要置空
                }
            });
        } else {
            LogDebug.d("", "FastLoginListDialog:loadLocalAccount:autoLogin" + status, view.getActivityContext());
            if (status) {
                // Retry count starts at 0; if guest login is not possible, the last stored account
                // is logged in as an auto login.
                if (!doDefaultGuestLogin(0)) {
                    login(getLastAccount(), true);
                }
            } else {
                showFastLogin();
            }
        }
    }

    @Override
    public void onAccountSelected(Account account) {
        closeDialogLater();
        MainLoginType mainLoginType = NdSdkCore.getInstance().getAppInfo().getMainLoginType();
        String userName = "";
        if (null != account) {
            if (account.getAccountType() == 1) {   // 普通账号
                mainLoginType = MainLoginType.ACCOUNT;
            } else if (account.getAccountType() == 2) {  // 第三方账号
                mainLoginType = MainLoginType.THIRD_LOGIN;
            }
            userName = account.getName();
        }
        switch (mainLoginType) {
            case THIRD_LOGIN:
                LogDebug.d("", "openLogin THIRD_LOGIN", view.getActivityContext());
                LoginDialogLauncher.showThirdLoginDialog(view.getActivityContext(), false, listener);
                break;
            case REGISTER:
                LogDebug.d("", "openLogin REGISTER", view.getActivityContext());
                DialogManager.showDialog(RegisterDialog.class, view.getActivityContext(), new Class<?>[]{NdCallbackListener.class}, new Object[]{listener});
                break;
            // The default branch covers ACCOUNT and any other type.
            default:
                LogDebug.d("", "openLogin ACCOUNT", view.getActivityContext());
                LoginDialogLauncher.showLoginDialog(view.getActivityContext(), userName, false, listener);
                break;
        }
    }

    /**
     * The second argument becomes loginWithRetry's autoLogin flag, starting at retry count 0.
     */
    void login(Account account, boolean closeLoginLoading) {
        loginWithRetry(account, closeLoginLoading, 0);
    }

    /**
     * A null account ends the flow. With the ND login UI hidden, the dialog closes and the
     * listener gets -16 on the next loop turn; otherwise the fast login list is shown.
     */
    void loginWithRetry(final Account account, boolean autoLogin, int retryCount) {
        if (account == null) {
            if (null != NdSdkCore.getInstance().getAppInfo() && NdSdkCore.getInstance().getAppInfo().isHideNdLoginUI()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.closeDialog();
                        listener.callback(-16, null);
                    }
                });
            } else {
                showFastLogin();
            }
        } else {
            // 自动登陆时，如果没有显示自动登陆的页面，则不显示登陆过程的Loading
            NdAppInfo appInfo;
            // Loading is suppressed only for auto logins whose app info sets closeLoginLoading;
            // the same flag goes into the callback so it knows whether to hide loading later.
            boolean closeLoginLoading = false;
            if (autoLogin && null != (appInfo = NdSdkCore.getInstance().getAppInfo())) {
                closeLoginLoading = appInfo.isCloseLoginLoading();
            }

            if (!closeLoginLoading) {
                view.showLoading();
            }

            // Account type 0 marks a guest account and selects guest handling in both the request
            // and the error path.
            boolean isGuest = account.getAccountType() == 0;
            LoginResultCallback callback = new LoginResultCallback(this, closeLoginLoading, isGuest, account, autoLogin, retryCount);
            // The request uses the account's name, sign and platform; the callback keeps
            // everything needed to retry the same login.
            RequestDispatcher.reportEvent(view.getActivityContext(), callback, account.getName(), account.getSign(), account.getPlatform(), true, isGuest);
        }
    }

    /**
     * LoginResultCallback passes its autoLogin flag in the closeLoginLoading position, so the
     * guest branches split on whether the login was automatic. For a lite-app auto guest login,
     * each confirm retries with retryCount plus one: failures at 0 and 1 offer a retry, and the
     * failure at 2 offers only a return to the fast login list. The special theme shows the
     * message in an alert, or a default failure string when it is empty; other paths show it as a
     * toast. The listener gets the code only when no dialog remains open.
     */
    void handleLoginError(final Account account, boolean isGuest, boolean closeLoginLoading, final int retryCount, final int code, NdCallbackListener<Void> callback) {
        String msg = callback.getResult();

        if (isGuest) {
            if (closeLoginLoading) {
                // 自动游客登陆失败，弹框提示
                if (NdSdkCore.getInstance().getAppInfo().isLite()) {
                    // 版号游客登陆弹框交互
                    if (retryCount >= 2) {
                        LoginDialogLauncher.showAlertDialog(view.getActivityContext(), 0, Res.string.nd_geuest_login_fail_result, Res.string.nd_confirm, new AlertPresenter() {
                            @Override
                            public void onConfirm() {
                                showFastLogin();
                            }

                            @Override
                            public boolean canClose() {
                                return true;
                            }
                        });
                    } else {
                        LoginDialogLauncher.showAlertDialog(view.getActivityContext(), 0, Res.string.nd_guest_login_fail_msg, Res.string.nd_confirm, new AlertPresenter() {
                            @Override
                            public void onConfirm() {
                                loginWithRetry(account, true, retryCount + 1);
                            }

                            @Override
                            public boolean canClose() {
                                return true;
                            }
                        });
                    }
                } else {
                    if (NdSdkCore.getInstance().isSpecialTheme()) {
                        String msgResult = msg;
                        if (TextUtils.isEmpty(msg)) {
                            msgResult = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_error_login_failed);
                        }
                        LoginDialogLauncher.showAlertTextDialog(view.getActivityContext(), null, msgResult, LanguageUtils.getString(view.getActivityContext(), Res.string.nd_confirm),  new AlertPresenter() {
                            @Override
                            public void onConfirm() {
                                showFastLogin();
                                // The code is reported only if showing the list left no dialog
                                // open.
                                if (DialogManager.isEmpty()) {
                                    listener.callback(code, null);
                                }
                            }

                            @Override
                            public boolean canClose() {
                                return true;
                            }
                        });
                    } else {
                        showFastLogin();
                        if (DialogManager.isEmpty()) {
                            listener.callback(code, null);
                        }
                    }
                }
            } else {
                // A guest failure that was not automatic is handled like an ordinary account: the
                // login dialog reopens for that account.
                if (NdSdkCore.getInstance().isSpecialTheme()) {
                    String msgResult = msg;
                    if (TextUtils.isEmpty(msg)) {
                        msgResult = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_error_login_failed);
                    }
                    LoginDialogLauncher.showAlertTextDialog(view.getActivityContext(), null, msgResult, LanguageUtils.getString(view.getActivityContext(), Res.string.nd_confirm),  new AlertPresenter() {
                        @Override
                        public void onConfirm() {
                            onAccountSelected(account);
                            if (DialogManager.isEmpty()) {
                                listener.callback(code, null);
                            }
                        }

                        @Override
                        public boolean canClose() {
                            return true;
                        }
                    });
                } else {
                    NdToast.httpToast(view.getActivityContext(), callback, Res.string.nd_error_login_failed);
                    onAccountSelected(account);
                    if (DialogManager.isEmpty()) {
                        listener.callback(code, null);
                    }
                }
            }
        } else {
            if (NdSdkCore.getInstance().isSpecialTheme()) {
                String msgResult = msg;
                if (TextUtils.isEmpty(msg)) {
                    msgResult = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_error_login_failed);
                }
                LoginDialogLauncher.showAlertTextDialog(view.getActivityContext(), null, msgResult, LanguageUtils.getString(view.getActivityContext(), Res.string.nd_confirm),  new AlertPresenter() {
                    @Override
                    public void onConfirm() {
                        onAccountSelected(account);
                        if (DialogManager.isEmpty()) {
                            listener.callback(code, null);
                        }
                    }

                    @Override
                    public boolean canClose() {
                        return true;
                    }
                });
            } else {
                NdToast.httpToast(view.getActivityContext(), callback, Res.string.nd_error_login_failed);
                onAccountSelected(account);
                if (DialogManager.isEmpty()) {
                    listener.callback(code, null);
                }
            }
        }

        // Every failure path ends with an exception event carrying the code and message, logged at
        // a level derived from the code.
        AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("自动登陆失败：" + code + "#" + msg), AnalyticsHelper.getExceptionLogLevel(code), "快速注册");
    }

    /**
     * Puts the selected account first and the rest in descending timestamp order. It reads the
     * outer selectedAccount, so the order depends on the selection at sort time.
     */
    private class RecentAccountComparator implements Comparator<Account> {

        @Override
        public int compare(Account lhs, Account rhs) {
            if (lhs == selectedAccount) {
                return -1;
            }
            if (rhs == selectedAccount) {
                return 1;
            }
            return (int) (rhs.getTimestamp() - lhs.getTimestamp());
        }
    }
}
