/*
 * Submits act 65 at protocol version 2 with a user name, a password MD5 and an auto-login flag,
 * which matches the account-login class comment. submitLogin decides whether the UUID pair is
 * included, stores it, and sends. buildParams tests the same condition, so the two checks must
 * stay in step.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.internal.NdSdkCore;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.UuidManager;

import java.util.HashMap;

/**
 * 帐号登录的Act请求
 */
public class EventReportRequest extends BaseActRequest<Void> {
    private boolean sendUuid;
    private String uuid;
    private String r2uuid;

    private String userName;
    private String passwordMd5;
    private boolean autoLogin;
    private int timeout;

    public EventReportRequest(Context context, NdCallbackListener<Void> callback) {
        super(context, callback);
    }

    public int submitLogin(String uuid, String userName, String passwordMd5, int endTime,
                           boolean autologin, boolean sendUUID) {
        this.userName = userName;
        this.passwordMd5 = passwordMd5;
        this.autoLogin = autologin;
        this.timeout = endTime;
        this.sendUuid = sendUUID || UserPrefs.isGuest(context); //游客登录强制上报UUID和R2UUID
        if (this.autoLogin || sendUuid) { //自动登录或者需要上报该参数时，则上报
            this.uuid = uuid;
            // r2uuid comes from UuidManager, not from the caller. When neither auto-login nor
            // sendUuid holds, both fields keep any earlier value, and buildParams leaves them out.
            this.r2uuid = UuidManager.getUuid(context);
        }
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserName", userName);
        params.put("PasswordMd5", passwordMd5);
        params.put("AutoLogin", autoLogin ? "1" : "0");
        // App info is read without a null check, so NdSdkCore must have it loaded before send.
        params.put("IsDebug", NdSdkCore.getInstance().getAppInfo().isDebug() ? "1" : "0");
        params.put("VerifyCode", "");
        if (autoLogin || sendUuid) {
            LogDebug.d("LoginAct", "guest autologin,uuid=" + uuid + ",r2uuid=" + r2uuid, context);
            params.put("UUID", uuid);
            params.put("R2UUID", r2uuid);
        }
        return params;
    }


    @Override
    public int getPlatformCode() {
        // Returns the endTime passed to submitLogin as the platform code. Before submitLogin has
        // run, the value is 0.
        return timeout;
    }

    @Override
    protected short getActCode() {
        return 65;
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }
}
