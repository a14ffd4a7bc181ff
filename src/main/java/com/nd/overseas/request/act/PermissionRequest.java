/*
 * Sends act 48 with a third-party platform type and OAuth params, and reports only an outcome
 * code, with no data. requestOAuth stores both values and calls send.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class PermissionRequest extends BaseRequest<Void> {
    private int                                 platformType;
    private String                              oauthParams;

    public PermissionRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int requestOAuth(int platformType, String oauthParams) {
        this.platformType = platformType;
        this.oauthParams = oauthParams;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ThirdPlatformType", String.valueOf(platformType));
        params.put("OAuthParams", oauthParams);
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Reached on the success path, so the code passed is the server's result code.
        // callbackError maps it and pairs it with the response's Result text.
        callbackError(response, response.getResultCode(), null);
        return true;
    }

    @Override
    protected short getActCode() {
        return 48;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
