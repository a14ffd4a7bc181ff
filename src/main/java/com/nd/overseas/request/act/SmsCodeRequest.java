/*
 * Sends act 64 with an email address and a code, and reports just the outcome code.
 * requestEmailCode stores both values before send reads them in buildParams.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class SmsCodeRequest extends BaseRequest<Void> {
    private String email;
    private String code;

    public SmsCodeRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int requestEmailCode(String email, String code) {
        this.email = email;
        this.code = code;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        // Both values are put as given, even when null.
        params.put("Email", email);
        params.put("Code", code);
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Forwards the server result code, so the listener gets its mapped value and the
        // response's Result message.
        callbackError(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getActCode() {
        return 64;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
