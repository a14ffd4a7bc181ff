// Stand-in for the TikTok OpenSDK (com.bytedance.sdk.open.tiktok.common.model.BaseResp; AAR, not on Maven Central).
package com.bytedance.sdk.open.tiktok.common.model;

/**
 * errorCode 0 is success, -2 is a cancel by the user.
 */
public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        return errorCode == -2;
    }

    public abstract int getType();
}
