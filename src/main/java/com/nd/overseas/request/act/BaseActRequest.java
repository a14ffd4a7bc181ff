/*
 * Base for login-type requests. Once the server accepts a login, parseResponse rebuilds the shared
 * NdUserInfo from the response JSON, saves it with the auto-login signature and guest flag, and
 * records the account in AccountManager. Results sent through the overridden callbackWithCode or
 * callbackError run afterLogin after the base class has updated the listener. For a non-zero code
 * this raises the login-fail event with the message just stored. Subclasses supply getPlatformCode
 * to name the login source in that event.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.internal.SdkCallbacks;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.util.ErrorCodeMapper;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.UserPrefs;

import org.json.JSONObject;

public abstract class BaseActRequest<T> extends BaseRequest<T> {
    /**
     * Set from the parsed user: 0 for a guest, 2 when a third-party platform type other than -1 is
     * present, otherwise 1. It is also stored as the account type.
     */
    private int loginType;

    BaseActRequest(Context context, NdCallbackListener<T> listener) {
        super(context, listener);
    }

    /**
     * True, so BaseRequest.send first runs RequestDispatcher.ensureLogin whenever the SDK holds no
     * session id.
     */
    protected @Override boolean needsLoginFirst() {
        return true;
    }

    protected final @Override boolean parseResponse(HttpResponse response) {
        NdUserInfo userInfo = NdSdkCore.getInstance().getUserInfo();
        // The shared instance is reused when present, but it and the extra info are cleared so no
        // field from an earlier user survives the refill below.
        if (userInfo == null) {
            userInfo = new NdUserInfo();
            LogDebug.e("", "NdInternalSDK.getInstance().setUserInfo4", context);
            NdSdkCore.getInstance().setUserInfo(userInfo);
        } else {
            userInfo.clear();
            NdSdkCore.getInstance().setUserExtraInfo(null);
        }

        JSONObject data = response.parseJson(context);
        UserPrefs.fillUserInfo(userInfo, data);
        UserPrefs.saveUserInfo(context, data);
        UserPrefs.setUserName(context, userInfo.getUserName());

        String signature = response.getString("AutoLoginSign");
        UserPrefs.setAutoToken(context, signature);
        UserPrefs.setGuest(context, userInfo.isGuest());

        // Without a uin and a session id the login is reported as -1, but the fields and prefs
        // written above stay as filled.
        if (TextUtils.isEmpty(userInfo.getUin())
                || TextUtils.isEmpty(userInfo.getSessionId())) {
            callbackError(response, -1, null);
        } else {
            if (userInfo.isGuest()) {
                loginType = 0;
            } else if (userInfo.getThirdPlatformType() != -1) {
                loginType = 2;
            } else {
                loginType = 1;
            }

            Account account = buildAccount(userInfo, signature, loginType);
            if (account != null) {
                AccountManager.addAccount(context, account);
            }

            callbackError(response, response.getResultCode(), null);
        }

        // This is cleared whether or not the login succeeded, and true is returned either way, so
        // BaseRequest never adds its own -1.
        UserPrefs.setFirstLogin(context, false);
        return true;
    }

    @Override
    void callbackWithCode(HttpResponse response, int code, T data) {
        super.callbackWithCode(response, code, data);

        afterLogin(code);
    }

    /**
     * A third-party login first drops every stored account of that platform type and starts a new
     * one. Other logins reuse the stored account with the same user name and only replace its
     * signature. Either way the count goes up by one, e.g. 3 becomes 4.
     */
    private Account buildAccount(NdUserInfo userInfo, String sign, int loginType) {
        Account account;
        if (loginType == 2) {
            AccountManager.removeAccountsByType(context, userInfo.getThirdPlatformType());
            account = new Account(userInfo.getUserName(), sign);
        } else {
            account = AccountManager.getAccount(context, userInfo.getUserName());
            if (account == null) {
                account = new Account(userInfo.getUserName(), sign);
            } else {
                account.setSign(sign);
            }
        }

        account.setId(userInfo.getUin());
        account.setPlatform(userInfo.getThirdPlatformType());
        account.setTimestamp(System.currentTimeMillis());
        account.setCount(account.getCount() + 1);
        account.setNick(userInfo.getNickName());
        account.setAccountType(loginType);
        return account;
    }

    @Override
    void callbackError(HttpResponse response, int code, T data) {
        super.callbackError(response, code, data);
        afterLogin(code);
    }

    private void afterLogin(int code) {
        // 分发异常登录的回调事件
        if (code != 0) {
            UserPrefs.setGuest(context, false);
            String platform = SdkUtil.getLoginSourceName(getPlatformCode());
            int ndCode = ErrorCodeMapper.mapErrorCode(code);

            // When errorCode parses as an integer it replaces the mapped code, e.g. "6310404"
            // gives 6310404. A non-numeric value keeps the mapped code.
            if (!TextUtils.isEmpty(errorCode)) {
                try {
                    ndCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SdkCallbacks.dispatchLogOnLoginFail(ndCode, String.valueOf(code), platform, listener.getResult());
        }
    }

    public abstract int getPlatformCode();
}
