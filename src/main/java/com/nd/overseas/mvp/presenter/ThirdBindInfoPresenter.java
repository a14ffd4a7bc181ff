/*
 * Handles the third-party bind-info screen: it picks icons, looks up the current user's bind
 * records, gates bind campaigns and runs unbind and verify flows. Each flow resolves the
 * platform's LoginEntity2 from ThirdManager's login keys and logs in through loginThirdPlatform.
 * Only onSuccess2 continues the flow, into a server request that yields a token and URL for a
 * ThirdPlatformWebTokenDialog or a verify result. The constructor's listener receives the final
 * outcome: 104 with an empty string after a successful unbind, 103 with JSON after a verify, or
 * the failure code with getResult(). Analytics events record the start, success and failure of
 * each step.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.PlatformBindPresenter;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.iview.SimpleView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Presenter behind the third-party bind-info screen. Unbinding and verification first run
 * loginThirdPlatform, and the server request is sent only from its onSuccess2 callback.
 */
public class ThirdBindInfoPresenter extends ThirdPartyBindPresenter implements PlatformBindPresenter {

    /**
     * Screen used for context, loading state and closing; every request callback reads it, so it
     * must stay valid until responses arrive.
     */
    private SimpleView view;

    /**
     * Final-outcome listener; the codes 103 and 104 and the payload formats are set by the request
     * callbacks below.
     */
    private NdCallbackListener<String> callback;

    public ThirdBindInfoPresenter(SimpleView bindInfoView, NdCallbackListener<String> callback) {
        view = bindInfoView;
        this.callback = callback;
    }

    @Override
    public int getStatus(int thirdType) {
        // Maps a numeric third type to its icon drawable, so for example the Facebook type yields
        // the Facebook icon; guest and any type without its own case share the guest icon.
        Platform platform = Platform.getPlatform(thirdType);
        switch (platform) {
            case GUEST:
                return Res.drawable.nd_icon_login_guest;
            case GOOGLE:
                return Res.drawable.nd_icon_login_googleplay;
            case FACEBOOK:
                return Res.drawable.nd_icon_login_facebook;
            case LINE:
                return Res.drawable.nd_icon_login_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_login_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_login_instagram;
            case VTC:
                return Res.drawable.nd_icon_login_vtc;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_login_google_game;
            case VK:
                return Res.drawable.nd_icon_login_vk;
            default:
                return Res.drawable.nd_icon_login_guest;
        }
    }

