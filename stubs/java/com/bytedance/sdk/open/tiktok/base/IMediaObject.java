// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.base.IMediaObject; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.base;

public interface IMediaObject {
}
