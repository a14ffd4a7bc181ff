/*
 * Backs the account page that lists saved accounts. init fills the name field and the history list
 * from AccountManager. When the chosen account has a stored sign, the password field shows the
 * "********" placeholder, and login turns that placeholder back into the stored sign. The login
 * response goes to an anonymous listener that works like GuestLoginPresenterImpl's LoginCallback:
 * 0 is success, -42 starts verification, and anything else is a failure. historyAdapter is built
 * once and then only refreshed with loginHistory.
 */
package com.nd.overseas.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.adapter.LoginHistoryAdapter;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.presenter.ipresenter.LoginPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.iview.LoginHistoryView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.serect.CipherUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Presenter for the account page with saved-account history. login submits the login, showThirdLogin and
 * loadThirdLoginList lead to third-party login, forgetPassword opens the forgot-password page, fastRegister opens
 * registration and onBack handles leaving the page.
 */
public class LoginPresenterImpl extends BaseLoginPresenter implements LoginPresenter {
    private LoginHistoryView view;
    private NdCallbackListener<NdUserInfo> callback;
    /**
     * The list last given to historyAdapter. updateHistoryView replaces it on each init, and
     * deleteLoginRecord also removes from it.
     */
    private List<Account> loginHistory;
    /**
     * Created on the first updateHistoryView call. Later calls only pass it new data, so the
     * listeners are set on the view just once.
     */
    private LoginHistoryAdapter historyAdapter;
    /**
     * The third-party login entries last built by loadThirdLoginList.
     */
    private List<LoginEntity2> thirdLoginList;
    /**
     * Holds the elapsedRealtime of the last empty-password toast, so that toast shows at most once
     * every 3000 ms.
     */
    private long lastToastTime;

    public LoginPresenterImpl(LoginHistoryView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
        lastToastTime = 0;
    }

    /**
     * Clears all dialogs before reporting code 0 and the user info now held by NdSdkCore.
     */
    private void onLoginSuccess() {
        DialogManager.clear();
        callback.callback(0, NdSdkCore.getInstance().getUserInfo());
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_account_success", "账号登录成功", "{\"source\":\"account\"}", "正常登录");
    }

