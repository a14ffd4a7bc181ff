// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX; libammsdk, not on Maven Central).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    /**
     * No scene constants here; WeChat's Req defines WXSceneSession (0) and WXSceneTimeline (1).
     */
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
