/*
 * Sends act 100 and, when token login is supported, asks for a new key and stores the session data
 * from the reply. The constructor reads the support flag once from NdSdkCore's app info.
 * buildParams and parseResponse therefore take the same branch for the life of the object. If app
 * info was null the flag stays false. Callers start the exchange through execute, which returns
 * the value of send.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.LoginResult;
import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.request.util.CryptoUtil;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class AuthorizationRequest extends BaseRequest<String> {

    private boolean supportTokenLogin;

    public AuthorizationRequest(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
        if (NdSdkCore.getInstance().getAppInfo() != null) {
            supportTokenLogin = NdSdkCore.getInstance().getAppInfo().isSupportTokenLogin();
        }
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // With token login, the reply's SessionId goes to NdSdkCore, and its ServerTime and
        // AppName fields go into the shared login cache's uin and token. callbackError then gets
        // code 0 and the session id. Otherwise the server's result code is passed on with no
        // value.
        if (supportTokenLogin) {
            String sessionId = response.getString("SessionId");
            NdSdkCore.getInstance().setSessionId(sessionId);
            LoginResult loginCache = NdSdkCore.getInstance().getLoginCache();
            loginCache.uin = response.getString("ServerTime");
            loginCache.token = response.getString("AppName");
            callbackError(response, 0, sessionId);
        } else {
            callbackError(response, response.getResultCode(), null);
        }
        return true;
    }

    public int execute() {
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        if (supportTokenLogin) {
            HashMap<String, String> params = new HashMap<>();
            // generateAndStoreKey runs on every build, so each send produces and stores a fresh
            // key under NewDesKey.
            params.put("NewDesKey", CryptoUtil.generateAndStoreKey(context));
            LogDebug.d("", "LogoutAct req:" + params.toString(), null);
            return params;
        }
        // Without token login the request carries no parameters at all.
        return null;
    }

    @Override
    protected int getProtocolVersion() {
        return 0;
    }

    @Override
    protected short getActCode() {
        return 100;
    }
}
