/*
 * Sends act 0x006D with an optional operation and payload, and reports success with code 0 and no
 * data. requestGeneric stores the values and calls send, whose buildParams reads them.
 */
package com.nd.overseas.request.act;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.request.http.HttpResponse;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.LogDebug;

import java.util.HashMap;

public class TokenRefreshRequest extends BaseRequest<Void> {
    private String op;    // 操作方式
    private String data; // 提交的数据
    private String invalidSession;

    public TokenRefreshRequest(Context context, NdCallbackListener<Void> listener) {
        super(context, listener);
    }

    public int requestGeneric(String op, String data) {
        this.op = op;
        this.data = data;
        this.invalidSession = invalidSession;
        return send();
    }

    @Override
    protected HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        // Op and Data are added only when non-empty, so a call with both empty sends an empty
        // parameter map.
        if (!TextUtils.isEmpty(op)) {
            params.put("Op", op);
        }

        if (!TextUtils.isEmpty(data)) {
            params.put("Data", data);
        }

        // Logs the full parameter map, payload included.
        LogDebug.d("", params.toString(), context);

        return params;
    }

    @Override
    protected boolean parseResponse(HttpResponse response) {
        // Reports code 0 with no data. callbackError still uses the response's Result text as the
        // message.
        callbackError(response, 0, null);
        return true;
    }

    @Override
    protected short getActCode() {
        return 0x006D;
    }

    @Override
    protected int getProtocolVersion() {
        return 0x02;
    }
}
