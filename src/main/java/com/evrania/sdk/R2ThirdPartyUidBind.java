/*
 * Bind request whose body is built once in the constructor from the r2 uid, third-party uid and
 * type. It is always sent to BIND_THIRD_PARTY_UID_TO_R2_UID, and the base class delivers the
 * parsed reply.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/**
 * Binds a third-party uid (type "2" Facebook, "3" Google Games) to an r2 uid. A uid already bound
 * elsewhere comes back as error 1008, 1009 or 1010.
 */
public class R2ThirdPartyUidBind extends R2ApiRequest<RequestBindThirdPartyUidData, ResponseBindThirdPartyUidData> {

    private RequestBindThirdPartyUidData mRequestData;

    public R2ThirdPartyUidBind(Context context, String r2Uid, String tpUid, String type,
            R2Callback<ResponseBindThirdPartyUidData> callback) {
        super(context, callback);
        // The values are fixed here, so executing the same instance again sends the same binding.
        mRequestData = new RequestBindThirdPartyUidData(context, r2Uid, tpUid, type);
    }

    @Override
    public ResponseBindThirdPartyUidData handleResponse(String response) {
        return new ResponseBindThirdPartyUidData(response);
    }

    @Override
    public RequestBindThirdPartyUidData requestData() {
        return mRequestData;
    }

    @Override
    public String requestUrl() {
        return R2RequestURL.BIND_THIRD_PARTY_UID_TO_R2_UID.getUrl();
    }

    @Override
    public int requestTime() {
        return R2Constants.NETWORK.REQUEST_TIME;
    }
}
