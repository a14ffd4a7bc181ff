/*
 * Defines the web-login request for one r2uid: R2ApiRequest runs the call using the request data,
 * the WEB_LOGIN URL and the response parser given by these overrides.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestWebLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

public class R2WebLogin extends R2ApiRequest<RequestWebLoginData, ResponseWebLoginData> {

    private RequestWebLoginData mRequestWebLoginData;

    public R2WebLogin(Context context, String r2uid, R2Callback<ResponseWebLoginData> callback) {
        super(context, callback);
        // The request data is built once, at construction, and reused for each send.
        mRequestWebLoginData = new RequestWebLoginData(context, r2uid);
    }

    @Override
    public ResponseWebLoginData handleResponse(String response) {
        // Wraps the raw response string in ResponseWebLoginData.
        return new ResponseWebLoginData(response);
    }

    @Override
    public RequestWebLoginData requestData() {
        return mRequestWebLoginData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.WEB_LOGIN.getUrl();
    }

    @Override
    public int requestTime() {
        return 1;
    }
}
