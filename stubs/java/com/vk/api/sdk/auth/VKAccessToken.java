// Stand-in for the VK Android SDK (com.vk.api.sdk.auth.VKAccessToken; AAR, not on Maven Central).
package com.vk.api.sdk.auth;

import java.util.Map;

public class VKAccessToken {
    private final String accessToken;
    private final int userId;

    public VKAccessToken(Map<String, String> params) {
        accessToken = params.get("access_token");
        String uid = params.get("user_id");
        userId = uid == null ? 0 : Integer.parseInt(uid);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Only checks that an access_token was given, unlike the VK SDK, which also treats an expired
     * token as invalid.
     */
    public boolean isValid() {
        return accessToken != null;
    }

    public int getUserId() {
        return userId;
    }
}
