/*
 * Routes SDK calls to per-action request objects. Most static methods build one request from the
 * caller's context and listener, then return whatever its send, submit or start method returns;
 * the result arrives later through the listener. Methods that need a token first call
 * ConfigLoader.loadUuid and build the request inside its callback, so they return 0 before any
 * request exists. Shared state lives in NdSdkCore (app info, session id, last account, user extra
 * info) and in UserPrefs. Only ensureLogin adds its own locking: a static lock and flag make
 * concurrent callers wait, so only one of them runs loadUnionDeviceId at a time.
 */
package com.nd.overseas.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.act.GameRoleRequest;
import com.nd.overseas.request.act.PurchaseHistoryRequest;
import com.nd.overseas.request.act.GuestLoginRequest;
import com.nd.overseas.request.act.GuestRegisterRequest;
import com.nd.overseas.request.act.GuestMigrateRequest;
import com.nd.overseas.request.act.UnionDeviceIdRequest;
import com.nd.overseas.request.act.EventReportRequest;
import com.nd.overseas.request.act.PaymentRequest;
import com.nd.overseas.request.act.AuthorizationRequest;
import com.nd.overseas.request.act.ThirdPartyLoginRequest;
import com.nd.overseas.request.act.SettingsRequest;
import com.nd.overseas.request.act.GoodsQueryRequest;
import com.nd.overseas.request.act.DeviceBindRequest;
import com.nd.overseas.request.act.RealNameRequest;
import com.nd.overseas.request.act.RegisterRequest;
import com.nd.overseas.request.act.CheckAccountRequest;
import com.nd.overseas.request.act.EmailRegisterRequest;
import com.nd.overseas.request.act.ForgotPwdRequest;
import com.nd.overseas.request.act.PwdChangeCheckRequest;
import com.nd.overseas.request.act.SessionCheckRequest;
import com.nd.overseas.request.act.WebTokenRequest;
import com.nd.overseas.request.act.ThirdLoginRequest;
import com.nd.overseas.request.act.OrderStatusRequest;
import com.nd.overseas.request.act.ThirdPhotoListRequest;
import com.nd.overseas.request.act.ThirdPhotoBindRequest;
import com.nd.overseas.request.act.PlatformBindRequest;
import com.nd.overseas.request.act.GameTokenRequest;
import com.nd.overseas.request.act.LoginRequest;
import com.nd.overseas.request.act.MiBaoRequest;
import com.nd.overseas.request.act.TicketRequest;
import com.nd.overseas.request.act.RoleListRequest;
import com.nd.overseas.request.act.AccountUnbindRequest;
import com.nd.overseas.request.act.GameLoginRequest;
import com.nd.overseas.request.act.OrderQueryRequest;
import com.nd.overseas.request.act.MobileRequest;
import com.nd.overseas.request.act.PermissionRequest;
import com.nd.overseas.request.act.TokenRefreshRequest;
import com.nd.overseas.request.act.ProductPaymentRequest;
import com.nd.overseas.request.act.GooglePaymentRequest;
import com.nd.overseas.request.act.SmsCodeRequest;
import com.nd.overseas.request.act.AccessUrlRequest;
import com.nd.overseas.request.act.ProductPayChannelRequest;
import com.nd.overseas.request.entity.AccountInfo;
import com.nd.overseas.request.entity.PaymentChannelInfo;
import com.nd.overseas.request.entity.LoginCredentials;
import com.nd.overseas.request.entity.BindStatus;
import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.TraceUtil;
import com.nd.overseas.util.ConfigLoader;

import org.json.JSONArray;

/**
 * Every method is static; the only state the class holds is the pair of login fields below.
 */
public class RequestDispatcher {

    /**
     * Monitor for ensureLogin. Both the wait for an in-flight login and the reset of
     * loginInProgress synchronize on it, and being static it is shared by every caller in the
     * process.
     */
    private static Object loginLock = new Object();
    /**
     * True from the moment an ensureLogin caller finds no session id until its login callback
     * fires. It is read and written only while holding loginLock.
     */
    private static boolean loginInProgress;

