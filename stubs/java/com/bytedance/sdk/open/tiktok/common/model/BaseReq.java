// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.common.model.BaseReq; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.common.model;

public abstract class BaseReq {
}
