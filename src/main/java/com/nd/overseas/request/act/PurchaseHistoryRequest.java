/*
 * Requests act 85 with the third-party platform type, OAuth params and game param. It returns a
 * CustomerCenterInfo holding the access token and result data from the response, with no activity
 * receipt. requestWebToken stores the inputs and sends.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class PurchaseHistoryRequest extends BaseRequest<CustomerCenterInfo> {
    private int                                 platformType;
    private String                              oauthParams;
    private String                              gameParam;

    public PurchaseHistoryRequest(Context context, NdCallbackListener<CustomerCenterInfo> listener) {
        super(context, listener);
    }

    public int requestWebToken(int platformType, String oauthParams, String gameParam) {
        this.platformType = platformType;
        this.oauthParams = oauthParams;
        this.gameParam =  gameParam;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ThirdPlatformType", String.valueOf(platformType));
        params.put("OAuthParams", oauthParams);
        // All three values are put even when null.
        params.put("GameParam", gameParam);
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Reached from BaseRequest's success case. The info goes out through callbackError with
        // code 0, so the server Result text becomes the listener message.
        String token = response.getString("AccessToken");
        String data = response.getString("ResultData");

        // Only whether a token exists is logged, never its value.
        Log.e("GetWebTokenAct", "accessToken=" + (token == null ? null : "***") + ";resultData=" + data);
        CustomerCenterInfo info = new CustomerCenterInfo(token, data, null);

        callbackError(response, 0, info);
        return true;
    }

    @Override
    protected short getActCode() {
        return 85;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
