/*
 * Login request whose body and URL are both mutable state. An init method must run before
 * executing, or requestData returns null. The last init call wins, and the URL stays LOGIN until
 * setRequestUrl replaces it.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * The R2 login request. One of the init methods chooses the kind (third-party uid, saved token,
 * old temp account, new temp account); setRequestUrl chooses LOGIN or OLD_ACCOUNT_LOGIN.
 */
public class R2Login extends R2ApiRequest<RequestLoginData, ResponseLoginData> {

    private RequestLoginData mRequestLoginData;
    private String mRequestUrl = R2RequestURL.LOGIN.getUrl();

    public R2Login(Context context, R2Callback<ResponseLoginData> callback) {
        super(context, callback);
    }

    public void initThirdPartyUidLoginData(String thirdPartyUid, String type) {
        // RequestLoginData drops the empty token and account, so the body carries at most openid
        // and type.
        mRequestLoginData = new RequestLoginData(mContext, "", thirdPartyUid, type, "");
    }

    public void initTokenLoginData(String token, String thirdPartyUid, String type) {
        mRequestLoginData = new RequestLoginData(mContext, token, thirdPartyUid, type, "");
    }

    public void initOldTempLoginData(String oldTempAccount, String thirdPartyUid, String type) {
        mRequestLoginData = new RequestLoginData(mContext, "", thirdPartyUid, type, oldTempAccount);
    }

    public void initNewTempLoginData() {
        // All four values are empty, so none of the login keys is written to the body.
        mRequestLoginData = new RequestLoginData(mContext, "", "", "", "");
    }

    /**
     * Takes effect on the next execute and leaves the body set by an init method unchanged.
     */
    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    @Override
    public ResponseLoginData handleResponse(String response) {
        return new ResponseLoginData(response);
    }

    @Override
    public RequestLoginData requestData() {
        return mRequestLoginData;
    }

    @Override
    public String requestUrl() {
        return mRequestUrl;
    }

    @Override
    public int requestTime() {
        return R2Constants.NETWORK.REQUEST_TIME;
    }
}
