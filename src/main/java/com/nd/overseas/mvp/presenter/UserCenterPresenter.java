/*
 * Drives the user center screen. It answers the view's queries about email, visible options and
 * the bound platform, refreshes the list of third-party login entries, and starts the
 * switch-account, cancellation, bind and unbind flows. Across these calls it shares the user info
 * snapshot, the entry list built by setLoggedIn, and the url and gameParam taken from the launch
 * parameters, which also decide whether unbinding is offered. Results go back through the
 * NdCallbackListener given at construction, with a distinct code for each outcome. The unbind path
 * runs showUnbindConfirm, then UnbindConfirmCallback, UnbindResultCallback and
 * requestUnbindWebToken in turn.
 */
package com.nd.overseas.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdActionRouter;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.ipresenter.AccountInfoPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.iview.ThirdPlatformRefreshView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterPresenter extends ThirdPartyBindPresenter implements AccountInfoPresenter {

    /**
     * Snapshot taken at construction and replaced only after a bind or unbind result in
     * setPlatformId, so other methods may read stale data until then.
     */
    private NdUserInfo userInfo;
    private NdCallbackListener<NdUserInfo> callback;
    /**
     * Package-visible so the unbind helper classes can reach the view through this presenter.
     */
    ThirdPlatformRefreshView view;
    /**
     * url and gameParam stay null unless the launch map holds them. Both must be non-empty for
     * isVerified, and UnbindResultCallback passes them to requestUnbindWebToken.
     */
    String url;
    String gameParam;
    /**
     * The value "1" hides the cancellation option; see isBound.
     */
    private String hideCancelButton;

    public UserCenterPresenter(ThirdPlatformRefreshView refreshView, Map<String, String> gameParams, NdCallbackListener<NdUserInfo> callbackListener) {
        this.view = refreshView;
        // A null map or a missing key leaves the matching field null.
        if (gameParams != null) {
            if (gameParams.containsKey("url")) {
                url = gameParams.get("url");
            }
            if (gameParams.containsKey("gameParam")) {
                gameParam = gameParams.get("gameParam");
            }
            if (gameParams.containsKey("hideCancellButton")) {
                hideCancelButton = gameParams.get("hideCancellButton");
            }
        }
        userInfo = NdSdkCore.getInstance().getUserInfo();
        callback = callbackListener;
    }

    @Override
    public void clearState() {

        // Only a zero code refreshes the display and entry list and reports 102 with freshly read
        // user info; any other code changes nothing.
        NdActionRouter.getInstance().getBindEmail(view.getActivityContext(), new NdCallbackListener<String>() {
            @Override
            public void callback(int i, String s) {
                if (i == 0) {
                    view.refreshDisplay();
                    view.showThirdPlatformInfo(thirdPlatforms);
                    callback.callback(102, NdSdkCore.getInstance().getUserInfo());
                }
            }
        });
    }

    @Override
    public String getEmail() {
        // With the new email binding the address comes from the extra user info; otherwise it
        // comes from the NdUserInfo snapshot. In both branches a missing value returns "" at once
        // and starts a request whose callback pushes the email to the view later, so callers must
        // accept an empty first answer.
        if (NdSdkCore.getInstance().getAppInfo() != null && NdSdkCore.getInstance().getAppInfo().isUseNewEmailBind()) {
            if (NdSdkCore.getInstance().getUserExtraInfo() != null) return NdSdkCore.getInstance().getUserExtraInfo().getEmail();
            else {
                RequestDispatcher.fetchSessionInfo(view.getActivityContext(), new NdCallbackListener<AccountInfo>() {
                    @Override
                    public void callback(int i, AccountInfo accountInfo) {
                        // A null AccountInfo leaves the display unchanged.
                        if (accountInfo != null) view.refreshEmailDisplay(accountInfo.getEmail());
                    }
                });
                return "";
            }
        } else {
            String temp_Email = userInfo.getEmail();
            if (!TextUtils.isEmpty(temp_Email)) return temp_Email;

            RequestDispatcher.fetchSettings(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int i, Void aVoid) {
                    // Reads userInfo again after fetchSettings completes, whatever its code; an
                    // email that is still empty is not pushed.
                    final String temp_Email = userInfo.getEmail();
                    if (!TextUtils.isEmpty(temp_Email)) {
                        view.refreshEmailDisplay(temp_Email);
                    }
                }
            });
            return "";
        }
    }

    @Override
    public boolean isBound() {
        // True only when the launch map did not set the flag to "1", app info exists and it
        // enables cancellation. For example, a flag of "1" gives false whatever app info says.
        return (!"1".equals(hideCancelButton)) && (NdSdkCore.getInstance().getAppInfo() != null ? NdSdkCore.getInstance().getAppInfo().isShowCancellationInUs() : false);
    }

    @Override
    public boolean isVerified() {
        // Gates unbinding: app info must exist and enable unbind, and both url and gameParam must
        // be non-empty. setPlatformId also uses this to decide whether bindWithConfirm receives
        // them.
        return (NdSdkCore.getInstance().getAppInfo() != null ? NdSdkCore.getInstance().getAppInfo().isShowUnBindInUs() : false) && (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(gameParam));
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the current snapshot is a guest account; expects userInfo to be
        // non-null.
        return userInfo.isGuest();
    }


    @Override
    public void onSwitch() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_switch_account",
                "\u4f1a\u5458\u4e2d\u5fc3-\u66f4\u6362\u8d26\u53f7", "{}", "\u7528\u6237\u4e2d\u5fc3");
        // Shared by both branches below, so guests run it only from the confirm dialog and other
        // users run it at once.
        final Runnable switchAction = new Runnable() {
            @Override
            public void run() {
                // Reports 108 to the caller before the session check starts.
                callback.callback(108, userInfo);
                view.showLoading();
                NdSdkCore.getInstance().checkSession(view.getActivityContext(), true, new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void result) {
                        // Runs for every code of the session check: logout is dispatched and the
                        // dialog closed before any new login.
                        SdkCallbacks.dispatchLogout();
                        view.hideLoading();
                        view.closeDialog();
                        // A missing app info counts as showing the login UI, so a new login starts
                        // unless app info exists and hides it.
                        if (NdSdkCore.getInstance().getAppInfo() != null ? !NdSdkCore.getInstance().getAppInfo().isHideNdLoginUI() : true) {
                            NdSdkCore.getInstance().loginWithSessionCheck(view.getActivityContext(), new NdCallbackListener<NdUserInfo>() {
                                @Override
                                public void callback(int code, NdUserInfo info) {
                                    // Copies the login listener's result message onto the
                                    // presenter callback before dispatching.
                                    callback.setResult(getResult());
                                    // 0 dispatches the switch with the new user, -15 only logs,
                                    // -12 dispatches a login cancel, and any other code does
                                    // nothing more.
                                    if (code == 0) {
                                        SdkCallbacks.dispatchSwitch(info);
                                    } else if (code == -15) {
                                        LogDebug.d("", "UserCenterPresenter switchAccount ND_COM_PLATFORM_ERROR_TERMINATE", null);
                                    } else if (code == -12) {
                                        SdkCallbacks.dispatchLoginCancel();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };

        if (userInfo.isGuest()) {
            // switchAction runs from the dialog presenter's onDetach, together with a confirm
            // event.
            LoginDialogLauncher.showConfirmDialog(view.getActivityContext(), 0
                    , Res.string.nd_alert_guest_logout_content
                    , Res.string.nd_alert_guest_logout_cancel
                    , Res.string.nd_alert_guest_logout_confirm
                    , new BasePresenter() {
                        @Override
                        public void onDetach() {
                            switchAction.run();
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_confirm",
                                    "\u5207\u6362\u6e38\u5ba2\u8d26\u53f7\u65f6--\u70b9\u51fb\u4e8c\u6b21\u786e\u8ba4\u767b\u5f55\u6309\u94ae",
                                    "{}", "\u6e38\u5ba2\u767b\u5f55");
                        }
                    });

            // Recorded each time a guest starts a switch, whether or not switchAction later runs.
            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_login_show",
                    "\u5207\u6362\u6e38\u5ba2\u8d26\u53f7\u65f6--\u5f39\u51fa\u4e8c\u6b21\u786e\u8ba4\u6846", "{}",
                    "\u6e38\u5ba2\u767b\u5f55");
        } else {
            switchAction.run();
        }
    }

    @Override
    public void onCancellation() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_user_center_cancellation",
                "\u4f1a\u5458\u4e2d\u5fc3-\u6ce8\u9500", "{}", "\u7528\u6237\u4e2d\u5fc3");
        // With a url, the cancellation page opens with values parsed from gameParam; without one,
        // the account center page opens with a fixed Logout url type.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent("OPEN_ACCOUNT_CANCELLATION");
            String language = "", cooperation = "",
                    gameType = "";

            try {
                // Each key is read first as a string and, when that is empty, through optInt,
                // whose default turns a missing or empty key into "0"; for example,
                // {"Language":""} gives language "0". If parsing throws, the exception is only
                // printed, and any value not yet read stays "" but is still sent.
                JSONObject jsonObject = new JSONObject(gameParam);
                language = jsonObject.optString("Language", "");
                if (TextUtils.isEmpty(language)) {
                    language = String.valueOf(jsonObject.optInt("Language"));
                }
                cooperation = jsonObject.optString("Cooperation", "");
                if (TextUtils.isEmpty(cooperation)) {
                    cooperation = String.valueOf(jsonObject.optInt("Cooperation"));
                }
                gameType = jsonObject.optString("GameType", "");
                if (TextUtils.isEmpty(gameType)) {
                    gameType = String.valueOf(jsonObject.optInt("GameType"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("url", url);
            intent.putExtra("language", language);
            intent.putExtra("cooperation", cooperation);
            intent.putExtra("gameType", gameType);

            // The result of the extra action is ignored.
            NdOverseasSdk.extraAction(view.getActivityContext(), intent, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void result) {
                }
            });
        } else {
            Intent intent = new Intent("OPEN_ACCOUNT_CENTER_PAGE");
            intent.putExtra("gameParam", "{\"UrlType\":\"Logout\"}");
            NdOverseasSdk.extraAction(view.getActivityContext(), intent, new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void result) {
                }
            });
        }
    }

    @Override
    public Platform getPlatform() {
        // Null user info or an empty account list yields null.
        HashMap<Platform, String> thirdAccountList = null;
        if (userInfo != null) {
            thirdAccountList = userInfo.getThirdAccountList();
        }

        if (thirdAccountList == null || thirdAccountList.isEmpty()) {
            return null;
        }

        // first bound platform, in this order of priority
        Platform[] platforms = {
                Platform.GOOGLE,
                Platform.FACEBOOK,
                Platform.LINE,
                Platform.WE_CHAT,
                Platform.INSTAGRAM,
                Platform.VTC,
                Platform.GOOGLE_GAME,
                Platform.VK,
        };

        // Picks the first bound platform in array order; for example, accounts on LINE and VK give
        // LINE. A list holding only platforms outside the array also yields null.
        for (Platform platform : platforms) {
            if (thirdAccountList.containsKey(platform)) {
                return platform;
            }
        }
        return null;
    }

    @Override
    public String getPlatformName(Platform platform) {
        // Expects userInfo and its account list to be non-null. Returns the account name bound on
        // that platform, otherwise the nickname, otherwise the user name.
        HashMap<Platform, String> thirdAccountList = userInfo.getThirdAccountList();

        if (!thirdAccountList.isEmpty() && thirdAccountList.containsKey(platform)) {
            return thirdAccountList.get(platform);
        }

        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            return userInfo.getNickName();
        } else {
            return userInfo.getUserName();
        }
    }

    @Override
    public int getPlatformId(Platform platform) {

        // Returns a drawable resource id; null and any platform without its own case fall back to
        // the guest icon.
        if (platform == null) {
            return Res.drawable.nd_icon_uc_guest;
        }

        switch (platform) {
            case GOOGLE:
                return Res.drawable.nd_icon_uc_googleplay;

            case FACEBOOK:
                return Res.drawable.nd_icon_uc_facebook;

            case LINE:
                return Res.drawable.nd_icon_uc_line;

            case WE_CHAT:
                return Res.drawable.nd_icon_uc_wechat;

            case INSTAGRAM:
                return Res.drawable.nd_icon_uc_instagram;
            case VTC:
                return Res.drawable.nd_icon_uc_vtc;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_uc_google_game;
            case VK:
                return Res.drawable.nd_icon_uc_vk;
            default:
                return Res.drawable.nd_icon_uc_guest;
        }
    }

    /**
     * Entry list built by setLoggedIn's refresh. setPlatformId indexes into it, so it must be
     * filled first.
     */
    private List<LoginEntity2> thirdPlatforms;

    @Override
    public void setLoggedIn(boolean loggedIn) {
        // With true, it first checks real-name status for the current user. Whatever the code,
        // that check's callback re-enters with false to rebuild the list, and a non-zero code also
        // calls cleanHasBindPlatform and cleanUnBindPlatform first. The list is still built below
        // right away, so with true it is built twice.
        if (loggedIn) {
            final NdUserInfo info = NdSdkCore.getInstance().getUserInfo();
            if (info != null) {
                RequestDispatcher.checkRealName(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void aVoid) {
                        if (code != 0) {
                            if (NdSdkCore.getInstance().getUserInfo() != null) {
                                NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                                NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                            }
                        }
                        setLoggedIn(false);
                    }
                }, info.getUserName());
            }
        }

        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                // Rebuilds the entries from the login keys and the cached items, then shows them.
                thirdPlatforms = SdkUtil.parsePlatformList(ThirdManager.getLoginKeys(), NdSdkCore.getInstance().getLoginCache().items, true);
                view.showThirdPlatformInfo(thirdPlatforms);
            }
        };
        // load the platform list first when it is not cached yet
        if (NdSdkCore.getInstance().getLoginCache().items == null
                || NdSdkCore.getInstance().getLoginCache().items.isEmpty()) {
            // Loading stays shown until the request returns. The list is refreshed on any code,
            // and a non-zero code shows the result message as a toast only when app info reports
            // an empty default third login and the message is non-empty.
            view.showLoading();
            RequestDispatcher.unbindAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int i, Void aVoid) {
                    view.hideLoading();
                    refresh.run();
                    if (NdSdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && i != 0 && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
            // Returning here leaves the refresh to the request callback, so the list is not built
            // from the empty cache.
            return;
        }
        refresh.run();
    }

    @Override
    public void onBindPlatform() {
        // Clears open dialogs, then reports -12 with the current user info; nothing is reported
        // when no callback was given.
        DialogManager.clear();

        if (callback != null) {
            callback.callback(-12, NdSdkCore.getInstance().getUserInfo());
        }

    }

    @Override
    public void setPlatformId(int ndComPlatformId) {
        // The argument is an index into thirdPlatforms, not a platform code, and must be in range.
        final LoginEntity2 entry = thirdPlatforms.get(ndComPlatformId);
        // Without user info, or when the entry's platform is not in the account list, this is a
        // bind; otherwise it is an unbind.
        if (userInfo == null || !userInfo.getThirdAccountList().containsKey(entry.getPlatform())) {
            String url1 = "";
            String gameParam1 = "";
            // url and gameParam are passed to the bind only when unbinding is allowed; otherwise
            // empty strings are passed.
            if (isVerified()) {
                url1 = url;
                gameParam1 = gameParam;
            }
            bindWithConfirm(view, entry, thirdPlatforms, true, url1, gameParam1, new BindResultListener() {
                @Override
                public void onResult(LoginEntity2 entry) {
                    // Refreshes the snapshot, marks the new platform's code as bound, redraws and
                    // reports 100.
                    userInfo = NdSdkCore.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.setBindThirdPlatformType(entry.getPlatform().getCode());
                    }
                    view.refreshDisplay();
                    view.showThirdPlatformInfo(thirdPlatforms);
                    if (callback != null) {
                        callback.callback(100, userInfo);
                    }
                }
            });
        } else {
            // A bound platform does nothing when unbinding is not allowed.
            if (isVerified()) {
                showUnbindConfirm(entry, new UnbindResultListener() {
                    @Override
                    public void onResult(LoginEntity2 entry) {
                        userInfo = NdSdkCore.getInstance().getUserInfo();
                        // The bound type is reset to -1 only when it matched the removed platform,
                        // so unbinding a different platform keeps it.
                        if (userInfo != null && userInfo.getBindThirdPlatformType() == entry.getPlatform().getCode()) {
                            userInfo.setBindThirdPlatformType(-1);
                        }
                        view.refreshDisplay();
                        view.showThirdPlatformInfo(thirdPlatforms);
                        if (callback != null) {
                            callback.callback(107, userInfo);
                        }
                    }
                });
            }
        }
    }

    private void showUnbindConfirm(final LoginEntity2 entry, UnbindResultListener callback) {
        final NdUserInfo info = NdSdkCore.getInstance().getUserInfo();
        // No user info means no dialog, and the listener is never called.
        if (info == null) return;

        HashMap<Platform, String> accountList = info.getThirdAccountList();
        Platform platform = entry.getPlatform();

        final String textTemp = LanguageUtils.getString(view.getActivityContext(), Res.string.nd_uc_un_bind_confirm_text);

        // A platform missing from the account list formats the confirm text with an empty account
        // name.
        String accountName = "";
        if (accountList != null && accountList.containsKey(platform)) {
            accountName = accountList.get(platform);
        }
        final String text = String.format(textTemp, accountName);
        final String cancelLabel =
                LanguageUtils.getString(view.getActivityContext(), Res.string.nd_alert_default_cancel_tip);
        final String okLabel =
                LanguageUtils.getString(view.getActivityContext(), Res.string.nd_alert_default_confirm_tip);

        AnalyticsHelper.customEvent(view.getActivityContext()
                , "ndsdk_user_center_unbind"
                , "会员中心-解绑"
                , "{\"source\":\"" + entry.getName() + "\"}"
                , "用户中心");

        // The dialog callback carries the entry, account name, listener and platform on to the
        // login and web-token steps.
        LoginDialogLauncher.showConfirmTextDialog(view.getActivityContext(), "", text, cancelLabel, okLabel, new UnbindConfirmCallback(this, entry, accountName, callback, platform));

    }


    void requestUnbindWebToken(String url, String gameParam, int type, LoginEntity2 entry, String token, String accountName, UnbindResultListener callback) {
        LogDebug.d("", "getUnBindWebToken gameParam=" + gameParam, view.getActivityContext());
        String platformName = entry.getPlatform().getName();
        // WebTokenCallback receives this presenter plus the url, platform name, type, account
        // name, entry and listener, which UnbindDialogCallback and UnbindOkAction later read from
        // it.
        RequestDispatcher.queryPurchaseHistory(view.getActivityContext(), type, token, gameParam, new WebTokenCallback(this, url, platformName, type, accountName, entry, callback));
    }
}
