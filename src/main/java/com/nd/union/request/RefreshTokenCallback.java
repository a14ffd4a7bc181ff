/*
 * Finishes the token refresh started by a 4802 response. On success it resends the original
 * request; otherwise it reports the refresh failure with a null result.
 */
package com.nd.union.request;

import android.text.TextUtils;

import com.nd.union.UnionCallback;

class RefreshTokenCallback extends UnionCallback<String> {

    final PostSyncCallback outer;
    final String oldToken;

    RefreshTokenCallback(PostSyncCallback postSyncCallback, String s) {
        outer = postSyncCallback;
        oldToken = s;
    }

    @Override
    public void callback(int refreshCode, String token) {
        if (refreshCode == 0) {
            // The header changes only for a non-empty token that differs from the old one, but the
            // request is resent either way. The headers map must be mutable.
            if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, oldToken)) {
                outer.headers.remove("Authorization");
                outer.headers.put("Authorization", "Basic " + token);
            }

            UnionRequestV3.postSync(outer.url, outer.body, outer.headers, outer.sync, outer.callback);
        } else if (outer.callback != null) {
            outer.callback.setErrorCode(getResultCode(), getUnionErrorCode());
            outer.callback.setMessage(getMessage());
            outer.callback.callback(refreshCode, null);
        }
    }
}