    @Override
    public PlatformBindInfo getBindInfo(int thirdType) {
        // Returns the first record whose third type matches, skipping null entries; with no
        // logged-in user, no list, an empty list or no match, the result is null.
        NdUserInfo loginAccount = NdSdkCore.getInstance().getUserInfo();
        if (loginAccount == null) {
            return null;
        }
        List<PlatformBindInfo> bindList = loginAccount.getHasBindPlatformList();
        if(bindList == null || bindList.isEmpty()){
            return null;
        }
        for(PlatformBindInfo info : bindList) {
            if(info != null && thirdType == info.getThirdType()) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onSetPlatform(final String url, final String gameParam1, final int thirdType) {
        // Unbind through a web page: with no logged-in user nothing happens and no analytics event
        // is sent.
        NdUserInfo loginAccount = NdSdkCore.getInstance().getUserInfo();
        if (loginAccount == null) {
            return;
        }
        final Platform platform = Platform.getPlatform(thirdType);
        LoginEntity2 entity2 = SdkUtil.findPlatform(ThirdManager.getLoginKeys(), platform, "", false);
        // On cancel, error or termination of the platform login, the flow ends with nothing sent
        // to the listener.
        loginThirdPlatform(view, true, entity2, new ThirdLoginPresenter.LoginCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String errorCode, String errorDesc) {

            }

            @Override
            public void onSuccess2(int code, String sign2) {
                // The code given to onSuccess2 is forwarded as the thirdType argument of the token
                // request, together with the platform name and sign2.
                requestUnbindWebToken(url, gameParam1, code, platform.getName(), sign2);
            }

            @Override
            public void onTerminate() {

            }
        });
        // Logged as soon as the login attempt starts, before its outcome is known, so it counts
        // attempts rather than successes.
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_third_account_unbind",
                "三方账号解绑",
                "{\"source\":\"" + platform.getName() + "\"}",
                "三方平台关联");
    }

    @Override
    public void onGameParamLoaded(final GameParam gameParam, final int thirdType) {
        // Same gating and login step as onSetPlatform, but the token comes from a GameParam-based
        // request instead of a URL-based one.
        NdUserInfo loginAccount = NdSdkCore.getInstance().getUserInfo();
        if (loginAccount == null) {
            return;
        }
        final Platform platform = Platform.getPlatform(thirdType);
        LoginEntity2 entity2 = SdkUtil.findPlatform(ThirdManager.getLoginKeys(), platform, "", false);
        loginThirdPlatform(view, true, entity2, new ThirdLoginPresenter.LoginCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String errorCode, String errorDesc) {

            }

            @Override
            public void onSuccess2(int code, String sign2) {
                requestUnbindToken(gameParam, code, platform.getName(), sign2);
            }

            @Override
            public void onTerminate() {

            }
        });
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_third_account_unbind",
                "三方账号解绑",
                "{\"source\":\"" + platform.getName() + "\"}",
                "三方平台关联");
    }

    private void requestUnbindWebToken(final String url, final String gameParam1, final int thirdType, final String platformName, String sign2) {
        // Logs the game parameter before the request; the response fills or withholds a
        // CustomerCenterInfo.
        LogDebug.d("", "getUnBindWebToken gameParam1=" + gameParam1, view.getActivityContext());
        RequestDispatcher.queryPurchaseHistory(view.getActivityContext(), thirdType, sign2, gameParam1, new NdCallbackListener<CustomerCenterInfo>() {
            @Override
            public void callback(int d, CustomerCenterInfo result) {
                if (result != null) {
                    // The new URL is the given URL plus "?" plus the server's URL params, so a URL
                    // "base" with params "a=1" becomes "base?a=1".
                    String urlThirdPlatform = url + "?" + result.getUrlParams();
                    LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + urlThirdPlatform, view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_unbind_web_token_success",
                            "获取解绑的TOKEN成功",
                            "{\"source\":\"" + platformName + "\"}",
                            "三方平台关联");
                    // The Class array fixes the dialog constructor signature as URL, token, third
                    // type and a listener, and the Object array must match it in order and type.
                    DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class, NdCallbackListener.class},
                            new Object[]{urlThirdPlatform, result.getToken(), thirdType,
                                    new NdCallbackListener<PlatformBindInfo>() {
                                        @Override
                                        public void callback(int d, PlatformBindInfo result) {
                                            // Only 104 counts as a successful unbind: the screen
                                            // closes and the listener gets 104 with an empty
                                            // string; any other code is passed through with
                                            // getResult() and logged as a failure.
                                            if (d == 104) {
                                                view.closeDialog();
                                                ThirdBindInfoPresenter.this.callback.callback(d, "");
                                                AnalyticsHelper.customEvent(view.getActivityContext(),
                                                        "ndsdk_third_account_unbind_success",
                                                        "三方解绑成功",
                                                        "{\"source\":\"" + platformName + "\"}",
                                                        "三方平台关联");
                                            } else {
                                                ThirdBindInfoPresenter.this.callback.callback(d, getResult());
                                                AnalyticsHelper.customEvent(view.getActivityContext(),
                                                        "ndsdk_third_account_unbind_fail",
                                                        "三方解绑失败",
                                                        "{\"source\":\"" + platformName + "\"}",
                                                        "三方平台关联");
                                                AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                                                        new Exception("三方平台解绑失败#" + platformName + "#" + d + "#" + getResult()),
                                                        AnalyticsHelper.getExceptionLogLevel(d),
                                                        "三方平台关联");
                                            }
                                        }
                                    }});
                } else {
                    // A null result is the only failure case here; a result with empty params or
                    // token still opens the dialog.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_unbind_web_token_fail",
                            "获取解绑的TOKEN失败",
                            "{\"source\":\"" + platformName + "\",\"errorCode\":" + d + ",\"errorMsg\":\"" + getResult() + "\"}",
                            "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("获取解绑的TOKEN失败#" + platformName + "#" + d + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(d),
                            "三方平台关联");
                }
                // Runs after both branches, so the loading state ends whether or not a token came
                // back.
                view.hideLoading();
            }
        });
    }

    private void requestUnbindToken(GameParam gameParam, final int thirdType, final String platformName, String sign2) {
        // Request timestamp in whole seconds: 12345 ms divided by 1000 gives "12", and the
        // remainder is dropped.
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        RequestDispatcher.loginWithGameParam(view.getActivityContext(), gameParam, thirdType, sign2, timeStamp, new NdCallbackListener<GameUrlInfo>() {
            @Override
            public void callback(int d, GameUrlInfo result) {
                // Unlike the URL-based path, this response is rejected unless it has both a
                // non-empty URL and a non-empty token; any of the three gaps leads to the same
                // toast and failure events.
                if (result == null || TextUtils.isEmpty(result.getUrl()) || TextUtils.isEmpty(result.getToken())) {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_unbind_web_token_fail",
                            "获取解绑的TOKEN失败",
                            "{\"source\":\"" + platformName + "\",\"errorCode\":" + d + ",\"errorMsg\":\"" + getResult() + "\"}",
                            "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("获取解绑的TOKEN失败#" + platformName + "#" + d + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(d),
                            "三方平台关联");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_unbind_web_token_success",
                            "获取解绑的TOKEN成功",
                            "{\"source\":\"" + platformName + "\"}",
                            "三方平台关联");
                    // The dialog opens with the server-supplied URL as it is, with no query string
                    // added.
                    DialogManager.showDialog(ThirdPlatformWebTokenDialog.class, view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class, NdCallbackListener.class},
                            new Object[]{result.getUrl(), result.getToken(), thirdType, new NdCallbackListener<PlatformBindInfo>() {
                                @Override
                                public void callback(int d, PlatformBindInfo result) {
                                    // Same 104 success rule as the URL-based unbind, so both paths
                                    // report identical outcomes to the listener.
                                    if (d == 104) {
                                        view.closeDialog();
                                        ThirdBindInfoPresenter.this.callback.callback(d, "");
                                        AnalyticsHelper.customEvent(view.getActivityContext(),
                                                "ndsdk_third_account_unbind_success",
                                                "三方解绑成功",
                                                "{\"source\":\"" + platformName + "\"}",
                                                "三方平台关联");
                                    } else {
                                        ThirdBindInfoPresenter.this.callback.callback(d, getResult());
                                        AnalyticsHelper.customEvent(view.getActivityContext(),
                                                "ndsdk_third_account_unbind_fail",
                                                "三方解绑失败",
                                                "{\"source\":\"" + platformName + "\"}",
                                                "三方平台关联");
                                        AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                                                new Exception("三方平台解绑失败#" + platformName + "#" + d + "#" + getResult()),
                                                AnalyticsHelper.getExceptionLogLevel(d),
                                                "三方平台关联");
                                    }
                                }
                            }
                            });
                }
                view.hideLoading();
            }
        });
    }

    @Override
    public void onBindResult(int thirdType, final String verifyParam) {
        // Verify flow: after the platform login succeeds, the binding is fetched with the login
        // code, sign2 and verifyParam, which are passed after the listener.
        NdUserInfo loginAccount = NdSdkCore.getInstance().getUserInfo();
        if (loginAccount == null) {
            return;
        }
        final Platform platform = Platform.getPlatform(thirdType);
        LoginEntity2 entity2 = SdkUtil.findPlatform(ThirdManager.getLoginKeys(), platform, "", false);
        loginThirdPlatform(view, true, entity2, new ThirdLoginPresenter.LoginCallback() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int code, String errorCode, String errorDesc) {

            }

            @Override
            public void onSuccess2(int code, String sign2) {
                RequestDispatcher.fetchPlatformBinding(view.getActivityContext(), new NdCallbackListener<PlatformBindInfo>() {
                    @Override
                    public void callback(int d, PlatformBindInfo result) {
                        // Code 0 means verified: the listener gets 103 with the bind info as JSON,
                        // or an empty string if the info is null, and only then does the screen
                        // close.
                        if (d == 0) {
                            view.hideLoading();
                            Gson gson = new Gson();
                            ThirdBindInfoPresenter.this.callback.callback(103, result != null ? gson.toJson(result) : "");
                            view.closeDialog();
                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_third_account_verify_success",
                                    "三方验证成功",
                                    "{\"source\":\"" + platform.getName() + "\"}",
                                    "三方平台关联");
                        } else {
                            // Any nonzero code keeps the screen open, shows the verify-failed
                            // toast and logs the code and message.
                            view.hideLoading();
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_verify_faild);
                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_third_account_verify_fail",
                                    "三方验证失败",
                                    "{\"source\":\"" + platform.getName() + "\", \"errorCode\":" + d + ",\"errorMsg\":\"" + getResult() + "\"}",
                                    "三方平台关联");
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                                    new Exception("三方验证失败#" + platform.getName() + "#" + d + "#" + getResult()),
                                    AnalyticsHelper.getExceptionLogLevel(d),
                                    "三方平台关联");
                        }
                    }
                }, code, sign2, verifyParam);
            }

            @Override
            public void onTerminate() {

            }
        });
        // Logged when verification starts, before the platform login has finished.
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_third_account_verify",
                "三方账号验证",
                "{\"source\":\"" + platform.getName() + "\"}",
                "三方平台关联");
    }

    @Override
    public boolean isBindAllowed(int thirdType, int bindChannelStatus, long currentTime,
                                 long startTime, long endTime) {
        // Only third type 1 can pass; every other type drops straight to the disabled event and
        // returns false.
        if (thirdType == 1) {
            // 0 means no time was given; fall back to the device clock
            if (currentTime == 0) {
                currentTime = System.currentTimeMillis();
            }
            // Both time bounds are exclusive and the channel status must be 1: with start 1000 and
            // end 2000, a time of 1500 passes, while 1000 or 2000 fails.
            if (currentTime > startTime && currentTime < endTime
                    && bindChannelStatus == 1) {
                return true;
            }
        }
        // Reached on every false result, so each denied check sends one disabled event.
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_third_account_bind_disable",
                "三方绑定活动不可用",
                "{\"source\" : \"platform_verify\"}",
                "三方平台关联");
        return false;
    }
}
