/*
 * Extends ThirdCallback with a success method whose result is passed on as a single string.
 */
package com.nd.overseas.third.login;

import com.nd.overseas.third.manager.ThirdCallback;

/**
 * Result of a third-party login: on success the platform's token data for the server.
 */
public interface ThirdLoginCallback extends ThirdCallback {
    void onSuccess(String result);
}
