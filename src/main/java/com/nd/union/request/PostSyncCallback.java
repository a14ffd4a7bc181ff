/*
 * Completion handler for a POST request. On result code 4802 with a Basic Authorization header, it
 * refreshes the token and resends the request. Otherwise it passes the result to the caller,
 * routing code -11 through the logout dialog.
 */
package com.nd.union.request;

import android.content.Context;
import android.text.TextUtils;

import com.nd.union.UnionCallback;

import java.util.Map;

import org.json.JSONObject;

class PostSyncCallback extends UnionCallback<String> {

    final Map headers;
    final Context context;
    final String url;
    final JSONObject body;
    final boolean sync;
    final UnionCallback callback;

    PostSyncCallback(Map headers, Context context, String url, JSONObject body, boolean sync, UnionCallback callback) {
        this.headers = headers;
        this.context = context;
        this.url = url;
        this.body = body;
        this.sync = sync;
        this.callback = callback;
    }

    @Override
    public void callback(int code, String result) {
        int resultCode = getResultCode();
        if (resultCode == 4802) {
            String oldToken = null;
            if (headers != null && headers.get("Authorization") != null) {
                // Every "Basic " is removed from the header value to get the token, so "Basic abc"
                // gives "abc". A missing or empty token skips the refresh.
                oldToken = ((String) headers.get("Authorization")).replace("Basic ", "");
            }

            if (!TextUtils.isEmpty(oldToken)) {
                UnionTokenManager.getInstance().refreshToken(context, new RefreshTokenCallback(this, oldToken));
                return;
            }
        }

        // With a null callback, nothing is reported.
        if (callback != null) {
            callback.setErrorCode(getResultCode(), getUnionErrorCode());
            int resultCode2;
            if (code == -11) {
                callback.setMessage("");
                // For -11 the callback's message is cleared, and a failure on the refresh-token
                // URL itself is reported as -12 instead.
                if (url.contains("user/token/refresh_token")) {
                    resultCode2 = -12; //刷新token失败
                } else {
                    resultCode2 = code;
                }
            } else {
                callback.setMessage(getMessage());
                resultCode2 = code;
            }
            if (code == -11) {
                // The logout dialog still gets the server message from this wrapper, even though
                // the callback's message was cleared.
                UnionRequestV3.showLogoutDialog(context, getMessage(), callback, resultCode2, result);
            } else {
                callback.callback(resultCode2, result);
            }
        }
    }

}
