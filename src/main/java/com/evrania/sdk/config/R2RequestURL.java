/*
 * Lists the server endpoints the SDK calls. Each constant is turned into a full URL once, by
 * appending its path segment to a base read from the r2.api.base system property, or to a built-in
 * default when the property is unset.
 */
package com.evrania.sdk.config;

public enum R2RequestURL {
    REGISTER("signup"),
    LOGIN("login"),
    OLD_ACCOUNT_LOGIN("oldlogin"),
    RESET_PASSWORD("resetPwd"),
    BIND_R2_ACCOUNT_TO_R2_UID("bindUser"),
    BIND_NEW_REGISTERED_ACCOUNT_TO_R2_UID("resetUser"),
    BIND_THIRD_PARTY_UID_TO_R2_UID("bind"),
    DEVICE_ACTIVATION("active"),
    QUERY_IDS_RELATIONSHIP("bindQuery"),
    QUERY_R2_UIDS_BY_THIRD_PARTY_UIDS("batchBindQuery"),
    UNBIND_THIRD_PARTY_UID_TO_R2_UID("unbind"),
    WEB_LOGIN("webLogin"),
    GOOGLE_IAB_PAY_RESULT("googlePay");

    private R2RequestURL(String url) {
        // Runs during enum initialization, so the property must be set before any constant is
        // first used; later changes are ignored. The base must end with a slash, because the
        // segment is appended directly.
        this.requestUrl = System.getProperty("r2.api.base", "https://service.example/api/") + url;
    }

    private String requestUrl;

    public String getUrl() {
        return requestUrl;
    }
}
