// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.base.MediaContent; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.base;

public class MediaContent {
    public IMediaObject mMediaObject;
}
