// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.TikTokOpenConfig; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok;

public class TikTokOpenConfig {
    public String clientKey;

    public TikTokOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