    /**
     * Sends a LoginRequest directly and returns its code; unlike ensureLogin, it does no session
     * check and does not wait for other logins.
     */
    public static int fetchUserProfile(Context context, NdCallbackListener<LoginCredentials> listener) {
        return new LoginRequest(context, listener).send();
    }

    /**
     * Returns 0 at once; the outcome reaches listener only through DeviceBindRequest, after
     * loadUuid has supplied the token.
     */
    public static int bindDevice(final Context context, final String account, final String password, final NdCallbackListener<Void> listener) {
        TraceUtil.initTrace(context);
        ConfigLoader.loadUuid(context, new ConfigLoader.Callback() {
            @Override
            public void onResult(String token) {
                // Device id and identifier fall back to empty strings when NdSdkCore has no app
                // info, so the request is still submitted rather than skipped.
                String appKey = "";
                String uniDeviceId;
                if (NdSdkCore.getInstance().getAppInfo()!=null){
                    uniDeviceId=NdSdkCore.getInstance().getAppInfo().getUniDeviceId();
                    appKey=NdSdkCore.getInstance().getAppInfo().getDeviceIdentifier();
                } else
                    uniDeviceId="";
                // The token from loadUuid is passed first, ahead of the caller's account and
                // password and the two device values.
                new DeviceBindRequest(context, listener).submitDeviceLogin(token, account, password,uniDeviceId,appKey);
            }
        });
        return 0;
    }

    public static int unbindAccount(Context context, NdCallbackListener<Void> listener) {
        return new AccountUnbindRequest(context, listener).send();
    }


