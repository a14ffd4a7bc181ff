// Stand-in for the VK Android SDK (com.vk.api.sdk.auth.VKAuthCallback; AAR, not on Maven Central).
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    int AUTH_CANCELED = 1;

    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
