/*
 * Delivers a login outcome to the code waiting for a token: 0 with the token, or a negative code
 * with null.
 */
package com.nd.third.facebook.internal;

import com.facebook.AccessToken;

public interface FacebookTokenCallback {
    void onTokenResult(int code, AccessToken accessToken);
}
