// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseResp; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    /**
     * Only ERR_USER_CANCEL is defined; WeChat's also has ERR_OK (0) and more.
     */
    public interface ErrCode {
        int ERR_USER_CANCEL = -2;
    }
}
