/*
 * Singleton core behind the SDK's public calls. init stores the app info and, through
 * ThreadUtils.runOnUiThread, sets up resources, lifecycle callbacks and the third-party and share
 * modules, then ensures a session and may start a silent guest login. The login entry points share
 * loginInProgress, silenceLoginRunning, loginListener and loginPlatform to turn away overlapping
 * requests with -15 and to replay a request made during a silent login. Successful logins reach
 * the caller through onLoginSuccess and handleBindPolicy, which may put a bind prompt first.
 * Payment, sharing, language and lifecycle hooks forward to PaymentManager, ThirdManager,
 * NdShareBridge and RequestDispatcher.
 */
package com.nd.overseas.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.manager.LoginDialogLauncher;
import com.nd.overseas.mvp.presenter.LoginPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.BasePresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.WebTokenDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.request.RequestDispatcher;
import com.nd.overseas.request.constant.ChannelConstants;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.ExtendLoginCallback;
import com.nd.overseas.sdk.NdAppInfo;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.union.util.NdLanguage;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnPayNotifyListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.sdk.SdkCallbackListener;
import com.nd.overseas.sdk.SilenceGuestLoginResult;
import com.nd.overseas.takephoto.FacebookPictureLauncher;
import com.nd.overseas.third.login.entity.LoginEntity2;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdManager;
import com.nd.overseas.third.share.NdShareBridge;
import com.nd.overseas.third.share.ShareError;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.tool.share.model.Share;
import com.nd.overseas.util.DeviceInfo;
import com.nd.paysdk.core.utils.LanguageUtils;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.util.TraceUtil;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.widget.NdToast;
import com.nd.paysdk.PayCallBack;
import com.nd.paysdk.model.ChargeInfo;
import com.nd.paysdk.model.PayState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NdSdkCore {

    /**
     * Created lazily by getInstance; the internal callbacks reach the core through it rather than
     * through a captured reference.
     */
    private static NdSdkCore instance;
    private NdAppInfo appInfo;
    private Activity currentActivity;
    private Context appContext;
    /**
     * Session id used only while no user is logged in, since getSessionId prefers the user's own
     * id; logout blanks it only when clearSessionId is true.
     */
    private String cachedSessionId;
    /**
     * The logged-in user, or null when logged out; isLoggedIn is just a null check on it.
     * Package-private so the bind and pay helper classes read it directly.
     */
    NdUserInfo userInfo;
    private AccountInfo userExtraInfo;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set while login or loginWithSessionCheck waits on RequestDispatcher.ensureLogin; other login
     * requests arriving meanwhile get -15.
     */
    private boolean loginInProgress;
    /**
     * Never reset in this class, so only the first init call does any work, and a later call with
     * other app info is ignored.
     */
    private boolean initStarted;
    /**
     * Guards the unbindAccount request sent by the init-finish listener so it goes out only once.
     */
    private boolean initFinished;
    private String loginSource;
    private String lastAccount;
    private SilenceGuestLoginResult silenceLoginResult;
    /**
     * True from the start of the silent guest login until its callback; while it is set, login
     * only stores its listener and shows loading.
     */
    private boolean silenceLoginRunning = false;
    private Platform loginPlatform;
    /**
     * Last listener given to login. The silent-login callback replays the login dialog for it, and
     * trySilenceGuestLogin refuses to start while it is non-null.
     */
    private NdCallbackListener<NdUserInfo> loginListener;
    /**
     * Shared holder built by getLoginCache: initDisplay stores the screen size in it,
     * loadThirdLoginPlatforms fills its items, and its confirmed and enabled flags drive
     * isPlatformReady and the payment resume.
     */
    private LoginResult loginCache;
    /**
     * Platforms added through addExtendPlatform, in call order; null until the first one is added.
     */
    private List<LoginEntity2> extendPlatforms;

    private NdSdkCore() {
    }

    /**
     * The constructor is private, so this double-checked creation under the class lock is the only
     * way to obtain the core.
     */
    public static NdSdkCore getInstance() {
        if (instance == null) {
            synchronized (NdSdkCore.class) {
                if (instance == null) {
                    instance = new NdSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a silent guest login after init when no saved user JSON exists. It gives up on a null
     * or non-Activity context, a missing session id or app info, a login already requested through
     * login, or guest login hidden by app info; it runs only when SdkUtil allows a default guest
     * login or the last account was a guest.
     */
    private synchronized void trySilenceGuestLogin(Context context) {
        if (context == null || !(context instanceof Activity)) {
            LogDebug.w("", "silenceGuestLogin:" + context, context);
            return;
        }
        if (TextUtils.isEmpty(getSessionId())) {
            LogDebug.w("", "silenceGuestLogin sessionId is null:", context);
            return;
        }
        if (getAppInfo() == null) {
            LogDebug.w("", "silenceGuestLogin appInfo is null:", context);
            return;
        }
        if (loginListener != null) {
            LogDebug.w("", "silenceGuestLogin curLoginListener is not null:", context);
            return;
        }
        LogDebug.d("", "silenceGuestLogin defaultGeuestLogin is " + NdSdkCore.getInstance().getAppInfo().isDefaultGuestLogin(), context);
        if (!NdSdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
            return;
        }
        if (SdkUtil.canDefaultGuestLogin(context) || SdkUtil.isGuestLastAccount
                (context)) {
            AnalyticsHelper.customEvent(context, "ndsdk_call_silence_login", "调用静默登录", "", "登录");
            LogDebug.d("", "silenceGuestLogin start...", context);
            final Activity a = (Activity) context;
            // Set before the request so a login call arriving meanwhile only records its listener
            // and platform and shows loading.
            silenceLoginRunning = true;
            NdCallbackListener y1 = new NdCallbackListener<NdUserInfo>() {

                @Override
                public void callback(int code, NdUserInfo info) {
                    // a login requested while the silent login was running is shown now
                    if (loginListener != null) {
                        // Closes the loading dialog that login showed while silenceLoginRunning
                        // was set; the silent result code is not checked before the replay.
                        DialogManager.hideLoadingDialog();
                        showLoginDialog(a, true, loginPlatform, loginListener);
                    }
                    silenceLoginRunning = false;
                }
            };
            new LoginPresenter(a).loginSilently(context, true, y1);
        }

    }

    /**
     * Collects the platforms of the registered login keys, skipping null entries, and sorts them
     * by ascending platform code; with no keys it returns null rather than an empty list. Example:
     * codes 5, 2 and 9 come out as 2, 5, 9.
     */
    public List<Platform> getSortedPlatforms(Context context) {
        Set<LoginEntity2> set = ThirdManager.getLoginKeys();
        if (set == null || set.isEmpty()) {
            return null;
        }

        List<Platform> list = new ArrayList<>();
        for (LoginEntity2 loginEntity2 : set) {
            if (loginEntity2 == null) {
                continue;
            }
            // VTC is only listed when the device check allows it
            if (Platform.VTC == loginEntity2.getPlatform()) {
                if (Platform.VTC != loginEntity2.getPlatform() || !DeviceInfo.isMcc452Sim(context)) {
                    continue;
                }
            }
            list.add(loginEntity2.getPlatform());
        }
        Collections.sort(list, new Comparator<Platform>() {
            @Override
            public int compare(Platform first, Platform second) {
                return first.getCode() - second.getCode();
            }
        });
        return list;
    }

    /**
     * When a user is logged in, that user's id is returned even if empty; the cached id from
     * setSessionId only counts while logged out.
     */
    public String getSessionId() {
        if (userInfo != null) {
            return userInfo.getSessionId();
        } else {
            return cachedSessionId;
        }
    }


    public SilenceGuestLoginResult getSilenceGuestLoginResult() {
        return silenceLoginResult;
    }

    /**
     * Both platform getters here return null whenever no user is logged in.
     */
    public Platform getLoginPlatform() {
        if (isLoggedIn()) {
            NdUserInfo info = getUserInfo();
            return info != null ? info.getPlatform() : null;
        }
        return null;
    }

    public String getThirdPlatformOpenId() {
        if (isLoggedIn()) {
            NdUserInfo info = getUserInfo();
            return info != null ? info.getThirdPlatformOpenId() : null;
        }
        return null;
    }

    public String getLastAccount() {
        return lastAccount;
    }

    public NdUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * True only for a logged-in guest whose email is null or empty; pay and handleBindPolicy treat
     * this case as needing a bind.
     */
    public boolean isGuestWithoutEmail() {
        return userInfo != null && userInfo.isGuest() && TextUtils.isEmpty(userInfo.getEmail());
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public boolean isSupportTokenLogin() {
        if (appInfo != null) {
            return appInfo.isSupportTokenLogin();
        }
        return false;
    }

    /**
     * True when the user's third-party account map holds exactly one entry, VTC, and no email is
     * set. Example: {VTC} with no email gives true; {VTC, FACEBOOK} or {VTC} with an email gives
     * false.
     */
    public boolean isOnlyVtcLogin() {
        boolean ret = false;
        if (userInfo != null) {
            HashMap<Platform, String> map = userInfo.getThirdAccountList();
            if (map.size() == 1 && map.containsKey(Platform.VTC)
                    && TextUtils.isEmpty(userInfo.getEmail())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Three theme names count as special; with no app info the answer is false.
     */
    public boolean isSpecialTheme() {
        NdAppInfo info = getAppInfo();
        if (info != null) {
            String theme = getAppInfo().getTheme();
            return "cop".equals(theme) || "cop_u3d".equals(theme) ||
                    "ydzf".equals(theme);
        } else {
            return false;
        }
    }

    /**
     * Reads loginCache without creating it, so this is false until initDisplay has created the
     * cache and its confirmed flag is set.
     */
    public boolean isPlatformReady() {
        return loginCache != null && loginCache.confirmed;
    }

    /**
     * Like the other show setters and setDeviceIds, does nothing until the init runnable has
     * stored app info.
     */
    public void setShowNotch(boolean z) {
        if (appInfo != null) {
            appInfo.setShowNotch(z);
        }
    }

    public void setShowThirdLogin(boolean f1) {
        if (appInfo != null) {
            appInfo.setShowThirdLogin(f1);
        }
    }

    /**
     * Starts the payment SDK 300 ms later on the context's main looper. When app info asks for
     * platform info in advance, it also checks the real-name status of the current user name; on
     * success it may fetch the picture of the first bound Facebook platform, and on failure it
     * clears the user's bound and unbound platform lists. Called after a fresh login and after a
     * successful session refresh.
     */
    private void initPaySdk(final Context a) {

        new Handler(a.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Debug flag and modes are read when the delayed task runs, so app info as
                        // it is after the 300 ms delay is used.
                        boolean debug = appInfo != null ? appInfo.isDebug() : false;
                        Log.d("pay", "init paysdk");
                        PaymentManager.init(a, debug);
                        if (appInfo != null) {
                            PaymentManager.setOperationMode(a, appInfo.getSamsungPayMode());
                            PaymentManager.setOperationMode(a, appInfo.getPayChannel());
                        }
                    }
                }, 300);

        // Stays empty when no user is logged in and is still passed to checkRealName.
        String userName = "";
        if (NdSdkCore.getInstance().getUserInfo() != null) {
            userName = NdSdkCore.getInstance().getUserInfo().getUserName();
        }

        if (NdSdkCore.getInstance().getAppInfo().isPreGetPlatformInfo()) {
            RequestDispatcher.checkRealName(a, new NdCallbackListener<Void>() {

                @Override
                public void callback(int code, Void data) {
                    if (code == 0) {
                        if (NdSdkCore.getInstance().getAppInfo().isShouldSaveFBPhotoPic()) {
                            if (NdSdkCore.getInstance().getUserInfo() != null) {
                                List<PlatformBindInfo> list = userInfo.getHasBindPlatformList();
                                if (list != null && !list.isEmpty()) {
                                    for (PlatformBindInfo info : list) {

                                        if (info.getThirdType() == Platform.FACEBOOK.getCode()) {
                                            FacebookPictureLauncher.requestFacebookPicture
                                                    (a, false, info.getThirdId(), appInfo
                                                            .getThirdFbPhotoWidth(), appInfo
                                                            .getThirdFbPhotoHeight(), null);
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    } else {
                        if (NdSdkCore.getInstance().getUserInfo() != null) {
                            NdSdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                            NdSdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                    }
                }
            }, userName);

        }


    }

    /**
     * Pause handling is split: this sends onStop to the third-party and share modules, while
     * onActivityPauseAll sends onPause and hides the payment loading.
     */
    public void onActivityPause(Activity activity) {
        ThirdManager.onStop(activity);
        NdShareBridge.onStop(activity);
    }

    public void setShowGuestLogin(boolean f1) {
        if (appInfo != null) {
            appInfo.setShowGuestLogin(f1);
        }
    }

    public void setShowLoginCloseIcon(boolean f1) {
        if (appInfo != null) {
            appInfo.setShowLoginCloseIcon(f1);
        }
    }

    public List<LoginEntity2> getExtendPlatforms() {
        return extendPlatforms;
    }

    /**
     * Registers one shared lifecycle callback object on the Application, taken from an Activity,
     * an Application or the context's application context. The object is created once and
     * unregistered before registering, so calling this again does not register it twice. API 14 is
     * the level where ActivityLifecycleCallbacks became available.
     */
    private void registerActivityCallbacks(Context context) {
        if (Build.VERSION.SDK_INT >= 14) {
            Application application;
            if (context instanceof Activity) {
                application = ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }
            if (lifecycleCallbacks == null) {
                lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        DialogManager.clearByContext(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle bundle) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // The last resumed activity is kept here; dialogs of destroyed activities
                        // are passed to DialogManager.clearByContext below.
                        currentActivity = activity;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }
                };
            }
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Only passes the language to PaymentManager.setLogPath with the context saved by init;
     * changing the locale is done by applyLanguage.
     */
    public void setCurrentLanguage(String lan) {
        PaymentManager.setLogPath(appContext, lan);
    }

    /**
     * Wraps the caller's callback so each outcome is forwarded first and then reported: Fail,
     * Cancel and Unpay become exception events carrying order details. Without app info or a login
     * it fails at once. A guest without email and without bound platforms can pay only when guest
     * pay is enabled, either behind a confirmation prompt or directly with a bind offer after
     * success; everyone else pays through PaymentManager.
     */
    public void pay(final Activity activity, final NdPayInfo ndPayInfo, final PayCallBack payCallBack) {
        final PayCallBack payCallBack1 = new PayCallBack() {

            public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String msg) {
                if (payCallBack != null) {
                    payCallBack.onComplete(chargeInfo, state, code, msg);
                }
                Map map = new HashMap();
                map.put("cooOrderId", ndPayInfo.getCooOrderSerial());
                map.put("productId", ndPayInfo.getProductId());
                map.put("productName", ndPayInfo.getProductName());
                map.put("amount", ndPayInfo.getProductPrice() * ndPayInfo.getProductCount() + "");
                if (chargeInfo != null) {
                    map.put("orderId", chargeInfo.getOrderNo());
                }
                // Success adds no event; Fail passes 1 and Cancel and Unpay pass 3 as the third
                // argument to exceptionEvent.
                if (state == PayState.Fail) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付失败\n" + code + "#" + msg), 1,
                            "支付", new JSONObject(map).toString());
                } else if (state == PayState.Cancel) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("支付取消\n" + code + "#" + msg), 3,
                            "支付", new JSONObject(map).toString());
                } else if (state == PayState.Unpay) {
                    AnalyticsHelper.exceptionEvent(activity, new Exception("未支付\n" + code + "#" + msg), 3,
                            "支付", new JSONObject(map).toString());
                }
            }
        };
        // The wrapper is used for these early failures too, so they are forwarded and logged as
        // Fail with code 0.
        if (getAppInfo() == null) {
            payCallBack1.onComplete(null, PayState.Fail, 0, LanguageUtils.getString(activity, Res.string.nd_error_pay_without_login));
            return;
        }
        boolean hasBindThird = false;
        // Counts as bound only when the bound-platform list exists and has at least one entry.
        if (userInfo != null && userInfo.getHasBindPlatformList() != null
                && !userInfo.getHasBindPlatformList().isEmpty()) {
            hasBindThird = true;
        }

        if (isLoggedIn()) {
            // A guest with an email, or with any bound platform, takes the normal payment path
            // below.
            if (isGuestWithoutEmail() && !hasBindThird) {
                if (NdSdkCore.getInstance().getAppInfo().isGuestPay()) {
                    if (NdSdkCore.getInstance().getAppInfo().isShowGuestPayConfirmDialog()) {
                        showPayBindDialogWithCallback(activity, ndPayInfo, payCallBack1);
                    } else {
                        payWithSuccessCallback(activity, ndPayInfo, payCallBack1);
                    }
                } else {
                    payCallBack1.onComplete(null, PayState.Fail, 0,
                            LanguageUtils.getString(activity, Res.string.nd_error_pay_with_guest));
                }
            } else {
                PaymentManager.pay(activity, ndPayInfo, payCallBack1);
            }
        } else {
            payCallBack1.onComplete(null, PayState.Fail, 0, LanguageUtils.getString(activity, Res.string.nd_error_pay_without_login));
        }

    }

    /**
     * Entry point for the login UI. Without app info it answers -41, and it answers -15 while a
     * login dialog is on top or loginInProgress is set. With no session id it waits for
     * RequestDispatcher.ensureLogin, then tries token login if asked and otherwise shows the login
     * dialog; with a session id it makes the same choice at once.
     */
    public synchronized void login(final Activity activity, final boolean tryToken, final Platform
            platform, final NdCallbackListener<NdUserInfo> listener) {
        if (getAppInfo() == null) {
            if (listener != null) {
                listener.callback(-41, null);
            }
            return;
        }
        // Any of these seven login dialogs on top counts as a login already under way.
        if (DialogManager.getCurrent() != null && (DialogManager.getCurrent()
                instanceof FastLoginListDialog || DialogManager.getCurrent() instanceof
                GuestLoginWithAccountDialog || DialogManager.getCurrent() instanceof LoginDialog
                || DialogManager.getCurrent() instanceof RegisterDialog || DialogManager
                .getCurrent() instanceof ThirdLoginDialog || DialogManager.getCurrent()
                instanceof GuestLoginWithAccountLiteDialog || DialogManager.getCurrent()
                instanceof ThirdLoginLiteDialog)) {
            if (listener != null) {
                listener.callback(-15, null);
            }
            return;
        }
        if (loginInProgress) {
            if (listener != null) {
                listener.callback(-15, null);
            }
            return;
        }
        final NdAppInfo appInfo = getAppInfo();
        // When set, suppresses every loading dialog this call would show or hide.
        final boolean closeLoading = appInfo != null ? appInfo.isCloseLoginLoading() : false;
        // Stored before the silent-login check so the silent login's callback can replay this
        // request; they stay set afterwards, which also keeps trySilenceGuestLogin from starting
        // later.
        loginListener = listener;
        loginPlatform = platform;
        // While the silent guest login runs, this call only shows loading and returns; the silent
        // callback later hides it and shows the dialog for the stored listener.
        if (silenceLoginRunning) {
            if (!closeLoading) {
                DialogManager.showLoadingDialog(activity);
            }
            return;
        }
        LogDebug.d("", "login start...", activity);
        if (TextUtils.isEmpty(getSessionId())) {
            loginInProgress = true;
            if (!closeLoading) {
                DialogManager.showLoadingDialog(activity);
            }
            RequestDispatcher.ensureLogin(activity, new NdCallbackListener<Void>() {

                @Override
                public void callback(int code, Void data) {
                    if (!closeLoading) {
                        DialogManager.hideLoadingDialog();
                    }
                    LogDebug.d("", "initInSubTread doLogin", activity);
                    // Falls back to the dialog when the session is still empty after ensureLogin,
                    // token login was not asked for, or no saved user could be restored;
                    // short-circuiting means tryTokenLogin runs only after the first two checks
                    // pass.
                    if (TextUtils.isEmpty(getSessionId()) || !tryToken || !tryTokenLogin(activity, listener)) {
                        AnalyticsHelper.customEvent(activity, "ndsdk_login", "外部调用登录接口", "", "登录");
                        showLoginDialog(activity, true, platform, listener);
                    }
                    // Cleared only after the dialog is shown, so requests arriving before this
                    // callback get -15.
                    loginInProgress = false;
                }
            });
        } else if (!tryToken || !tryTokenLogin(activity, listener)) {
            AnalyticsHelper.customEvent(activity, "ndsdk_login", "外部调用登录接口", "", "登录");
            showLoginDialog(activity, true, platform, listener);
        }
    }

    /**
     * Returns true on every call, repeated ones included. The real work runs through
     * ThreadUtils.runOnUiThread, and appInfo is only assigned inside that runnable.
     */
    public boolean init(final Context context, final NdAppInfo info,
                        final NdCallbackListener<Void> loginCallback) {
        if (initStarted) {
            return true;
        }
        initStarted = true;
        appContext = context;
        ThreadUtils.runOnUiThread(new Runnable() {

            public void run() {
                // This exception is thrown inside the runnable, not in init's caller, and
                // initStarted is already true by then.
                if (info.invalid()) {
                    throw new RuntimeException("init app info invalid,please check!");
                }
                // Stored before initSdk because initSdk reads the theme and debug flag from it.
                appInfo = info;
                initSdk(context, loginCallback);
            }
        });
        return true;
    }

    /**
     * Rebuilds the default third-login list from all platforms and passes it through
     * SdkUtil.filterVtcLogin, as setDefaultThirdLoginList and addDefaultThirdLogin also do after
     * their changes.
     */
    public void refreshDefaultThirdLogin(Context context) {
        if (appInfo != null) {
            appInfo.setAllDefaultThirdLoginList();
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * Reports the current session to the server, and is called when a cached login is accepted.
     * Success starts the payment SDK, which onLoginSuccess skips for cached logins, and dispatches
     * true; failure logs the code and message, shows the server message as a toast, clears all
     * dialogs and dispatches false.
     */
    void refreshSession(final Activity activity) {
        AnalyticsHelper.customEvent(activity, "ndsdk_refresh_session_id", "刷新SessionID", "", "登录");
        RequestDispatcher.reportSession(activity, new NdCallbackListener<Void>() {

            @Override
            public void callback(int code, Void data) {
                if (code == 0) {
                    AnalyticsHelper.customEvent(activity, "ndsdk_refresh_session_id_success", "刷新SessionID成功", "", "登录");
                    Log.d("NDUnionGameSDK", "onSessionIdRefreshSuccess verifyUnionToken start...");
                    initPaySdk(activity);
                    SdkCallbacks.dispatchSessionIdRefresh(true);
                    return;
                }
                AnalyticsHelper.customEvent(activity, "ndsdk_refresh_session_id_fail", "刷新SessionID失败", "{\"errorMsg\":"
                        + code + ",\"errorMsg\":\"" + getResult() + "\"}", "登录");
                SdkCallbacks.dispatchSessionIdRefresh(false);
                NdToast.showToast(activity, getResult());
                DialogManager.clear();
                SdkCallbacks.dispatchSessionIdRefresh(false);
            }
        });
    }

    public String getLoginSource() {
        return loginSource;
    }

    public void setShowBindEmailAlert(boolean showBindEmailAlert) {
        if (appInfo != null) {
            appInfo.setShowBindEmailAlert(showBindEmailAlert);
        }
    }

    public void setDefaultThirdLoginList(Context context, List<Platform> platforms) {
        if (appInfo != null) {
            appInfo.setDefaultThirdLoginList(platforms);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    public void addDefaultThirdLogin(Context context, Platform... thirdItem) {
        if (appInfo != null) {
            appInfo.addDefaultThirdLoginList(thirdItem);
            SdkUtil.filterVtcLogin(context, appInfo.getDefaultThirdLoginList());
        }
    }

    /**
     * A null callback throws before anything is stored. isLite is kept as the entity's enabled
     * flag, and entries are appended even when an earlier one has the same code.
     */
    public void addExtendPlatform(String thirdNameTmp, int code, boolean isLite,
                                  ExtendLoginCallback loginCallback) {
        if (loginCallback == null) {
            throw new RuntimeException("addExtendPlatform " +
                    "loginCallback cannot be null ,please check!");
        }
        LoginEntity2 entity1 = new LoginEntity2();
        entity1.setName(thirdNameTmp);
        entity1.setCode(code);
        entity1.setEnabled(isLite);
        entity1.setLoginCallback(loginCallback);
        if (extendPlatforms == null) {
            extendPlatforms = new ArrayList<LoginEntity2>();
        }
        extendPlatforms.add(entity1);
    }

    /**
     * Like login but without token login or silent-login handling: the same -41 and -15 guards,
     * then the login dialog with false for showGuestLogin and no preset platform, after
     * ensureLogin when no session id exists yet.
     */
    public synchronized void loginWithSessionCheck(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        if (getAppInfo() == null) {
            if (listener != null) {
                listener.callback(-41, null);
            }
            return;
        }
        if (DialogManager.getCurrent() != null && (DialogManager.getCurrent()
                instanceof FastLoginListDialog || DialogManager.getCurrent() instanceof
                GuestLoginWithAccountDialog || DialogManager.getCurrent() instanceof LoginDialog
                || DialogManager.getCurrent() instanceof RegisterDialog || DialogManager
                .getCurrent() instanceof ThirdLoginDialog || DialogManager.getCurrent()
                instanceof GuestLoginWithAccountLiteDialog || DialogManager.getCurrent()
                instanceof ThirdLoginLiteDialog)) {
            if (listener != null) {
                listener.callback(-15, null);
            }
            return;
        }
        if (loginInProgress) {
            if (listener != null) {
                listener.callback(-15, null);
            }
            return;
        }
        if (TextUtils.isEmpty(getSessionId())) {
            loginInProgress = true;
            final NdAppInfo appInfo = getAppInfo();
            final boolean closeLoading = (appInfo != null ? appInfo.isCloseLoginLoading() :
                    false);
            if (!closeLoading) {
                DialogManager.showLoadingDialog(activity);
            }
            RequestDispatcher.ensureLogin(activity, new NdCallbackListener<Void>() {

                @Override
                public void callback(int code, Void data) {
                    if (!closeLoading) {
                        DialogManager.hideLoadingDialog();
                    }
                    showLoginDialog(activity, false, null, listener);
                    loginInProgress = false;
                }
            });
        } else {
            showLoginDialog(activity, false, null, listener);
        }
    }

    public String getChannel() {
        return ChannelConstants.getApiHost();
    }

    public void setOnAnalyticsListener(OnAnalyticsEventListener listener) {
        SdkCallbacks.setAnalyticsEventListener(listener);
    }

    public static void setSdkCallbackListener(SdkCallbackListener listener) {
        SdkCallbacks.setSdkCallbackListener(listener);
    }

    public void setPayNotifyListener(OnPayNotifyListener listener) {
        PaymentManager.setPayNotifyListener(appContext, listener);
    }

    /**
     * Restores the saved user from UserPrefs when the app supports token login and marks it as a
     * cache login. userInfo is replaced by whatever UserPrefs returns, null included. The result
     * is true whenever a saved user exists, even with a null listener, in which case
     * onLoginSuccess is not called.
     */
    public boolean tryTokenLogin(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        boolean ret = false;
        NdAppInfo info = getAppInfo();
        if (info == null) {
            return ret;
        }
        if (info.isSupportTokenLogin()) {
            userInfo = UserPrefs.getUserInfo(activity);
            if (userInfo != null) {
                ret = true;
                TraceUtil.initTrace(activity);
                AnalyticsHelper.customEvent(activity, "ndsdk_call_cache_login", "调用缓存登录", "", "登录");
                LogDebug.d("", "doFreeLogin setCacheLogin true", activity);
                // The cache flag makes onLoginSuccess skip initPaySdk and makes the bind-policy
                // paths call refreshSession instead.
                userInfo.setCacheLogin(true);
                if (listener != null) {
                    onLoginSuccess(activity, listener, userInfo);
                }
            }
        }
        return ret;
    }

    /**
     * Lazy creation locked on the class object, the same lock getInstance uses.
     */
    public LoginResult getLoginCache() {
        if (loginCache == null) {
            synchronized (NdSdkCore.class) {
                if (loginCache == null) {
                    loginCache = new LoginResult();
                }
            }
        }
        return loginCache;
    }

    /**
     * Shown after a successful guest payment: a confirmation whose onDetach opens the bind dialog
     * with hideCancellButton set to 1; onAttach does nothing and the bind result is ignored.
     */
    private void showPayBindDialog(final Activity activity) {
        LoginDialogLauncher.showConfirmDialog(activity, 0, Res.string.nd_alert_pay_content, Res.string.nd_pay_later_bind, Res.string.nd_pay_bind, new BasePresenter() {

            public void onDetach() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("hideCancellButton", "1");
                NdSdkCore.getInstance().openBindThirdDialog(activity, map, new NdCallbackListener<NdUserInfo>() {

                    public void callback(int code, NdUserInfo info) {
                    }
                });
            }

            public void onAttach() {
            }
        });

    }

    /**
     * Runs after each accepted login. A fresh, non-cached login starts the payment SDK first;
     * handleBindPolicy then answers the listener at once or after a bind prompt. A fresh login
     * with getIsNewUser of 1 also dispatches the register callback and a register event, and a
     * login event is logged in every case, with an empty user id when no user is stored.
     */
    private void onLoginSuccess(final Activity activity, final NdCallbackListener<NdUserInfo> listener, NdUserInfo info) {
        if (info != null && !info.isCacheLogin()) {
            initPaySdk(activity);
        }
        handleBindPolicy(activity, listener);
        String userId = "";
        if (info != null) {
            int regtype = 0;
            String account = "";
            if (NdSdkCore.getInstance().getUserInfo() != null) {
                userId = NdSdkCore.getInstance().getUserInfo().getUin();
                regtype = NdSdkCore.getInstance().getUserInfo().getThirdPlatformType();
                account = NdSdkCore.getInstance().getUserInfo().getUserName();
            }
            if (!info.isCacheLogin() && info.getIsNewUser() == 1) {
                SdkCallbacks.dispatchRegister();
                AnalyticsHelper.registerEvent(activity, userId, account, loginSource, regtype, "");
            }
        }
        AnalyticsHelper.loginEvent(activity, userId, "");
    }


    /**
     * Resumes the third-party and share modules, resumes payment only when loginCache.enabled is
     * set, then reapplies the saved language; exceptions from applyLanguage are swallowed so
     * resume goes on.
     */
    public void onActivityResume(Activity activity) {
        ThirdManager.onResume(activity);
        NdShareBridge.onResume(activity);
        LoginResult result = NdSdkCore.getInstance().getLoginCache();
        if (result != null && result.enabled) {
            PaymentManager.resume(activity);
        }
        String lan = UserPrefs.getLanguage(activity);
        try {
            NdSdkCore.getInstance().applyLanguage(activity, lan, true, "onResume");
        } catch (Exception e1) {
        }

    }

    public AccountInfo getUserExtraInfo() {
        return userExtraInfo;
    }


    /**
     * Only consulted while no user is logged in; see getSessionId.
     */
    public void setSessionId(String f1) {
        cachedSessionId = f1;
    }

    public void setLastAccount(String lastAccount) {
        this.lastAccount = lastAccount;
    }

    /**
     * Chooses how a login is finished. Guests without email use the app's policy for a null
     * platform, VTC-only users the VTC policy, everyone else NONE. ALERT shows a confirm dialog
     * backed by BindAlertAdapter, FORCE an alert with one confirm label backed by
     * BindAlertListener; otherwise the listener gets code 0 with the current user at once.
     */
    public void handleBindPolicy(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        BindPolicy bindPolicy = BindPolicy.NONE;
        if (isGuestWithoutEmail()) {
            bindPolicy = appInfo.getPlatformBindPolicy(null);
        } else if (isOnlyVtcLogin()) {
            bindPolicy = appInfo.getPlatformBindPolicy(Platform.VTC);
        }
        switch (bindPolicy) {
            case ALERT:
                LoginDialogLauncher.showConfirmDialog(activity, 0, Res.string
                        .nd_alert_bind_mail_content, Res.string.nd_alert_bind_mail_cancel_tip, Res
                        .string.nd_alert_bind_mail_confirm_tip, new BindAlertAdapter(this,
                        activity, listener));
                break;
            case FORCE:
                LoginDialogLauncher.showAlertDialog(activity, 0, Res.string
                                .nd_alert_bind_mail_content,
                        Res.string.nd_alert_bind_mail_confirm_tip, new BindAlertListener(this,
                                activity, listener));
                break;

            default:
                if (listener != null) {
                    listener.callback(0, userInfo);
                }
                // Cached logins skipped initPaySdk in onLoginSuccess; refreshSession starts it
                // once the session is confirmed.
                if (userInfo != null && userInfo.isCacheLogin()) {

                    refreshSession(activity);
                }
                break;
        }
    }

    /**
     * Shows FastLoginListDialog through DialogManager; the Class and Object arrays go side by side
     * and must stay aligned as boolean, Platform, listener.
     */
    private void showLoginDialog(final Activity activity, final boolean showGuestLogin, final Platform
            platform, final NdCallbackListener<NdUserInfo> listener) {
        NdCallbackListener warpLoginListener = new NdCallbackListener<NdUserInfo>() {

            @Override
            public void callback(int code, NdUserInfo info) {
                LogDebug.d("", "warpLoginListener callback:" + code, activity);
                // Requires a non-null listener: the wrapper's result message is copied onto it
                // before any callback so the caller can read it.
                listener.setResult(getResult());
                if (code == 0) {
                    if (info != null) {
                        // A login through the dialog is fresh, so the cache flag is cleared and
                        // onLoginSuccess starts the payment SDK.
                        info.setCacheLogin(false);
                    }
                    onLoginSuccess(activity, listener, info);
                } else {
                    listener.callback(code, info);
                }
            }
        };
        LogDebug.d("", "NdInternalSDK login", activity);
        DialogManager.showDialog(FastLoginListDialog.class, activity, new Class[]{boolean.class,
                        Platform.class, NdCallbackListener.class},
                new Object[]{showGuestLogin, platform, warpLoginListener});
    }

    /**
     * Logs in through LoginPresenter.loginSilently without the login list, using the same wrapper
     * as showLoginDialog: success goes through onLoginSuccess, other codes straight to the caller.
     * Unlike login it checks neither loginInProgress nor open dialogs.
     */
    public void loginWithAccountCheck(final Activity activity, final NdCallbackListener<NdUserInfo> listener) {
        if (getAppInfo() == null) {
            if (listener != null) {
                listener.callback(-41, null);
            }
            return;
        }
        NdCallbackListener warpListener = new NdCallbackListener<NdUserInfo>() {

            @Override
            public void callback(int code, NdUserInfo info) {
                listener.setResult(getResult());
                if (code == 0) {
                    if (info != null) {
                        info.setCacheLogin(false);
                    }
                    onLoginSuccess(activity, listener, info);
                } else {
                    listener.callback(code, info);
                }
            }
        };
        new LoginPresenter(activity).loginSilently(activity, false, warpListener);
    }

    public void onActivityPauseAll(Activity activity) {
        PaymentManager.hideLoadingOnPause(activity);
        ThirdManager.onPause(activity);
        NdShareBridge.onPause(activity);
    }


    public void onActivityStart(Activity activity) {
        ThirdManager.onStart(activity);
        NdShareBridge.onStart(activity);
    }

    public void setDeviceIds(String uniDeviceId, String deviceIdentifier) {
        if (appInfo != null) {
            appInfo.setUniDeviceId(uniDeviceId);
            appInfo.setDeviceIdentifier(deviceIdentifier);
        }
    }

    public Context getContext() {
        return appContext;
    }


    /**
     * Drops the in-memory user and extra info, saves a null user JSON, clears the silent guest
     * result and logs out of third-party platforms. The cached session id is blanked only when
     * clearSessionId is true, and the auto token only when clearAutoToken is true.
     */
    public void logout(Context context, boolean clearAutoToken, boolean clearSessionId) {
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        if (clearSessionId) {
            cachedSessionId = "";
        }
        userExtraInfo = null;
        UserPrefs.saveUserInfo(context, (JSONObject) null);
        if (clearAutoToken) {
            UserPrefs.setAutoToken(context, "");
        }
        NdSdkCore.getInstance().setSilenceGuestLoginResult((SilenceGuestLoginResult) null);
        ThirdManager.logout();
    }

    public NdAppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Runs from the init runnable: resources and theme come first, then session prefs, lifecycle
     * callbacks and third-party setup, a reset in-memory user, display size, sharing and the
     * third-login list. The init-finish listener sends unbindAccount once. ensureLogin then
     * obtains a session, tries a silent guest login when no user JSON is saved, and hands its code
     * to initCallback.
     */
    private void initSdk(Context context, final NdCallbackListener<Void> initCallback) {
        Res.init(context);
        ThemeRes.init(context, appInfo != null ? appInfo.getTheme() : null);
        UserPrefs.clearSession(context, appInfo != null ? appInfo.isDebug() : false);
        registerActivityCallbacks(context);
        ThirdManager.init(context);
        if (userInfo != null) {
            userInfo.clear();
        }
        userInfo = null;
        userExtraInfo = null;
        initDisplay(context);
        NdShareBridge.init(context);
        loadThirdLoginPlatforms(context);
        SdkCallbacks.setInitFinishListener(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                if (!initFinished) {
                    initFinished = true;
                    RequestDispatcher.unbindAccount(context, new NdCallbackListener<Void>() {
                        @Override
                        public void callback(int code, Void data) {
                        }
                    });
                }
            }
        });
        LogDebug.d("", "init start", context);
        RequestDispatcher.ensureLogin(context, new NdCallbackListener<Void>() {

            @Override
            public void callback(int code, Void data) {
                LogDebug.d("", "init end", context);
                // A silent guest login is tried only when no user JSON was stored before.
                if (TextUtils.isEmpty(UserPrefs.getUserInfoJson(context))) {
                    trySilenceGuestLogin(context);
                }
                if (initCallback != null) {
                    initCallback.callback(code, null);
                }
            }
        });

    }

    /**
     * Logs the local user out whatever the server answers, then passes the server's code and
     * message to the callback. Without app info it answers -41 and logs nobody out.
     */
    public void checkSession(final Activity activity, final boolean clearAutoToken, final
    NdCallbackListener<Void> sessionCallback) {
        if (getAppInfo() == null) {
            if (sessionCallback != null) {
                sessionCallback.callback(-41, null);
            }
            return;
        }
        RequestDispatcher.fetchSessionInfo(activity, new NdCallbackListener<AccountInfo>() {

            @Override
            public void callback(int code, AccountInfo value) {
                // A session the server still answers for (account info came back) keeps the
                // cached session id; otherwise that id is blanked as well.
                if (code == 0 && value != null) {
                    logout(activity, clearAutoToken, false);
                } else {
                    logout(activity, clearAutoToken, true);
                }
                if (sessionCallback != null) {
                    sessionCallback.setResult(getResult());
                    sessionCallback.callback(code, null);
                }
            }
        });
    }

    /**
     * A checkSession with no callback, so its effect is only the logout it causes.
     */
    public void relogin(final Activity activity, final boolean clearAutoToken) {
        checkSession(activity, clearAutoToken, null);
    }

    /**
     * Opens the user center for a logged-in user with the given options map, which callers in this
     * package sometimes pass as null. When logged out it shows a toast and answers -11; without
     * app info it answers -41.
     */
    public void openBindThirdDialog(final Activity activity, Map<String, String> map, final NdCallbackListener<NdUserInfo> listener) {
        if (getAppInfo() == null) {
            if (listener != null) {
                listener.callback(-41, null);
            }
            return;
        }
        if (isLoggedIn()) {
            LogDebug.d("NdInternalSDK", "has login", activity);
            LoginDialogLauncher.showUserCenterDialog(activity, false, map, listener);
        } else {
            LogDebug.d("NdInternalSDK", "no login", activity);
            NdToast.showToast(activity, Res.string.nd_not_login);
            if (listener != null) {
                listener.callback(-11, null);
            }
        }
    }

    public void onDestroyActivity(Activity activity) {
        PaymentManager.destroy(activity);
    }

    /**
     * Every activity result goes to the third-party, payment and share modules and then to the
     * dialog on top, in that order, whatever each of them does with it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ThirdManager.onActivityResult(activity, requestCode, resultCode, data);
        PaymentManager.handleActivityResult(activity, requestCode, resultCode, data);
        NdShareBridge.onActivityResult(activity, requestCode, resultCode, data);
        BaseDialog baseDialog = DialogManager.getCurrent();
        if (baseDialog != null) {
            baseDialog.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    /**
     * Unlike showPayBindDialog, this prompt has a title and leads back to payment through
     * PayBindAlertAdapter.
     */
    private void showPayBindDialogWithCallback(final Activity activity, final NdPayInfo ndPayInfo, final PayCallBack payCallBack) {
        LoginDialogLauncher.showConfirmDialog(activity, Res.string.nd_link_account, Res.string.nd_alert_pay_content, Res.string.nd_pay_continue, Res.string
                .nd_pay_bind, new PayBindAlertAdapter(this, activity, payCallBack, ndPayInfo));

    }

    /**
     * Forwards each result to payCallBack, which must be non-null; only a Success result also
     * opens the bind prompt of showPayBindDialog.
     */
    void payWithSuccessCallback(final Activity activity, final NdPayInfo ndPayInfo, final PayCallBack payCallBack) {
        PaymentManager.pay(activity, ndPayInfo, new PayCallBack() {

            public void onComplete(ChargeInfo chargeInfo, PayState state, int code, String msg) {
                payCallBack.onComplete(chargeInfo, state, code, msg);
                if (PayState.Success == state) {
                    showPayBindDialog(activity);
                }
            }
        });
    }

    /**
     * Reapplies the saved language; exceptions are swallowed as in onActivityResume.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        String lan = UserPrefs.getLanguage(context);
        try {
            NdSdkCore.getInstance().applyLanguage(context, lan, true, "onConfigurationChanged");
        } catch (Exception e1) {
        }
    }


    /**
     * The three share overloads follow one pattern: a start event with status 0, then the listener
     * gets 0 on success, -12 on cancel, -1 on error after a toast with the error text, and -15 on
     * termination, each followed by an event with status 1 or -1. type and listener must be
     * non-null because both are dereferenced.
     */
    public void share(final Activity activity, final Share type, String imgPath, final NdCallbackListener<String> listener) {
        AnalyticsHelper.uploadShareEvent(activity, 0, type.ordinal());
        ThirdManager.shareText(activity, type, imgPath, new ThirdShareCallback() {

            public void onCancel() {
                listener.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onError(int code, String msg, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onSuccess() {
                listener.callback(0, null);
                AnalyticsHelper.uploadShareEvent(activity, 1, type.ordinal());
            }

            public void onTerminate() {
                listener.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onCloseLoadingOnly() {
            }
        });
    }

    /**
     * Same result mapping as the text share, for a link share with optional mentioned friends and
     * quote text.
     */
    public void share(final Activity activity, final Share type, String imgPath, String mentionedFriends, Uri itemUrl, String quoteText, final NdCallbackListener<String> listener) {
        AnalyticsHelper.uploadShareEvent(activity, 0, type.ordinal());
        ThirdManager.shareUrl(activity, type, imgPath, mentionedFriends, itemUrl, quoteText, new ThirdShareCallback() {

            public void onCancel() {
                listener.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onError(int code, String msg, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onSuccess() {
                listener.callback(0, null);
                AnalyticsHelper.uploadShareEvent(activity, 1, type.ordinal());
            }

            public void onTerminate() {
                listener.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onCloseLoadingOnly() {
            }
        });
    }

    /**
     * Same result mapping as the text share, for an image at contentUrl.
     */
    public void share(final Activity activity, final Share type, Uri contentUrl, final NdCallbackListener<String> listener) {
        AnalyticsHelper.uploadShareEvent(activity, 0, type.ordinal());
        ThirdManager.shareImage(activity, type, contentUrl, new ThirdShareCallback() {

            public void onCancel() {
                listener.callback(-12, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onError(int code, String msg, String detail) {
                NdToast.showToast(activity, ShareError.getErrorDesc(activity, code));
                listener.callback(-1, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onSuccess() {
                listener.callback(0, null);
                AnalyticsHelper.uploadShareEvent(activity, 1, type.ordinal());
            }

            public void onTerminate() {
                listener.callback(-15, null);
                AnalyticsHelper.uploadShareEvent(activity, -1, type.ordinal());
            }

            public void onCloseLoadingOnly() {
            }
        });
    }

    /**
     * A logged-in user first gets a token and extra URL parameters from
     * RequestDispatcher.queryOrder; a logged-out user opens the page at once with params appended
     * and an empty token, and the callback gets 0.
     */
    public void openCustomerCenter(final Activity activity, final String url, final String params, final NdCallbackListener<String> resultCallback) {
        if (isLoggedIn()) {
            DialogManager.showLoadingDialog(activity);
            RequestDispatcher.queryOrder(activity, params, new NdCallbackListener<CustomerCenterInfo>() {

                @Override
                public void callback(int code, CustomerCenterInfo info) {
                    DialogManager.hideLoadingDialog();
                    if (code == 0 && info != null) {
                        AnalyticsHelper.customEvent(activity, "sdk_open_customer_center_success", "打开客服成功", "{\"isNewVersion\":false,\"isLogin\":true}", "Web页面");
                        // Joins with & when the URL already has a query: "page?a=1" plus "b=2"
                        // gives "page?a=1&b=2", while "page" gives "page?b=2".
                        String splitFlag = url.contains("?") ? "&" : "?";
                        DialogManager.showDialog(WebTokenDialog.class, activity, new Class[]{String.class, String.class}, new Object[]{url + splitFlag + info.getUrlParams()
                                , info.getToken()});
                    } else {
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(activity, getResult());
                        }
                        AnalyticsHelper.customEvent(activity, "sdk_open_customer_center_fail", "打开客服失败", "{\"isNewVersion\":false,\"isLogin\":true,\"msg\":\""
                                + getResult() + "\"}", "Web页面");
                    }
                    if (resultCallback != null) {
                        resultCallback.setResult(getResult());
                        // A code of 0 with no info is reported as -1; other codes pass through
                        // unchanged.
                        resultCallback.callback(code == 0 && info == null ? -1 : code, "");
                    }
                }
            });
        } else {
            AnalyticsHelper.customEvent(activity, "sdk_open_customer_center_success", "打开客服成功", "{\"isNewVersion\":false,\"isLogin\":false}", "Web页面");
            String splitFlag = url.contains("?") ? "&" : "?";
            DialogManager.showDialog(WebTokenDialog.class, activity, new Class[]{String.class, String.class}, new Object[]{url + splitFlag + params, ""});
            if (resultCallback != null) {
                resultCallback.callback(0, "");
            }
        }
    }

    /**
     * Routes the intent's action string to its handler, mostly on NdActionRouter, passing the
     * listener along; an unknown action is ignored and the listener is not called. The intent must
     * carry an action, because switching on a null string throws NullPointerException.
     */
    public <T> void dispatchAction(Context context, Intent intent, NdCallbackListener<T> l) {
        String action = intent.getAction();
        switch (action) {
            case "SET_CUSTOMER_CENTER_CALLBACK":
                setCustomerCenterCallback((NdCallbackListener) l);
                break;
            case "SET_MAIN_LOGIN_TYPE":
                NdActionRouter.getInstance().applyMainLoginType(intent, l);
                break;
            case "OPEN_THIRD_PLATFORM_INFO":
                NdActionRouter.getInstance().openThirdBindInfoDialog(context, intent, l);
                break;
            case "SET_LANGUAGE":
                NdActionRouter.getInstance().applyLanguage(context, intent, l);
                break;
            case "CLOSE_SDK_ALL_DIALOG":
                NdActionRouter.getInstance().clearDialogs();
                break;
            case "SET_ANALY_EVENT_LISTENER":
                NdActionRouter.getInstance().registerAnalyticsListener(l);
                break;
            case "OPEN_BIND_EMAIL":
                NdActionRouter.getInstance().getBindEmail(context, l);
                break;
            case "OPEN_BIND_PHONE":
                NdActionRouter.getInstance().openBindPhoneWebDialog(context, intent, l);
                break;
            case "OPEN_THIRD_PLATFORM_INFO_V2":
                NdActionRouter.getInstance().openThirdBindInfoDialogWithParam(context, intent, l);
                break;
            case "ACTION_MORE_USER_INFO":
                NdActionRouter.getInstance().userInfoToJson(l, userInfo);
                break;
            case "GET_HAS_BIND_THIRD_PLATFORM_LIST":
                NdActionRouter.getInstance().queryThirdPlatformList(context, userInfo, l);
                break;
            case "SET_UNIAPPID":
                NdActionRouter.getInstance().applyUniAppId(context, intent, l);
                break;
            case "SET_THIRD_LOGIN_TIME_OUT":
                NdActionRouter.getInstance().applyLoginTimeOut(context, intent, l);
                break;
            case "OPEN_ACCOUNT_CENTER_WEB_V2":
                NdActionRouter.getInstance().doNothing(context, intent, (NdCallbackListener) l);
                break;
            case "SET_PAY_SUCCESS_LISTENER":
                NdActionRouter.getInstance().registerPayNotifyListener(l);
                break;
            case "OPEN_CUSTOMER_CENTER_WEB_V2":
                NdActionRouter.getInstance().openCustomerCenter(context, intent, (NdCallbackListener) l);
                break;
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG_V2":
                NdActionRouter.getInstance().openBindThirdPlatformDialogWithParam(context, intent, l);
                break;
            case "OPEN_ACCOUNT_CENTER_PAGE":
                NdActionRouter.getInstance().openLogoffWebDialogWithGameParam(context, intent, l);
                break;
            case "GET_THIRD_FACEBOOK_PHOTO":
                NdActionRouter.getInstance().queryThirdPhotoInfo(context, intent, l);
                break;
            case "SET_FORGET_PWD_URL":
                NdActionRouter.getInstance().applyForgetPwdUrl(intent, l);
                break;
            case "SHOW_CONFIRM_DIALOG":
                NdActionRouter.getInstance().showCancelConfirmDialog(context, intent, l);
                break;
            case "GET_BIND_EMAIL_INFO":
                NdActionRouter.getInstance().resolveEmail(context, userInfo, userExtraInfo, l);
                break;
            case "UPLOAD_CUSTOM_PROFILE_PHOTO":
                NdActionRouter.getInstance().startTakePhoto(context, l);
                break;
            case "OPEN_BIND_THIRD_PLATFORM_DIALOG":
                NdActionRouter.getInstance().openBindThirdPlatformDialog(context, intent, l);
                break;
            case "GET_LANGUAGE":
                NdActionRouter.getInstance().sendDeviceInfo(context, l);
                break;
            case "SHOW_ALERT_DIALOG":
                NdActionRouter.getInstance().showConfirmDialog(context, intent, l);
                break;
            case "GET_THIRD_FACEBOOK_FRIENDS":
                NdActionRouter.getInstance().getFacebookFriends(context, l);
                break;
            case "OPEN_ACCOUNT_CANCELLATION":
                NdActionRouter.getInstance().openLogoffWebDialog(context, intent, l);
                break;
            case "GET_PRODUCT_DETAILS":
                NdActionRouter.getInstance().queryProductDetails(context, intent, l);
                break;
            case "UPDATE_THIRD_FACEBOOK_PHOTO":
                NdActionRouter.getInstance().getFacebookPhotoInfo(context, appInfo, l);
                break;
            case "SET_DEFAULT_GUEST_LOGIN":
                NdActionRouter.getInstance().applyDefaultGuestLogin(context, intent, l);
                break;
            case "GET_BIND_PHONE_INFO":
                NdActionRouter.getInstance().fetchAccountInfo(context, intent, l);
                break;
            default:
                break;
        }

    }

    /**
     * Stores the application display height in count and width in code; a 1080x2400 portrait
     * screen gives count 2400 and code 1080. It then loads the stored crypto key.
     */
    private void initDisplay(Context context) {
        LoginResult result = getLoginCache();
        DisplayMetrics totalDisplay = context.getApplicationContext().getResources().getDisplayMetrics();
        result.count = totalDisplay.heightPixels;
        result.code = totalDisplay.widthPixels;
        CryptoUtil.loadStoredKey(context);

    }

    /**
     * Setting a user always clears the extra account info, so callers holding both must call
     * setUserExtraInfo afterwards.
     */
    public void setUserInfo(NdUserInfo info) {
        userInfo = info;
        setUserExtraInfo((AccountInfo) null);
    }

    public void setUserExtraInfo(AccountInfo info) {
        userExtraInfo = info;
    }

    /**
     * Refills loginCache.items from the saved third-login JSON; with no saved text or JSON that
     * fails to parse, it falls back to SdkUtil's default list. An existing list object is cleared
     * and reused rather than replaced.
     */
    private void loadThirdLoginPlatforms(Context context) {
        String thirdLoginJsonStr = UserPrefs.getThirdLoginList(context);
        if (TextUtils.isEmpty(thirdLoginJsonStr)) {
            if (getLoginCache().items == null) {
                getLoginCache().items = new ArrayList<>();
            } else {
                getLoginCache().items.clear();
            }
            SdkUtil.defaultListToPlatformInfoList(getLoginCache().items);
            return;
        }
        try {
            JSONArray list = new JSONArray(thirdLoginJsonStr);
            if (getLoginCache().items == null) {
                getLoginCache().items = new ArrayList<>();
            } else {
                getLoginCache().items.clear();
            }
            SdkUtil.parseThirdLoginList(context, getLoginCache().items, list);
        } catch (Exception e) {
            if (getLoginCache().items == null) {
                getLoginCache().items = new ArrayList<>();
            } else {
                getLoginCache().items.clear();
            }
            SdkUtil.defaultListToPlatformInfoList(getLoginCache().items);
        }

    }

    /**
     * Looks lan up as an NdLanguage constant name, so it must match exactly; an unknown or null
     * name gives the device default only when useDefaultLocale is true, else null.
     */
    public Locale parseLocale(String lan, boolean useDefaultLocale) {
        Locale locale = null;
        try {
            NdLanguage language = NdLanguage.valueOf(lan);
            locale = language.getLocale();
        } catch (Exception e1) {
            if (useDefaultLocale) {
                locale = Locale.getDefault();
            }
        }
        return locale;
    }

    /**
     * Does nothing when no locale results. Otherwise it copies the current configuration, sets the
     * locale as each API level allows, updates the context's resources using the application's
     * display metrics, and passes the locale to the payment SDK.
     */
    public void applyLanguage(Context context, String lan, boolean useDefaultLocale, String fun) throws Exception {
        Locale locale = parseLocale(lan, useDefaultLocale);
        if (locale == null) {
            return;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 17) { // Build.VERSION_CODES.JELLY_BEAN_MR1
            config.setLocale(locale);
            if (sdkInt >= 24) { // Build.VERSION_CODES.N
                config.setLocales(new LocaleList(locale));
            }
        } else {
            config.locale = locale;
        }
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(config, metrics);
        PaymentManager.setLanguage(context, locale);
        LogDebug.d("sjmy_lan", fun + ":setLanguage:" + lan, context);
    }

    /**
     * The customer-center action stores its listener as the SDK's exit callback.
     */
    private void setCustomerCenterCallback(NdCallbackListener<Void> listener) {
        SdkCallbacks.setExitCallback(listener);
    }

    public String getSdkVersion() {
        return "3.3.6.25032801";
    }

    public void setSilenceGuestLoginResult(SilenceGuestLoginResult silenceLoginResult) {
        this.silenceLoginResult = silenceLoginResult;
    }


    public void setLoginSource(String source) {
        this.loginSource = source;
    }

}
