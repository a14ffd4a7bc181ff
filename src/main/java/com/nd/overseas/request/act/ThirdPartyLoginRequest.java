/*
 * Submits an email verification through act 59 at protocol version 2. It sends the email, the
 * check code, an optional one-time token and an optional scrambled password. The reply's
 * OneTimeToken goes to callbackError together with the server's result code. submitEmailVerify
 * stores the four inputs before send, because buildParams reads them from fields.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.serect.CipherUtil;

import java.util.HashMap;

public class ThirdPartyLoginRequest extends BaseRequest<String> {

    private String email;        // 邮箱地址
    private String emailCheckCode; // 邮箱验证码
    private String password;
    private String oneTimeToken;

    public ThirdPartyLoginRequest(Context context, NdCallbackListener<String> callback) {
        super(context, callback);
    }

    public int submitEmailVerify(String email, String emailCheckCode, String password, String oneTimeToken) {
        this.email = email;
        this.emailCheckCode = emailCheckCode;
        this.password = password;
        this.oneTimeToken = oneTimeToken;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        // Email, OneTimeToken and PasswordDes are left out when empty or null, but EmailCheckCode
        // is always put, even if null.
        if (!TextUtils.isEmpty(email)) {
            params.put("Email", email);
        }
        params.put("EmailCheckCode", emailCheckCode);
        if (!TextUtils.isEmpty(oneTimeToken)) {
            params.put("OneTimeToken", oneTimeToken);
        }
        if (!TextUtils.isEmpty(password)) {
            // Only a non-empty password is passed to CipherUtil.scramble, and only its scrambled
            // form is sent.
            params.put("PasswordDes", CipherUtil.scramble(password));
        }
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        String token = response.getString("OneTimeToken");
        callbackError(response, response.getResultCode(), token);
        return true;
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }

    @Override
    protected short getActCode() {
        return 59;
    }
}
