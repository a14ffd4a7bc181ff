/*
 * Sends act 105 with caller-supplied JSON parameters plus a timestamp and the language, and
 * returns the reply's Url and AccessCookie wrapped in a GameUrlInfo. submit stores the JSON text
 * so that buildParams can parse it when send runs.
 */
package com.nd.overseas.request.act;

import android.content.Context;

import com.nd.overseas.request.entity.GameUrlInfo;
import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdLanguageManager;
import com.nd.overseas.util.SdkUtil;

import java.util.HashMap;

public class GoodsQueryRequest extends BaseRequest<GameUrlInfo> {

    private String jsonParams;

    public GoodsQueryRequest(Context context, NdCallbackListener<GameUrlInfo> callback) {
        super(context, callback);
    }

    public int submit(String params) {
        this.jsonParams = params;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        // The JSON string is turned into a map by SdkUtil.JsonStrToMap and cast to HashMap. The
        // two fixed keys below overwrite any keys of the same name from that JSON.
        HashMap<String, String> params = (HashMap) SdkUtil.JsonStrToMap(this.jsonParams, true);
        // ClientGuid is the current time in whole seconds. For example, 1700000000123 ms becomes
        // "1700000000".
        params.put("ClientGuid", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("Language", String.valueOf(NdLanguageManager.getLanguage(context)));
        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        String url = response.getString("Url");
        String cookie = response.getString("AccessCookie");
        // Both values go into GameUrlInfo exactly as getString returns them, with code 0.
        callbackError(response, 0, new GameUrlInfo(url, cookie));
        return true;
    }

    @Override
    protected int getProtocolVersion() {
        return 2;
    }

    @Override
    protected short getActCode() {
        return 105;
    }
}
