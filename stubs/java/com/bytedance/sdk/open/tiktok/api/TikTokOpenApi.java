// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.api.TikTokOpenApi; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.api;

import android.content.Intent;

import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

public interface TikTokOpenApi {
    boolean share(Share.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
