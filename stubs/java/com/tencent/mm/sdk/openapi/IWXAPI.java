// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat's interface also has openWXApp and getWXAppSupportAPI.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