    @Override
    public void findGuestAccount() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_findaccount", "点击找回游客账号", "", "游客登录");
        LoginDialogLauncher.showGuestLoginDialog(view.getActivityContext(), true, callback);
    }

    @Override
    public void login() {
        String username = view.getUserName();
        final String password = view.getPassword();

        // A name of only spaces fails the trim check. A name that passes is sent untrimmed.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(username.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            if ((SystemClock.elapsedRealtime() - lastToastTime) > 3000) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
            return;
        }

        // The placeholder is swapped for the saved account's sign, and local is set to true. If no
        // saved account matches the name, the placeholder is sent unsigned with local false. Any
        // other typed value is signed with CipherUtil.sign.
        boolean local = false;
        String realPassword = password;
        if (password.equals("********")) {
            // masked password: log in with the stored signature of the saved account
            Account account = AccountManager.getAccount(view.getActivityContext(), username);
            if (account != null) {
                realPassword = account.getSign();
                local = true;
            }
        } else {
            realPassword = CipherUtil.sign(password);
        }

        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");

        view.showLoading();
        view.setLoginEnable(false);
        // Turns the button back on and hides loading before branching, and copies the login
        // message to the outer callback first.
        RequestDispatcher.reportEvent(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                callback.setResult(getResult());
                view.setLoginEnable(true);
                view.hideLoading();
                if (code == 0) {
                    onLoginSuccess();
                } else if (code == -42) {
                    // -42: show the verification dialog, then retry the login
                    view.hide();
                    LoginDialogLauncher.showGraphicsVerifyDialog(view.getActivityContext(), new NdCallbackListener<Void>() {
                        @Override
                        public void callback(int verifyCode, Void verifyResult) {
                            if (verifyCode == 0) {
                                // Resends through login, so the retry uses whatever the fields
                                // hold at that moment.
                                login();
                            } else {
                                // Inside the verification listener, getResult returns the
                                // verification message, while code is still the -42 from the login
                                // response. handleLoginFailure receives this listener, so its
                                // toast shows the verification message.
                                final String loginMsg = getResult();
                                final String message = "{\"errorCode\":" + code + ", \"errorMsg\":\"" + loginMsg + "\"}";
                                AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_fail", "账号登录失败", message, "正常登录", true);
                                handleLoginFailure(code, this);
                            }
                        }
                    });
                } else {
                    final String loginMsg = getResult();
                    final String message = "{\"errorCode\":" + code + ", \"errorMsg\":\"" + loginMsg + "\"}";
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_fail", "账号登录失败", message, "正常登录", true);
                    handleLoginFailure(code, this);
                }
            }
        }, username, realPassword, Platform.ACCOUNT.getCode(), local, false);
    }

    @Override
    public void showThirdLogin() {
        LoginDialogLauncher.showThirdLoginDialog(view.getActivityContext(), true, callback);
    }

    @Override
    public void forgetPassword() {
        // Does nothing when there is no app info or no forgot-password URL. Otherwise it opens the
        // URL with a VIEW intent, and any exception, such as ActivityNotFoundException when no app
        // can open the URL, is printed and ignored.
        if (NdSdkCore.getInstance().getAppInfo() != null && !TextUtils.isEmpty(NdSdkCore.getInstance().getAppInfo().getForgetPwdUrl())) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");

                Uri content_url = Uri.parse(NdSdkCore.getInstance().getAppInfo().getForgetPwdUrl());
                intent.setData(content_url);
                view.getActivityContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void fastRegister() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_fastregister", "点击快速注册", "", "正常登录");

        // The two branches differ only in the boolean passed to showDialog, which is false under
        // the special theme.
        if (NdSdkCore.getInstance().isSpecialTheme()) {
            DialogManager.showDialog(RegisterDialog.class, view.getActivityContext(), false,
                    new Class[]{NdCallbackListener.class}, new Object[]{callback});
        } else {
            DialogManager.showDialog(RegisterDialog.class, view.getActivityContext(), true,
                    new Class[]{NdCallbackListener.class}, new Object[]{callback});
        }
    }

    @Override
    public void loadThirdLoginList() {
        // Runs only when app info allows third-party login. If the login cache already has items,
        // the list is built at once. Otherwise a request fills the cache first, and the list is
        // built when it returns.
        if (NdSdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
            final Runnable showThirdList = new Runnable() {
                @Override
                public void run() {
                    // Combines ThirdManager's login keys with the cached items. The result is kept
                    // in thirdLoginList and given to the view.
                    thirdLoginList = SdkUtil.parsePlatformList(ThirdManager.getLoginKeys(), NdSdkCore.getInstance().getLoginCache().items, false);
                    view.showThirdLoginList(thirdLoginList);
                }
            };

            if (NdSdkCore.getInstance().getLoginCache().items != null && !NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
                showThirdList.run();
            } else {
                view.showLoading();
                RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void result) {
                        view.hideLoading();
                        // The list is built even when the request fails, from whatever the cache
                        // holds at that moment.
                        showThirdList.run();
                        // The error toast shows only when the default third-party list is empty,
                        // the request failed, and there is a message to show.
                        if (NdSdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && code != 0 && !TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void guestLogin() {
        // Passes the outer callback straight through with flags false and true.
        // GuestLoginPresenterImpl.onShow instead wraps its callback and passes false and false.
        guestLogin(view, callback, false, true);
    }

    /**
     * The toast uses the message of the listener that failed. The outer callback is told only when
     * no dialog is open.
     */
    private void handleLoginFailure(int code, NdCallbackListener<Void> listener) {
        view.clearPassword();
        NdToast.httpToast(view.getActivityContext(), listener, Res.string.nd_error_login_failed);
        AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("登录失败#" + code + "#" + listener.getResult()), AnalyticsHelper.getExceptionLogLevel(code), "正常登录");
        if (DialogManager.isEmpty()) {
            callback.callback(code, null);
        }
    }

    @Override
    public void onLoginHistoryShown() {
    }

    @Override
    public void thirdLogin(LoginEntity2 entity2) {
        confirmThirdPartyLogin(view, entity2, callback);
    }

    @Override
    public void init(String id) {
        // An empty id leaves the field untouched, and updateHistoryView then picks the first saved
        // account.
        if (!TextUtils.isEmpty(id)) {
            view.setUserName(id);
        }
        updateHistoryView(AccountManager.getLocalAccounts(view.getActivityContext()), id);
    }

    /**
     * With no name given, the first saved account is shown. The placeholder goes in only for an
     * account with a sign, which is what lets login send that sign.
     */
    private void updateHistoryView(List<Account> history, String userName) {
        // The list height is set before the data is stored, and it depends only on how many
        // entries there are.
        updateHistoryLayout(history);

        loginHistory = history;
        if (loginHistory != null && loginHistory.size() > 0) {
            String curName = userName;
            if (TextUtils.isEmpty(curName) && loginHistory.get(0) != null) {
                curName = loginHistory.get(0).getName();
            }
            Account account = AccountManager.getAccount(view.getActivityContext(), curName);
            // The name is set even if no saved account matches it. The password field changes only
            // when the account has a sign, so otherwise it keeps its previous contents.
            view.setUserName(curName);
            if (account != null) {
                if (!TextUtils.isEmpty(account.getSign())) {
                    view.setPassword("********");
                }
            }
        }

        if (historyAdapter == null) {
            // The adapter gets the current name to mark it as selected. Each row's delete button
            // carries its account name as the view tag.
            historyAdapter = new LoginHistoryAdapter(view.getActivityContext(), view.getUserName(), loginHistory, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accountName = (String) v.getTag();
                    deleteLoginRecord(accountName);
                }
            });

            view.setHistoryAdapter(historyAdapter);
            view.setHistoryItemClickListener(historyItemClickListener);
        } else {
            historyAdapter.updateData(loginHistory, view.getUserName());
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The height is (item height + 2) times the smaller of the entry count and the theme's
     * maximum. For example, a 40 px item with a maximum of 3 gives 126 for 5 accounts and 84 for
     * 2. With no history, the "no history" view shows and the height stays one item. Under the
     * special theme the height is not set.
     */
    private void updateHistoryLayout(List<Account> history) {
        int itemHeight = view.getActivityContext().getResources().getDimensionPixelSize(ThemeRes.dimen.nd_account_login_history_item_height);
        if (history == null || history.size() == 0) {
            view.setNoLoginHistory(View.VISIBLE);
        } else {
            view.setNoLoginHistory(View.GONE);
            int maxHistory = view.getActivityContext().getResources().getInteger(ThemeRes.integer.nd_account_login_history_count);
            int count = history.size();
            if (count >= maxHistory) {
                itemHeight = (itemHeight + 2) * maxHistory;
            } else {
                itemHeight = (itemHeight + 2) * count;
            }
        }

        if (!NdSdkCore.getInstance().isSpecialTheme()) {
            view.setHistoryListHeight(itemHeight);
        }
    }

    @Override
    public void onBack() {
        // When account login is the main type, back either swaps every dialog for the fast-login
        // list (if that list is enabled and accounts are saved) or cancels with -12. Otherwise it
        // pops one dialog, and only if the stack is then empty does it show third-party login
        // (special theme) or cancel with -12.
        if (NdSdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.ACCOUNT) {
            if (NdSdkCore.getInstance().getAppInfo().isShowFastLoginList()
                    && AccountManager.hasSavedAccount(view.getActivityContext())) {
                DialogManager.clear();
                DialogManager.showDialog(FastLoginListDialog.class, view.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class}, new Object[]{false, callback});
            } else {
                DialogManager.clear();
                callback.callback(-12, null);
                SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
            }
        } else {
            DialogManager.back();
            if (DialogManager.isEmpty()) {
                if (NdSdkCore.getInstance().isSpecialTheme()) {
                    LoginDialogLauncher.showThirdLoginDialog(view.getActivityContext(), false, callback);
                } else {
                    callback.callback(-12, null);
                    SdkCallbacks.dispatchLogOnLoginCancel("", SdkUtil.getLoginSourceName(Platform.ACCOUNT.getCode()));
                }
            }
        }
    }

    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Account account = historyAdapter.getItem(position);
            String name = "";
            if (account != null && !TextUtils.isEmpty(account.getName())) {
                name = account.getName();
            }
            LoginPresenterImpl.this.view.setUserName(name);
            // An account without a sign gets an empty password field, so login signs whatever the
            // user then types.
            if (account != null && !TextUtils.isEmpty(account.getSign())) {
                LoginPresenterImpl.this.view.setPassword("********");
            } else {
                LoginPresenterImpl.this.view.setPassword("");
            }
            // Closes the history list and marks the chosen name as selected in the adapter.
            LoginPresenterImpl.this.view.changeLayoutLoginHistoryVisibility(false);
            historyAdapter.updateSelectedPosition(name);
            historyAdapter.notifyDataSetChanged();
        }

    };

    /**
     * The saved account is removed only in onDetach of the confirm dialog. When the current name
     * is deleted, the fields are cleared first, so init reloads with the first remaining
     * account.
     */
    private void deleteLoginRecord(final String accountName) {
        LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_message_delete_login_record,
                Res.string.nd_cancel, Res.string.nd_btn_tip_confirm_delete, new BasePresenter() {

                    @Override
                    public void onAttach() {
                    }

                    @Override
                    public void onDetach() {
                        // The account is removed from storage before the list check, so it is gone
                        // even when loginHistory is null.
                        AccountManager.removeAccount(view.getActivityContext(), accountName);
                        if (loginHistory != null) {
                            loginHistory.remove(accountName);
                            if (accountName.equals(view.getUserName())) {
                                view.setUserName("");
                                view.setPassword("");
                            }
                            // init reloads from AccountManager, so the list shown comes from
                            // storage and not from the in-memory removal.
                            init(view.getUserName());
                        }
                    }
                });
    }
}
