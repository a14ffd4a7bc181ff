/*
 * Requests act 84 with the third-party platform type, OAuth params, game param and an optional
 * activity extra. On success it returns a CustomerCenterInfo built from the access token, result
 * data and activity receipt in the response. requestWebToken stores the inputs and calls send,
 * which reads them back through buildParams.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.util.Log;

import com.nd.overseas.request.entity.CustomerCenterInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;

import java.util.HashMap;

public class GameRoleRequest extends BaseRequest<CustomerCenterInfo> {
    private int                                 platformType;
    private String                              oauthParams;
    private String                              gameParam;
    private String activityExtra;

    public GameRoleRequest(Context context, NdCallbackListener<CustomerCenterInfo> listener) {
        super(context, listener);
    }

    public int requestWebToken(int platformType, String oauthParams, String gameParam, String actExtra) {
        this.platformType = platformType;
        this.oauthParams = oauthParams;
        this.gameParam =  gameParam;
        this.activityExtra = actExtra;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ThirdPlatformType", String.valueOf(platformType));
        params.put("OAuthParams", oauthParams);
        params.put("GameParam", gameParam);
        // ActivityExtra is sent only when non-null, while the other values are put even when null.
        if (activityExtra != null) {
            params.put("ActivityExtra", activityExtra);
        }
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Called by BaseRequest's success case. The result goes out through callbackError with
        // code 0, which also takes the server Result text as the listener message.
        String token = response.getString("AccessToken");
        String data = response.getString("ResultData");
        String activityReceipt = response.getString("ActivityReceipt");

        // The token is masked in the log, while the result data is written in full.
        Log.e("GetWebTokenAct", "accessToken=" + (token == null ? null : "***") + ";resultData=" + data);
        CustomerCenterInfo info = new CustomerCenterInfo(token, data, activityReceipt);

        callbackError(response, 0, info);
        return true;
    }

    @Override
    protected short getActCode() {
        return 84;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
