// Stand-in for the VK Android SDK (com.vk.api.sdk.VKApiConfig; AAR, not on Maven Central).
package com.vk.api.sdk;

public class VKApiConfig {
    private final String version;

    /**
     * The appId is ignored in this stub, while the SDK's VKApiConfig keeps it.
     */
    public VKApiConfig(int appId, String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