    /**
     * Resolves the account used for UnionDeviceIdRequest. A cached last account is reused;
     * otherwise the union device id is fetched asynchronously and cached first.
     */
    public static void loadUnionDeviceId(final Context context, final NdCallbackListener<Void> listener) {
        String lastAccount = NdSdkCore.getInstance().getLastAccount();
        // The if has no braces, so its body is the single getUnionDeviceId call; the else below
        // sends at once with the cached value.
        if(TextUtils.isEmpty(lastAccount))
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String account) {
                // The id is cached before sending, so the next call finds a non-empty last account
                // and skips the device lookup.
                NdSdkCore.getInstance().setLastAccount(account);
                new UnionDeviceIdRequest(context, account, listener).send();
            }
        });
        else
            new UnionDeviceIdRequest(context, lastAccount, listener).send();
    }

    /**
     * Makes sure a session exists before the listener runs. On a background thread it either
     * reports success at once or runs loadUnionDeviceId, with at most one such login from this
     * method in flight. For example, if two threads call while the session id is empty, the first
     * sets loginInProgress and logs in. The second waits, rechecks the session id after notifyAll,
     * and logs in itself only if the id is still empty.
     */
    public static void ensureLogin(final Context context, final NdCallbackListener<Void> listener) {
        ThreadUtils.runOnSubThread(new Runnable(){
            @Override
            public void run() {
                // Wait for a request already in flight to finish before checking the session
                boolean startLogin;
                synchronized(loginLock) {
                    // The wait only happens while another call has set loginInProgress. Each wait
                    // ends when that call's callback runs notifyAll, then the flag and the session
                    // id are checked again under the lock.
                    while(loginInProgress) {
                        try {
                            loginLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop goes back to checking
                            // loginInProgress, so the thread keeps waiting.
                            e.printStackTrace();
                        }
                    }
                    // The session check and the setting of the flag share one synchronized block,
                    // so no second caller can pass the check between them.
                    startLogin = TextUtils.isEmpty(NdSdkCore.getInstance().getSessionId());
                    if (startLogin) {
                        loginInProgress = true;
                    }
                }
                // The login itself runs outside the lock, so the lock is not held during the
                // request; it is taken again only to clear the flag.
                if (!startLogin) {
                    // When a session already exists, the listener gets status 0 and null data on
                    // the UI thread, and no request is made.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.callback(0, null);
                            }
                        }
                    });
                } else {
                    RequestDispatcher.loadUnionDeviceId(context, new NdCallbackListener<Void>(){
                        @Override
                        public void callback(int status, Void data) {
                            if (listener != null) {
                                // The result text held by this wrapper is copied onto the caller's
                                // listener before its callback, so the caller sees it along with
                                // the status.
                                listener.setResult(getResult());
                                listener.callback(status, data);
                            }
                            // Clearing the flag and calling notifyAll come after the caller's
                            // callback, so waiters recheck only once the listener has handled the
                            // outcome. Without this block, every later ensureLogin caller would
                            // wait forever.
                            synchronized(loginLock) {
                                loginInProgress = false;
                                loginLock.notifyAll();
                            }
                        }
                    });
                }
            }
        });
    }

    public static int fetchSettings(Context context, NdCallbackListener<Void> listener) {
        return new SettingsRequest(context, listener).send();
    }

    /**
     * Reads the current session id from NdSdkCore and the stored auto token from UserPrefs at call
     * time, then submits both through SessionCheckRequest.
     */
    public static int reportSession(Context context, NdCallbackListener<Void> listener) {
        String sessionId = NdSdkCore.getInstance().getSessionId();
        String token = UserPrefs.getAutoToken(context);
        return new SessionCheckRequest(context, listener).submit(sessionId, token);
    }

    /**
     * Follows the same token-then-submit steps as bindDevice, but builds a RegisterRequest with
     * platform and channel ahead of the account, password and device values. It returns 0 before
     * the submit happens.
     */
    public static int bindThirdParty(final Context context, final String platform, final String channel, final String account, final String password, final NdCallbackListener<Void> listener) {
        TraceUtil.initTrace(context);
        ConfigLoader.loadUuid(context, new ConfigLoader.Callback() {
            @Override
            public void onResult(String token) {
                String appKey = "";
                String uniDeviceId;
                if (NdSdkCore.getInstance().getAppInfo()!=null){
                    uniDeviceId=NdSdkCore.getInstance().getAppInfo().getUniDeviceId();
                    appKey=NdSdkCore.getInstance().getAppInfo().getDeviceIdentifier();
                } else
                    uniDeviceId="";
                new RegisterRequest(context, listener).submit(token, platform, channel, account, password, uniDeviceId, appKey);
            }
        });
        return 0;
    }

    /**
     * Returns 0 at once. The event is submitted through EventReportRequest.submitLogin once
     * loadUuid supplies the token, with name, data, type and both flags passed unchanged.
     */
    public static int reportEvent(final Context context, final NdCallbackListener<Void> listener, final String eventName, final String eventData, final int eventType, final boolean isRealTime, final boolean isUrgent) {
        TraceUtil.initTrace(context);
        ConfigLoader.loadUuid(context, new ConfigLoader.Callback() {
            @Override
            public void onResult(String token) {
                new EventReportRequest(context, listener).submitLogin(token, eventName, eventData, eventType, isRealTime, isUrgent);
            }
        });
        return 0;
    }

    /**
     * Builds a ForgotPwdRequest, submits the phone number and returns its code.
     */
    public static int bindPhone(Context context, NdCallbackListener<Void> listener, String phoneNumber) {
        return new ForgotPwdRequest(context, listener).submit(phoneNumber);
    }

    public static int fetchBindStatus(Context context, NdCallbackListener<BindStatus> listener) {
        return new MiBaoRequest(context, listener).send();
    }

    /**
     * The country string is the only value submitted through ThirdPhotoListRequest; the listener
     * receives a JSONArray.
     */
    public static int fetchProductList(Context context, String country, NdCallbackListener<JSONArray> listener) {
        return new ThirdPhotoListRequest(context, listener).submit(country);
    }

    public static int sendVerifyCode(Context context, String country, String phoneNumber, NdCallbackListener<Void> listener) {
        return new ThirdPhotoBindRequest(context, listener).submit(country, phoneNumber);
    }

    /**
     * productId, channel and checked are forwarded in that order to ThirdLoginRequest.submit.
     */
    public static int reportPurchase(Context context, NdCallbackListener<Void> listener, int productId, String channel, boolean checked) {
        return new ThirdLoginRequest(context, listener).submit(productId, channel, checked);
    }

    public static int fetchAnnouncement(Context context, NdCallbackListener<String> listener) {
        return new com.nd.overseas.request.act.MobileRequest(context, listener).send();
    }

    /**
     * Chooses among three guest request types once the token has loaded, and returns 0 before any
     * of them runs.
     */
    public static int guestLogin(final Context context, final boolean bindExisting, final NdCallbackListener<Void> listener) {
        TraceUtil.initTrace(context);
        ConfigLoader.loadUuid(context, new ConfigLoader.Callback() {
            @Override
            public void onResult(String token) {
                // Logs the same flag that is tested below, with its own null check on app info, so
                // logging does not fail when app info is missing.
                LogDebug.d("RequestLogin", "isUserNewGuestLogin:"+(NdSdkCore.getInstance().getAppInfo()!=null?NdSdkCore.getInstance().getAppInfo().isUserNewGuestLogin():false), context);
                // New-guest mode needs app info to be present and isUserNewGuestLogin to be true.
                // Otherwise GuestLoginRequest is used, with bindExisting passed through.
                if(NdSdkCore.getInstance().getAppInfo()!=null&&NdSdkCore.getInstance().getAppInfo().isUserNewGuestLogin()){
                    boolean isNewUser=UserPrefs.isNewIdForGuest(context);
                    // Migration runs when the caller asks to bind an existing account or when the
                    // stored new-id flag is set. For example, bindExisting false with the flag
                    // true still migrates.
                    if(bindExisting||isNewUser){
                        new GuestMigrateRequest(context, token, bindExisting, listener).execute();
                        // The flag is cleared right after execute is called, not in a callback, so
                        // the next call with bindExisting false takes the GuestRegisterRequest
                        // branch.
                        UserPrefs.setNewIdForGuest(context,false);
                    }else{
                        new GuestRegisterRequest(context, token, listener).execute();                                                            }
                } else
                new GuestLoginRequest(context, token, bindExisting, listener).execute();
            }
        });
        return 0;
    }

    public static int recoverAccount(Context context, String phoneNumber, String verifyCode, NdCallbackListener<CustomerCenterInfo> listener) {
        return new GameTokenRequest(context, listener).submit(phoneNumber, verifyCode);
    }

    /**
     * The order id goes to the OrderStatusRequest constructor rather than to a submit call; the
     * listener receives an Integer.
     */
    public static int queryVersionCode(Context context, String orderId, NdCallbackListener<Integer> listener) {
        return new OrderStatusRequest(context, orderId, listener).send();
    }

    public static int startAuthorization(Activity activity, NdCallbackListener<String> listener) {
        return new AuthorizationRequest(activity, listener).send();
    }

    /**
     * tokenInfo and callbackUrl are submitted through PwdChangeCheckRequest, and the listener
     * receives a String.
     */
    public static int authenticate(Context context, NdCallbackListener<String> listener, String tokenInfo, String callbackUrl) {
        return new PwdChangeCheckRequest(context, listener).submit(tokenInfo, callbackUrl);
    }

    /**
     * Both arguments are passed to SmsCodeRequest.requestEmailCode in the order given.
     */
    public static int sendSmsCode(Context context, NdCallbackListener<Void> listener, String phoneNumber, String nickName) {
        return new SmsCodeRequest(context, listener).requestEmailCode(phoneNumber, nickName);
    }

    /**
     * roleId is passed to GameLoginRequest.start before entryType and nickName, which is not the
     * order of this method's parameters.
     */
    public static int loginWithGameParam(Context context, GameParam gameParam, int entryType, String nickName, String roleId, NdCallbackListener<GameUrlInfo> listener) {
        return new GameLoginRequest(context, listener).start(gameParam, roleId, entryType, nickName);
    }

    /**
     * Picks one of three payment request types from the pay info and the country. A null payInfo
     * is answered through the listener with status -5 and the text "payInfo is null", and the
     * method returns 0.
     */
    public static int startPayment(Context context, NdPayInfo payInfo, String country, String region, String nickName, NdCallbackListener<String> listener) {
        if(payInfo==null){
            if (listener != null) {
                listener.setResult("payInfo is null");
                listener.callback(-5, null);
            }
            return 0;
        }
        // A non-empty product list takes priority over the country check, so even "google_play"
        // goes to ProductPaymentRequest when a product list is set.
        if(!TextUtils.isEmpty(payInfo.getProductList()))
            return new ProductPaymentRequest(context, listener).submitPay(payInfo, country, region, nickName);
        // For these four country values with no product list, for example "samsung_pay", the order
        // is created through GooglePaymentRequest.submitCreateOrder without the nick name. Every
        // other value goes to PaymentRequest.
        if("google_play".equals(country)||"xiaomi_pay".equals(country)||"samsung_pay".equals(country)||"rustore_pay".equals(country))
            return new GooglePaymentRequest(context, listener).submitCreateOrder(payInfo, country, region);
        return new PaymentRequest(context, listener).submitProductPay(payInfo, country, region, nickName);
    }

    /**
     * Sends refreshToken and country through TokenRefreshRequest.requestGeneric and returns its
     * code.
     */
    public static int refreshToken(Context context, String refreshToken, String country, NdCallbackListener<Void> listener) {
        return new TokenRefreshRequest(context, listener).requestGeneric(refreshToken, country);
    }

    public static int requestPermission(Activity activity, NdCallbackListener<Void> listener, int permissionId, String reason) {
        return new PermissionRequest(activity, listener).requestOAuth(permissionId, reason);
    }

    public static int checkRealName(Context context, NdCallbackListener<Void> listener, String idNumber) {
        return new RealNameRequest(context, listener).submit(idNumber);
    }

    /**
     * bindType, channel and extra go to PlatformBindRequest.submit, and the listener receives
     * PlatformBindInfo.
     */
    public static int fetchPlatformBinding(Context context, NdCallbackListener<PlatformBindInfo> listener, int bindType, String channel, String extra) {
        return new PlatformBindRequest(context, listener).submit(bindType, channel, extra);
    }

    /**
     * queryType, keyword, page and size are submitted as strings, unchanged, through
     * WebTokenRequest.
     */
    public static int queryPayOrder(Context context, String queryType, String keyword, String page, String size, NdCallbackListener<CustomerCenterInfo> listener) {
        return new WebTokenRequest(context, listener).submit(queryType, keyword, page, size);
    }

    /**
     * Same paging strings as queryPayOrder, but keyed by a numeric gameId and sent through
     * GameRoleRequest.requestWebToken.
     */
    public static int queryTransaction(Context context, int gameId, String keyword, String page, String size, NdCallbackListener<CustomerCenterInfo> listener) {
        return new GameRoleRequest(context, listener).requestWebToken(gameId, keyword, page, size);
    }

    /**
     * gameId, keyword and extra go to PurchaseHistoryRequest.requestWebToken.
     */
    public static int queryPurchaseHistory(Context context, int gameId, String keyword, String extra, NdCallbackListener<CustomerCenterInfo> listener) {
        return new PurchaseHistoryRequest(context, listener).requestWebToken(gameId, keyword, extra);
    }

    /**
     * Every query value goes to the ProductPayChannelRequest constructor before send is called.
     */
    public static int fetchSubscription(Context context, String country, String productId, int type, NdCallbackListener<PaymentChannelInfo> listener) {
        return new ProductPayChannelRequest(context, country, productId, type, listener).send();
    }

    /**
     * Forwards the four strings in order to ThirdPartyLoginRequest.submitEmailVerify.
     */
    public static int loginWithThirdParty(Context context, NdCallbackListener<String> listener, String thirdPartyToken, String tokenType, String accessToken, String country) {
        return new ThirdPartyLoginRequest(context, listener).submitEmailVerify(thirdPartyToken, tokenType, accessToken, country);
    }

    /**
     * Wraps the listener so that a successful lookup is also stored in NdSdkCore before the caller
     * hears of it.
     */
    public static int fetchSessionInfo(Context context, NdCallbackListener<AccountInfo> listener) {
        NdCallbackListener<AccountInfo> resListener = new NdCallbackListener<AccountInfo>() {
            @Override
            public void callback(int i, AccountInfo accountInfo) {
                // Only status 0 with non-null info updates the stored extra info; failures and
                // null data leave the earlier value in place.
                if (i == 0 && accountInfo != null) {
                    NdSdkCore.getInstance().setUserExtraInfo(accountInfo);
                }

                // The caller's listener may be null; the wrapper still stores the info in that
                // case.
                if (listener != null) {
                    listener.setResult(this.getResult());
                    listener.callback(i, accountInfo);
                }

            }
        };
        return new CheckAccountRequest(context, resListener).send();
    }

    /**
     * param1 and param2 are submitted unchanged through AccessUrlRequest, and the listener
     * receives GameUrlInfo.
     */
    public static int queryBalance(Context context, String param1,String param2,NdCallbackListener<GameUrlInfo> listener){
        return new AccessUrlRequest(context,listener).submit(param1,param2);
    }
    public static int queryGoods(Context context,String param1, NdCallbackListener<GameUrlInfo> listener){
        return new GoodsQueryRequest(context, listener).submit(param1);
    }
    /**
     * Uses the same argument order as loginWithGameParam, with roleId before entryType, but sends
     * through RoleListRequest.
     */
    public static int queryRoleList(Context context, GameParam gameParam, int entryType, String nickName, String roleId, NdCallbackListener<GameUrlInfo> listener) {
        return new RoleListRequest(context, listener).start(gameParam,  roleId, entryType, nickName);
    }

    /**
     * Unlike bindDevice, this does not call TraceUtil.initTrace. It passes the caller's deviceId
     * alongside the app info's device id and identifier to EmailRegisterRequest, and returns 0
     * before the submit happens.
     */
    public static int bindPlatformAccount(final Context context, final String account,final String password,final String deviceId, final NdCallbackListener<Void> listener) {
        ConfigLoader.loadUuid(context, token -> {
            String appKey = "";
            String uniDeviceId;
            if (NdSdkCore.getInstance().getAppInfo()!=null){
                uniDeviceId=NdSdkCore.getInstance().getAppInfo().getUniDeviceId();
                appKey=NdSdkCore.getInstance().getAppInfo().getDeviceIdentifier();
            } else
                uniDeviceId="";
            new EmailRegisterRequest(context, listener).submit(token, account,password,deviceId, uniDeviceId, appKey);
        });
        return 0;
    }

    /**
     * The third argument to TicketRequest.submit is always an empty string here.
     */
    public static int loginByAccount(Context context, String code, String loginType, NdCallbackListener<String> listener){
        return new TicketRequest(context, listener).submit(code, loginType, "");
    }


    /**
     * The order id goes to OrderQueryRequest.start, whose code is returned.
     */
    public static int queryOrder(Context context, String orderId, NdCallbackListener<CustomerCenterInfo> listener){
        return new OrderQueryRequest(context, listener).start(orderId);
    }
}
